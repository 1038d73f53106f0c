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
modules=$(sed -n 's|.*<module>\(.*\)</module>.*|\1|p' pom.xml)
for m in $modules; do
  cp "$m"/target/*-SNAPSHOT.jar "$plugins/"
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
    printf 'Export-Package: *;version=%s\nImport-Package: *;resolution:=optional\n' "$over" > "$ide/wrap.bnd"
    "$JAVA_HOME/bin/java" -jar "$ide"/biz.aQute.bnd-*.jar wrap --force --properties "$ide/wrap.bnd" \
      --bsn "$(bsn_of "$name")" --version "$over" --output "$plugins/$f.jar" "$jar" > /dev/null
  fi
done

# 3. configuration/config.ini
{
  printf 'osgi.bundles='
  first=1
  for jar in "$plugins"/*.jar; do
    start=
    case $(basename "$jar") in
      org.eclipse.equinox.common-*) start=@2:start ;;
      org.eclipse.core.runtime-*) start=@start ;;
      org.apache.felix.scr-*|org.eclipse.equinox.event-*|org.apache.aries.spifly.dynamic.bundle-*) start=@2:start ;;
      org.eclipse.equinox.console-*|org.apache.felix.gogo.*) [ $smoke = 1 ] && start=@start ;;
    esac
    [ $first = 1 ] || printf ',\\\n  '
    first=0
    printf 'reference\\:file\\:%s%s' "$jar" "$start"
  done
  printf '\nosgi.bundles.defaultStartLevel=4\n'
  printf 'eclipse.application=org.eclipse.ui.ide.workbench\n'
  printf 'org.osgi.framework.bootdelegation=sun.security.x509\n'
  printf 'gosh.args=--nointeractive\n'
} > "$conf/config.ini"
osgi=$(ls "$lib"/org.eclipse.osgi-*.jar)
run=("$JAVA_HOME/bin/java" --add-exports java.base/sun.security.x509=ALL-UNNAMED
     -Dosgi.configuration.area="$conf" -jar "$osgi" -data "$ws" -consoleLog)

if [ $smoke = 0 ]; then
  exec "${run[@]}"
fi

# 4. smoke start: the workbench comes up, every project bundle resolves and starts
port=$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
rm -rf "$ws"; log=$ide/smoke.log
"${run[@]}" -console "127.0.0.1:$port" > "$log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null || true' EXIT
bsns=$(for j in "$plugins"/com.prireren.*.jar; do unzip -p "$j" META-INF/MANIFEST.MF | tr -d '\r' |
       sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p'; done)
console() {  # runs console commands, prints their output
  python3 - "$port" "$@" <<'EOF'
import socket, sys, time
s = socket.create_connection(("127.0.0.1", int(sys.argv[1])), timeout=60)
def read(quiet=1.0):
    out = b""; s.settimeout(quiet)
    try:
        while True:
            b = s.recv(65536)
            if not b: break
            out += b
    except socket.timeout:
        pass
    return out.decode("utf-8", "replace")
read()
s.sendall(b"\xff\xfd\x01\xff\xfd\x03\xff\xfc\x1f\xff\xfb\x18")  # telnet: echo, sga, no naws, ttype
read()
s.sendall(b"\xff\xfa\x18\x00vt100\xff\xf0")
read()
for cmd in sys.argv[2:]:
    s.sendall((cmd + "\r\n").encode()); print(read(3.0))
s.sendall(b"disconnect\r\n"); time.sleep(0.5); s.sendall(b"y\r\n")
EOF
}
up=0
for _ in $(seq 1 90); do
  kill -0 $pid 2>/dev/null || break
  if xwininfo -root -tree 2>/dev/null | grep -q 'Eclipse\|workspace'; then up=1; break; fi
  sleep 2
done
fail=0
if [ $up = 1 ]; then echo "smoke: the IDE workbench window is up"; else echo "smoke: the workbench window did not come up"; fail=1; fi
if kill -0 $pid 2>/dev/null; then
  for b in $bsns; do
    id=$(console "ss $b" 2>&1 | tr -d '\r' | grep -E "^[0-9]+[[:space:]]+[A-Z]+[[:space:]]+${b}_" | awk '{print $1}' | head -1)
    out=$(console "start ${id:-$b}" "ss $b" 2>&1 | tr -d '\r')
    state=$(echo "$out" | grep -E "^[0-9]+[[:space:]]+[A-Z]+[[:space:]]+${b}_" | awk '{print $2}' | head -1)
    if [ "$state" = ACTIVE ]; then
      echo "smoke: $b ACTIVE"
    else
      echo "smoke: $b ${state:-not installed}"; echo "$out" | grep -v '^$' | sed 's/^/    /'; fail=1
    fi
  done
  sleep 2
fi
if grep -n -A8 '^!ENTRY com\.prireren' "$log" "$ws/.metadata/.log" 2>/dev/null | grep -q .; then
  echo "smoke: errors logged by the project's bundles:"; grep -h -A8 '^!ENTRY com\.prireren' "$log" "$ws/.metadata/.log" 2>/dev/null | head -60
  fail=1
fi
kill $pid 2>/dev/null || true; wait $pid 2>/dev/null || true
[ $fail = 0 ] && echo "smoke: ok" || { echo "smoke: FAILED (log: $log)"; tail -40 "$log"; }
exit $fail
