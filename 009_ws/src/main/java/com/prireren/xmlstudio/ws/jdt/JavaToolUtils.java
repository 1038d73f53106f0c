/*
 * Provides Eclipse helpers for Java tooling: listing the Axis jars in the plugin's lib folder,
 * building a classpath from a JavaProject's library entries and output location, creating and
 * opening a workspace project with a src folder and given natures, and setting up a Java project's
 * output folder and build path. initJavaProject changes only a project that already has the Java
 * nature, such as one given it through createNewProject's nature ids.
 */
package com.prireren.xmlstudio.ws.jdt;

import com.prireren.core.utils.StringUtils;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ws.core.AxisPlugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.JavaProject;

public class JavaToolUtils {

	
	/**
	 * Returns the absolute paths of the .jar files directly inside the plugin's lib/ folder,
	 * without looking into subfolders, or an empty array when that folder cannot be resolved or is
	 * not a directory.
	 */
	public static String[] resolveAxisLibraries() {
		String path = EclipseResourceUtils.toFilePath(AxisPlugin.getDefault(), "lib/");
		if (path == null)
			return StringUtils.EMPTY_ARRAY;
		File folder = new File(path);
		if (folder == null || !folder.isDirectory())
			return StringUtils.EMPTY_ARRAY;
		
		List array = new ArrayList();
		File[] files = folder.listFiles();
		for (int i=0;i<files.length;i++) {
			if (!files[i].isDirectory() && files[i].getName().endsWith(".jar")) {
				array.add(files[i].getAbsolutePath());
			}
		}
		return StringUtils.toStringArray(array);
	}
	
	/**
	 * Entries are built by plain string concatenation with no separator added, so dropPath "C:\ws"
	 * and a library path "\p\a.jar" give "C:\ws\p\a.jar"; only CPE_LIBRARY entries are kept, and
	 * the output location comes last.
	 */
	public static String[] resolveClassPath(String dropPath, JavaProject javaProject) {
		
		Vector vector = new Vector();
		// Each failure silently drops only its own part, so a classpath read error still lets the
		// output location be added.
		try {
			IClasspathEntry[] entry = javaProject.getRawClasspath();
			for (int i=0;i<entry.length;i++) {
				if (entry[i].getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
					vector.addElement(dropPath + entry[i].getPath().toOSString());
				}
			}
		} catch (JavaModelException jme) {}
		try {
			String out = javaProject.getOutputLocation().toOSString();
			vector.addElement(dropPath + out);
		} catch (JavaModelException jme) {}
		
		String[] classPath = new String[vector.size()];
		vector.toArray(classPath);
		
		return classPath;
	}
	
	public static IProject createNewProject(IWorkspaceRoot root, String projectName, String[] aIds, IProgressMonitor monitor) throws InvocationTargetException {
		try {
			IProject newProjectHandle = root.getProject(projectName);
			if (!newProjectHandle.exists()) {
				newProjectHandle.create(null);
			}
			if (!newProjectHandle.isOpen()) {
				newProjectHandle.open(null);
			}
			// Builds the workspace path /projectName/src, so the source folder sits at the project
			// root.
			IFolder folder = root.getFolder(new Path("/" + projectName + "/" + "src"));
			if (!folder.exists())
				folder.create(false,false,monitor);
			IProjectDescription description = newProjectHandle.getDescription();
			// A null location keeps the project in the default workspace location.
			description.setLocation(null);
			// Replaces every existing nature with aIds rather than adding to them.
			description.setNatureIds(aIds);
			newProjectHandle.setDescription(description, new SubProgressMonitor(monitor, 1));
			return newProjectHandle;
		} catch (CoreException ce) {
			// Core failures reach callers only as the cause of an InvocationTargetException.
			throw new InvocationTargetException(ce);
		}
	}
	
	public static void initJavaProject(IProject project, String[] libPath) throws CoreException {
		if (project == null)
			return;
		
		project.getDescription().getNatureIds();
		// check whether JDT is enabled or not
		if (!EclipseResourceUtils.isJDTEnabled())
			return;
		if (!JavaProject.hasJavaNature(project))
			return;
		
		 // get a project handle
        IJavaProject javaProject = JavaCore.create(project);
 
        // get the output and source folders
        IPath projectFolder = project.getFolder("bin").getFullPath();
        // Both are workspace-relative full paths such as /proj/bin and /proj/src.
        IPath sourceFolder = project.getFolder("src").getFullPath();
        
         // set the output folder
        javaProject.setOutputLocation(projectFolder, null);
        
        List list = new ArrayList();
        // add libraries to build path
        list.add(JavaCore.newVariableEntry(new Path("JRE_LIB"), new Path("JRE_SRC"), null));
        
        // A null libPath array or null elements are skipped, so only the JRE variable and src
        // entries may remain.
        for (int i=0;libPath != null && i<libPath.length;i++) {
        	if (libPath[i] != null)
        		list.add(JavaCore.newLibraryEntry(new Path(libPath[i]), null, null));
        }
        // add src folder
        list.add(JavaCore.newSourceEntry(sourceFolder));
        
        // Replaces the whole raw classpath, in the order JRE variable, libraries, then source
        // folder.
        javaProject.setRawClasspath(
                (IClasspathEntry[]) list.toArray(new IClasspathEntry[list.size()]),
                null);
        javaProject.makeConsistent(null);
	}
	
}
