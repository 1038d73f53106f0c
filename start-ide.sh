#!/usr/bin/env bash
# Builds the project's plug-ins and starts the Eclipse IDE workbench with them (see README.md).
#   bash start-ide.sh            build, assemble the IDE under ide/ and start it on $DISPLAY
#   bash start-ide.sh --smoke    the same, then check that every project bundle resolves and that its
#                                activator starts without an error; stops the IDE and exits non-zero
#                                on a failure (used by .ci/run under Xvfb)
#   --no-build                   use the bundles already built (skip `mvn install`)
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")"
top=$PWD
smoke=0; build=1
for a in "$@"; do
  case $a in
    --smoke) smoke=1 ;;
    --no-build) build=0 ;;
    *) echo "usage: start-ide.sh [--smoke] [--no-build]"; exit 2 ;;
  esac
done
if [ -z "${JAVA_HOME:-}" ] || [ ! -x "$JAVA_HOME/bin/java" ] || ! "$JAVA_HOME/bin/java" -version 2>&1 | grep -q '"2[5-9]'; then
  JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)
fi
export JAVA_HOME
: "${DISPLAY:?start-ide.sh needs a display: a desktop, or Xvfb (see README.md)}"
ide=$top/ide
lib=$ide/lib; plugins=$ide/plugins; conf=$ide/configuration; ws=$ide/workspace
mvn() { command mvn -B -q "$@"; }

# 1. the project's bundles, and the IDE runtime around them
[ $build = 1 ] && mvn install -DskipTests
rm -rf "$lib" "$plugins" "$conf"; mkdir -p "$lib" "$plugins" "$conf"
mvn -f runtime/pom.xml dependency:copy-dependencies -DoutputDirectory="$lib"
mvn -f runtime/pom.xml dependency:copy -Dartifact=jakarta.annotation:jakarta.annotation-api:3.0.0 -DoutputDirectory="$lib"
mvn -f runtime/pom.xml dependency:copy -Dartifact=biz.aQute.bnd:biz.aQute.bnd:7.1.0 -DoutputDirectory="$ide"
mvn -f runtime/pom.xml dependency:copy -Dartifact=org.eclipse.platform:org.eclipse.equinox.launcher:1.7.100 -DoutputDirectory="$ide"
modules=$(sed -n 's|.*<module>\(.*\)</module>.*|\1|p' pom.xml)
for m in $modules; do
  jar=$(ls "$m"/target/*-SNAPSHOT.jar)
  if grep -q '^Eclipse-BundleShape: *dir' "$m/META-INF/MANIFEST.MF"; then
    unzip -q "$jar" -d "$plugins/$(basename "$jar" .jar)"   # a bundle that reads its own folders
  else
    cp "$jar" "$plugins/"
  fi
done

# 2. OSGi headers for the jars that lack them
bsn_of() {  # artifact name -> bundle symbolic name
  case $1 in
    batik-*) echo "org.apache.batik.${1#batik-}" | tr - . ;;
    xml-apis-ext) echo org.w3c.css.sac ;;
    xmlgraphics-commons) echo org.apache.xmlgraphics ;;
    xercesImpl) echo org.apache.xerces ;;
    xalan) echo org.apache.xalan ;;
    serializer) echo org.apache.xml.serializer ;;
    wsdl4j) echo javax.wsdl ;;
    axis) echo org.apache.axis ;;
    xmldb-api) echo org.xmldb.api ;;
    *) echo "$1" | tr - . ;;
  esac
}
for jar in "$lib"/*.jar; do
  f=$(basename "$jar" .jar)
  name=${f%-[0-9]*}; ver=${f#"$name"-}
  case $name in animal-sniffer-annotations|xml-apis|org.eclipse.osgi|*.macosx) continue ;; esac
  if unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null | grep '^Bundle-SymbolicName' > /dev/null; then
    cp "$jar" "$plugins/"
  else
    over=$(echo "$ver" | sed -E 's/[^0-9.].*$//; s/\.$//; s/(^|\.)0+([0-9])/\1\2/g')
    exclude=; [ "$name" = axis-jaxrpc ] && exclude='!javax.xml.namespace,'   # the JDK's package
    printf 'Export-Package: %s*;version=%s\nImport-Package: *;resolution:=optional\n' "$exclude" "$over" > "$ide/wrap.bnd"
    "$JAVA_HOME/bin/java" -jar "$ide"/biz.aQute.bnd-*.jar wrap --force --properties "$ide/wrap.bnd" \
      --bsn "$(bsn_of "$name")" --version "$over" --output "$plugins/$f.jar" "$jar" > /dev/null
  fi
done

# the smoke start's check: a small bundle that starts the project bundles once the workbench is up
if [ $smoke = 1 ]; then
  rm -rf "$ide/smoke"; mkdir -p "$ide/smoke"
  "$JAVA_HOME/bin/javac" -nowarn -d "$ide/smoke" -cp "$(ls "$plugins"/*.jar "$lib"/org.eclipse.osgi-*.jar | paste -sd:)" runtime/smoke/SmokeStart.java
  cp runtime/smoke/plugin.xml "$ide/smoke/"
  "$JAVA_HOME/bin/jar" cfm "$plugins/smoke.start.jar" runtime/smoke/META-INF/MANIFEST.MF -C "$ide/smoke" .
fi

# 3. configuration/config.ini
{
  printf 'osgi.bundles='
  first=1
  for jar in "$plugins"/*; do
    start=
    case $(basename "$jar") in
      org.eclipse.equinox.common-*) start=@2:start ;;
      org.eclipse.core.runtime-*) start=@start ;;
      org.apache.felix.scr-*|org.eclipse.equinox.event-*|org.apache.aries.spifly.dynamic.bundle-*) start=@2:start ;;
    esac
    [ $first = 1 ] || printf ',\\\n  '
    first=0
    printf 'reference\\:file\\:%s%s' "$jar" "$start"
  done
  printf '\nosgi.bundles.defaultStartLevel=4\n'
  printf 'eclipse.application=org.eclipse.ui.ide.workbench\n'
  printf 'org.osgi.framework.bootdelegation=sun.security.x509,sun.awt,sun.awt.*,javax.xml,javax.xml.*,org.w3c.dom,org.w3c.dom.*,org.xml.sax,org.xml.sax.*\n'
} > "$conf/config.ini"
# started through the Equinox launcher, which ends the JVM when the workbench exits (File > Exit)
osgi=$(ls "$lib"/org.eclipse.osgi-*.jar)
run=("$JAVA_HOME/bin/java" --add-exports java.base/sun.security.x509=ALL-UNNAMED -Dosgi.framework="file:$osgi"
     -jar "$(ls "$ide"/org.eclipse.equinox.launcher-*.jar)" -configuration "$conf" -data "$ws" -consoleLog)

if [ $smoke = 0 ]; then
  exec "${run[@]}"
fi

# 4. smoke start: the workbench comes up, and every project bundle starts on the UI thread without an
#    error in the log. A window that opens meanwhile (the start-up licence notification) is answered
#    with Escape, as "Later".
rm -rf "$ws"; log=$ide/smoke.log
"${run[@]}" > "$log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null || true' EXIT
fail=0; up=0
for _ in $(seq 1 90); do
  kill -0 $pid 2>/dev/null || break
  if xwininfo -root -tree 2>/dev/null | grep -q 'Eclipse\|workspace'; then up=1; break; fi
  sleep 2
done
if [ $up = 1 ]; then echo "smoke: the IDE workbench window is up"; else echo "smoke: the workbench window did not come up"; fail=1; fi
known=$(xdotool search --onlyvisible --name . 2>/dev/null || true)
for _ in $(seq 1 120); do
  grep -q '^smoke: all started' "$log" && break
  kill -0 $pid 2>/dev/null || break
  for w in $(xdotool search --onlyvisible --name . 2>/dev/null || true); do
    echo "$known" | grep -qx "$w" || xdotool windowfocus --sync "$w" key Escape 2>/dev/null || true
  done
  sleep 1
done
sleep 2
grep '^smoke: com\.' "$log" || true
bsns=$(for m in $modules; do grep -q '^Fragment-Host' "$m/META-INF/MANIFEST.MF" ||
       tr -d '\r' < "$m/META-INF/MANIFEST.MF" | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p'; done)
for b in $bsns; do
  grep -qx "smoke: $b ACTIVE" "$log" || { echo "smoke: $b did not start"; fail=1; }
done
# errors logged with the project's classes in them
errors=$(awk '/^!ENTRY /{if (e ~ /com\.prireren/) print e; e = ($3 == 4) ? $0 "\n" : ""; next} e != "" {e = e $0 "\n"}
              END {if (e ~ /com\.prireren/) print e}' "$log" "$ws/.metadata/.log" 2>/dev/null)
if [ -n "$errors" ]; then echo "smoke: errors logged:"; echo "$errors" | head -80; fail=1; fi
kill $pid 2>/dev/null || true; wait $pid 2>/dev/null || true
[ $fail = 0 ] && echo "smoke: ok" || echo "smoke: FAILED (log: $log)"
exit $fail
