package com.prireren.xmlstudio.ws.core;

import java.io.File;

import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Utility for processing command line interactions.
 */
//$codepro.audit.disable
public class CommandLine {

    /**
     * Space separator.
     */
    static final String SPACE = " "; //$NON-NLS-1$

    /**
     * Storage class for building command line.
     */
    private StringBuffer buffer;

    /**
     * Default constructor.
     */
    public CommandLine() {
        buffer = new StringBuffer();
    }

    /**
     * Constructeur avec commande initiale.
     * @param command commande
     */
    public CommandLine(String command) {
        buffer = new StringBuffer(command);
    }

    /**
     * Reset parameter buffer.
     */
    public void reset() {
        // This clears everything, including any initial command given to the constructor.
        buffer.setLength(0);
    }

    /**
     * Get command.
     * @return String
     */
    public String getCommand() {
        return buffer.toString();
    }

    /**
     * Add parameter argument, separated by space.
     */
    public void addArgument(String arg) {
        /*
         * Separate each argument by a space.
         */
        buffer.append(SPACE + arg);
    }

    /**
     * Add parameter argument, separated by space.
     */
    public void addArgument(String argKey, String argVal) {
        // Key and value are joined with no separator. For example ("-o", "out") adds " -oout", so
        // any needed space must be part of the key.
        addArgument(argKey + argVal);
    }

    /**
     * Add classpath jar entries, separated by the platform's path separator.
     */
    public void addClassPathEntry(String jarname) {
        /*
         * Separate each jar by the path separator (";" on Windows, ":" elsewhere).
         */
        buffer.append(jarname + File.pathSeparator);
    }

    /**
     * Add classpath .jar entries, separated by the path separator.
     */
    public void addClassPathEntries(String rawDir, IJavaProject project)
            throws JavaModelException {
        /*
         * Append inside a JVM arg, separated by the path separator, with a space at
         * the end.
         */
        addArgument("-cp "); //$NON-NLS-1$

        // After " -cp ", entries follow directly, each ending with the separator. For example
        // " -cp a.jar:b.jar:". Only raw library entries are added. Source, project, variable and
        // container entries are skipped, and containers are not resolved.
        IClasspathEntry[] classpathEntries = project.getRawClasspath();
        for (int i = 0; i < classpathEntries.length; i++) {
            if (classpathEntries[i].getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
                // rawDir is prefixed as is, with no separator added. For example "/ws" +
                // "/p/lib/a.jar" gives "/ws/p/lib/a.jar". A jar outside the workspace (an
                // existing file, such as the Axis libraries of a project made from a WSDL) is
                // taken as it is.
                String jarname = (classpathEntries[i].getPath().toFile().isFile() ? "" : rawDir)
                        + classpathEntries[i].getPath().toOSString();
                addClassPathEntry(jarname);
            }
        }
    }
}
