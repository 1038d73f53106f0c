package com.prireren.xmlstudio.ws.core;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaCore;

/**
 * Class for displaying appropriate information if the console or markers view is available
 */

//$codepro.audit.disable
public class ProcessStatusReport {

    /**
     * taskMarkerId
     */
    static String taskMarkerId;

    /**
     * markerId
     */
    static String markerId;

    static {
        // Both IDs are computed once, when the class loads, from the JDT core plugin id.
        markerId = JavaCore.PLUGIN_ID
                + ".taskmarker"; //$NON-NLS-1$
        taskMarkerId = JavaCore.PLUGIN_ID
                + ".taskmarker"; //$NON-NLS-1$
    }

    /**
     * @param process process
     * @return BufferedReader
     */
    static BufferedReader getOutputReader(Process process) {
        // exitValue throws IllegalThreadStateException while the process is still running, so call
        // this only after it has ended. A non-zero exit reads stderr, otherwise stdout. The other
        // stream is not read.
        return new BufferedReader(new InputStreamReader(
                (process.exitValue() != 0) ? process.getErrorStream()
                        : process.getInputStream()));
    }

    /**
     * @param reader BufferedReader
     * @param strBuff StringBuffer
     * @return StringBuffer
     */
    static StringBuffer readLines(BufferedReader reader, StringBuffer strBuff) {
        String line;
        try {
            // Lines are appended without separators, so multi-line output becomes a single line.
            while ((line = reader.readLine()) != null) {
                strBuff.append(line);
            }
        } catch (IOException e) {
            // ignored: what has been read so far is returned
        }

        return strBuff;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }

    /**
     * Check ressource and prints out to desired stream.
     * @param outStream output stream
     * @param process process
     */
    public static void outputToStream(PrintStream outStream, Process process) {
        StringBuffer strBuff = new StringBuffer();
        BufferedReader reader = getOutputReader(process);
        try {
            readLines(reader, strBuff);
        } finally {
            closeQuietly(reader);
            closeQuietly(process.getOutputStream());
            closeQuietly(process.getErrorStream());
            closeQuietly(process.getInputStream());
        }
        // The whole output is printed as one line, and an empty line is printed when there was no
        // output.
        outStream.println(strBuff.toString());
    }

    /**
     * Maps task to marker
     * @param isTaskMarker boolean
     * @param resource resource
     * @param message message
     * @return IMarker
     */
    public static IMarker createTaskMarker(
            boolean isTaskMarker,
            IResource resource,
            String message) {
        // Non-task markers become error problems and task markers become informational tasks. Both
        // are flagged done. Returns null when the resource rejects the marker, for example when it
        // no longer exists.
        IMarker marker;
        try {
            if (!isTaskMarker) {
                marker = resource
                        .createMarker("org.eclipse.core.resources.problemmarker"); //$NON-NLS-1$
                marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
            } else {
                marker = resource
                        .createMarker("org.eclipse.core.resources.taskmarker"); //$NON-NLS-1$
                marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
            }
            marker.setAttribute(IMarker.MESSAGE, message);
            marker.setAttribute(IMarker.DONE, true);
        } catch (CoreException e) {
            return null;
        }

        return marker;
    }

    /**
     * Print to tasks view
     * @param isTaskMarker boolean
     * @param message message
     * @param resource resource
     */
    public static void outputToTasks(
            boolean isTaskMarker,
            String message,
            IResource resource) {
        // This removes problem and task markers, including subtypes, on the resource and all its
        // descendants. A failed delete is printed, and the new marker is still created.
        try {
            resource.deleteMarkers(
                    "org.eclipse.core.resources.problemmarker", //$NON-NLS-1$
                    true,
                    IResource.DEPTH_INFINITE);
            resource.deleteMarkers(
                    "org.eclipse.core.resources.taskmarker", //$NON-NLS-1$
                    true,
                    IResource.DEPTH_INFINITE);
        } catch (CoreException e) {
            e.printStackTrace();
        }

        createTaskMarker(isTaskMarker, resource, message);
    }

    /**
     * Prints to tasks
     * @param msg message
     * @param resource resource
     * @param process process
     */
    public static void outputToTasks(
            String msg,
            IResource resource,
            Process process) {
        StringBuffer strBuff = new StringBuffer();
        // The message is msg followed by "OK" or "FAIL" and then the output, with nothing in
        // between. For example "Build: " gives "Build: OK...". The process must already have
        // ended.
        strBuff
                .append(msg + ((process.exitValue() != 0) ? "FAIL" : "OK")); //$NON-NLS-1$ //$NON-NLS-2$
        BufferedReader reader = getOutputReader(process);
        try {
            readLines(reader, strBuff);
        } finally {
            closeQuietly(reader);
        }
        outputToTasks(true, strBuff.toString(), resource);
    }
}
