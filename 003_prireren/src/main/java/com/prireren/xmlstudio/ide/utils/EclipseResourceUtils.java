package com.prireren.xmlstudio.ide.utils;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

/**
 * This class manages the interaction of the XML editor or studio with the Eclipse environment
 * For example, it can return the Eclipse IFile of a given resource name or path
 */
public class EclipseResourceUtils {
	
	public static final String PLUGIN_ID_JDT = "org.eclipse.jdt.ui";
	public static final String PLUGIN_ID_JUNIT = "org.apache.junit";
	public static final String DEFAULT_PROTOCOL = "file";
	
	/**
	 * Looked up once on first query and cached, so a bundle installed later is not seen. Null
	 * means not yet checked.
	 */
	private static Boolean jdtEnabled = null;
	private static Boolean junitEnabled = null;
	
	/**
	 * This method returns the OS specific location of a file, with respect to its absolute reference in Eclipse
	 * This is the common method for accessing files reference by path
	 * @param plugin
	 * @param localPath
	 * @return
	 */
	public static String toFilePath(Plugin plugin, String localPath) {
		// plugin must be non-null, since its bundle supplies the ID.
		return toFilePath(getPluginID(plugin), localPath);
	}
	
	
	/**
	 * This method returns the OS specific location of a file, with respect to its absolute reference in Eclipse
	 * If localPath is null then the URL representing the plugin directory is considered
	 * @param pluginID
	 * @param localPath
	 * @return
	 */
	public static String toFilePath(String pluginID, String localPath) {
		// With a null pluginID, localPath is treated as a complete URL rather than a bundle entry.
		if (pluginID == null && localPath == null)
			return null;
		
		try {
			URL url = null;
			if (pluginID != null) {
				org.osgi.framework.Bundle bundle = Platform.getBundle(pluginID);
				if (bundle == null)
					return null;
				
				// A null localPath resolves to the plugin's root entry.
				if (localPath == null)
					url = Platform.resolve(bundle.getEntry("/"));
				else
					url = Platform.resolve(bundle.getEntry(localPath));
			} else {
				url = new URL(localPath);
				url = Platform.resolve(url);
			}
			// Any failure along the way, such as a missing entry, a malformed URL or an
			// unresolvable location, ends in the catch and yields null.
			File file = LocationManager.getDefault().resolveFile(url.toString());
			if (file == null)
				return null;
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
	
	
	/**
	 * Translates the location of the given file to understandable URI format
	 * @param localResource
	 * @return
	 */
	public static String resolveResourceURI(IResource localResource) {
		// Resources without a local file-system location give null.
		if (localResource == null || localResource.getLocation() == null)
			return null;
		String filePath = localResource.getLocation().toOSString();
		String uri = LocationManager.getDefault().getURI(filePath);
		try {
			return LocationManager.encodeURI(uri);
		} catch (IOException e) {
			// If full encoding fails with an IOException, the direct encoding is used instead.
			return LocationManager.encodeURIDirect(uri);
		}
	}
	
	
	/**
	 * Translates a local rooted project file path to URI format
	 * For example: /workspace/project1/bin => file:///c:/resource/workspace/project1/bin
	 * @param resourcePath
	 * @return
	 */
	public static String resolveResourceURI(String resourcePath, boolean encoded) {
		if (resourcePath == null)
			return null;
		String workspacePath = ResourcesPlugin.getWorkspace().getRoot().getLocation().toString();
		if (workspacePath == null)
			return null;
		// Leading and trailing slashes are stripped so exactly one separator joins the two parts.
		// Example: "/ws/" and "/p1/bin" give "/ws/p1/bin".
		if (resourcePath.startsWith("/"))
			resourcePath = resourcePath.substring(1);
		if (workspacePath.endsWith("/"))
			workspacePath = workspacePath.substring(0, workspacePath.length()-1);
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(workspacePath);
		buffer.append('/');
		buffer.append(resourcePath);
		
		try {
			// If encoding throws, the unencoded joined path is returned.
			return encoded ? LocationManager.encodeURI(buffer.toString()) : buffer.toString();
		} catch (Exception e1) {
		}
		return buffer.toString();
	}
	
	
	/**
	 * This method returns the URL of a plug-in installed folder
	 * @param plugin
	 * @return
	 */
	public static URL getPluginInstalledURL(Plugin plugin) {
		if (plugin == null)
			return null;
		java.net.URL url = plugin.getBundle().getEntry("/");
		try {
			return Platform.resolve(url);
		} catch (IOException e) {
			return null;
		}		
	}
	
	/**
	 * Returns the plug-in ID
	 * @param plugin
	 * @return
	 */
	public static String getPluginID(Plugin plugin) {
		return plugin.getBundle().getSymbolicName();
	}
	
	/**
	 * Retrieves a related URL of the plugin
	 * @param plugin
	 * @param parent
	 * @param child
	 * @return
	 * @throws MalformedURLException
	 */
	public static URL getRelatedURL(Plugin plugin, String parent, String child) throws MalformedURLException {
		// Standard URL resolution applies: with install URL "file:/p/", parent "icons/" and child
		// "a.gif" give "file:/p/icons/a.gif". Without the trailing slash, "icons" would be
		// replaced by the child, giving "file:/p/a.gif".
		URL result = new URL(getPluginInstalledURL(plugin), parent);
		if (child == null) {
			return result;
		}
		result = new URL(result, child);
		return result;
	}

	/**
	 * This method translate the specific resource path to a file under the currently 
	 * running platform specific system path
	 * @param resourcePath e.g. "file:///D:/workspace/project/default.res"
	 * @return
	 */
	public static IResource toResource(String resourcePath) {
		try {
			// The string is decoded first so the URL path is in plain file-system form. Only the
			// "file" protocol is accepted.
			URL url = new URL(LocationManager.decodeURI(resourcePath));
			String filePath = url.getPath();
			if (!DEFAULT_PROTOCOL.equals(url.getProtocol()))
				return null;
			File fileObject = new File(filePath);
			if (fileObject == null || !fileObject.exists())
				return null;
			String resolvedCanonicalPath = null;
			// The canonical path removes ".." segments and links so the workspace lookup matches.
			// getFileForLocation gives null for locations outside the workspace.
			resolvedCanonicalPath = fileObject.getCanonicalPath();
			if (resolvedCanonicalPath == null || resolvedCanonicalPath.length() == 0)
				return null;
			IPath path = new Path(resolvedCanonicalPath);
			return ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path);
		} catch (Exception e) {
		}
		return null;
	}
	
	
	/**
	 * This method performs basic validation on the provided URLs
	 * @param fileURL1
	 * @param fileURL2
	 * @return
	 */
	public static boolean compareResourceURL(URL fileURL1, URL fileURL2) {
		if (fileURL1 == null || fileURL2 == null) {
			return false;
		}
		// Identical URLs match quickly; otherwise the decoded texts are compared so encoded and
		// unencoded forms of the same path are equal.
		if ( fileURL1.equals(fileURL2) ) {
			return true;
		}
		String decodedURL1 = LocationManager.decodeURI(fileURL1.toString());
		String decodedURL2 = LocationManager.decodeURI(fileURL2.toString());
		return decodedURL1.equals(decodedURL2);		
	}
	
	/**
	 * {@link #compareResourceURL(URL, URL)}
	 * @param fileURL1
	 * @param fileURL2
	 * @return
	 */
	public static boolean compareResourceURL(URL fileURL1, String fileURL2) {
		if (fileURL1 == null || fileURL2 == null) {
			return false;
		}
		try {
			// A malformed string compares as false rather than throwing.
			return compareResourceURL(fileURL1, new URL(fileURL2) );
		} catch (MalformedURLException e) {
		}
		return false;
	}
	
	/**
	 * {@link #compareResourceURL(URL, URL)}
	 * @param fileURL1
	 * @param fileURL2
	 * @return
	 */
	public static boolean compareResourceURL(String fileURL1, String fileURL2) {
		if (fileURL1 == null || fileURL2 == null) {
			return false;
		}
		try {
			return compareResourceURL( new URL(fileURL1), new URL(fileURL2) );
		} catch (MalformedURLException e) {
		}
		return false;
	}
	
	/**
	 * Given a FileURL, it searches its reference in the workspace. This is applicable
	 * for a file known by the Eclipse Workspace
	 * @param defaultResource
	 * @param fileURL
	 * @return
	 */
	public static IResource getResourceFromURL(IResource defaultResource, String fileURL, boolean urlEncoded) {
		if (urlEncoded && fileURL != null)
			fileURL = LocationManager.decodeURI(fileURL);
		return getResourceFromURL(defaultResource, fileURL);
	}
	
	
	/**
	 * Returns the file resource from a given URL of the file
	 * If not found then the default resource is returned.
	 * If the passed resource is null then this method returns null
	 * @param whenNotFoundInWorkspace
	 * @param fileURL
	 * @return
	 */
	public static IResource getResourceFromURL(IResource whenNotFoundInWorkspace, String fileURL) {
		if (fileURL == null)
			return whenNotFoundInWorkspace;
		IResource element = null;
		URL url = null;
		try {
			url = new URL(fileURL);
			String systemPath = url.getFile();
			String protocol = url.getProtocol();
			if (systemPath != null && protocol != null && protocol.equals("file")) {
				File file = new File(systemPath);
				if (file.exists()) {
					// Note that if the given resource is outside the Workspace then it returns null
					IWorkspaceRoot workspaceRoot = whenNotFoundInWorkspace.getWorkspace().getRoot();
					String filePath = file.toString();
					String rootPath = workspaceRoot.getLocation().toFile().toString();
					// Case-insensitive prefix test, and the file path must be strictly longer than
					// the root. Example: root "C:\ws" and file "c:\ws\p\a.xml" give resource path
					// "\p\a.xml".
					if (filePath.length()>rootPath.length() && filePath.substring(0, rootPath.length()).equalsIgnoreCase(rootPath)) {
						String resourcePath = filePath.substring(rootPath.length());
						element = workspaceRoot.getFile(new Path(resourcePath));
						if (element != null && element.exists())
							return element;
					}
				}
			}
		} catch (Throwable e) {
		}
		return whenNotFoundInWorkspace;
	}
	
	
	/**
	 * Return true if the two files are sharing the same path, otherwise it returns false
	 * @param resource1
	 * @param resource2
	 * @return
	 */
	public static boolean isPathEquals(IResource resource1, IResource resource2) {
		if (resource1 == null || resource2 == null)
			return false;
		return resource1.getFullPath().equals(resource2.getFullPath());
	}

	/**
	 * Extracts the parent path from the given path string
	 * @param path
	 * @return null if parent is not available, otherwise it returns the bottom parent path
	 */
	public static String extractParentPath(String path) {
		if (path == null || path.length() == 0)
			return null;
		// The loop stops at index 1, so a separator at index 0 is never used. "/a" gives null,
		// "a/b/c" gives "a/b", and "a/b/" gives "a/b".
		for (int ii=path.length()-1; ii >= 1; ii--) {
			char ch = path.charAt(ii);
			if (ch == '/' || ch == '\\') // stop at the last path separator
				return path.substring(0, ii);
				
		}//for
		return null;
	}
	
	
	public static IStatus createStatus(Plugin plugin, int statusCode, String message) {
		// A null plugin falls back to the IDE workbench plugin. statusCode is used both as the
		// severity and as the code.
		Plugin usePlugin = (plugin==null) ? IDEWorkbenchPlugin.getDefault() : plugin;
		return new Status(statusCode, getPluginID(usePlugin), statusCode, message, null);
	}
	
	
	public static void logErrorMessage(Plugin plugin, String message) {
		if (message == null)
			message = "NULL Message";
		IStatus status = createErrorStatus(plugin, message, null);
		log(plugin, status);
	}
	
	
	public static void log(Plugin plugin, IStatus status) {
		if (status == null)	return;
		// A null plugin falls back to the XmlStudio plugin.
		if (plugin == null)
			plugin = XmlStudioPlugin.getDefault();
		ILog logQ = plugin.getLog();
		logQ.log(status);
	}
	
	
	public static void log(Plugin plugin, Throwable e) {
		if (plugin == null)
			plugin = XmlStudioPlugin.getDefault();
		// e must be non-null, since its message is read.
		IStatus logQ = new Status(IStatus.ERROR, getPluginID(plugin),IStatus.OK, e.getMessage(), e);
		log(plugin, logQ);
	}	
	
	
	/** 
	 * Creates a plug-in instance specified by the given configuration element 
	 * @param config
	 * @param mustBeImplementationOf
	 * @return
	 */
	public final static Object createPluginObject(IConfigurationElement config, Class mustBeImplementationOf) {
		if (config == null || config.getDeclaringExtension() == null)
			return null;
		// The class is loaded through the bundle that declares the extension, so that bundle's
		// classpath is searched.
		String originatingPlugin = config.getDeclaringExtension().getNamespace();
		if (originatingPlugin==null) return null;
		String className = config.getAttribute("class");
		if (className == null || className.trim().length()==0) return null;
		try {
			// Requires an accessible no-argument constructor. Any loading or instantiation failure
			// yields null.
			Object object = Platform.getBundle(originatingPlugin).loadClass(className).newInstance();
			if (object ==null) return null;
			if (mustBeImplementationOf!=null) {
				// An object of the wrong type gives null, not an exception.
				if (mustBeImplementationOf.isInstance(object)) {
					return object;
				} else {
					return null;
				}
			} else {
				return object;
			}
		} catch(Exception e) {
		}
		return null;
	}
	
	
    /** 
     * Create an instance of a extension
     * @param extension
     * @return Object 
     */
	public final static Object createPluginObject(IExtension extension, String extensionName, Class mustImplement) {
		if (extension == null || extensionName == null) return null;
		IConfigurationElement[] config = extension.getConfigurationElements();
		if (config == null || config.length==0) return null;
		Object object = null;
		// Only the first configuration element with the matching name is used.
		for (int jj=0; jj < config.length; jj++) {
			if (extensionName.equals(config[jj].getName())) {
				object = createPluginObject(config[jj], mustImplement);
				break;
			}
		}//for
		return object;
	}
	

	public final static IStatus createErrorStatus(Plugin plugin, String message, Exception e) {
		if (plugin == null)
			plugin = XmlStudioPlugin.getDefault();
		return new Status(IStatus.ERROR, getPluginID(plugin), IStatus.ERROR, message, e);
	}	
	
	
	public static String getLocalPath(IResource resource, String absoluteURL) {
		if (resource == null) 
			return null;
		
		String absoluteFilePath = resource.getLocation().toOSString();
		return LocationManager.getDefault().getLocalLocation(absoluteFilePath, absoluteURL);
	}
	
	
	public static IProject resolveProject(IResource resource) {
		if (resource == null)
			return null;
		// A project resolves to itself.
		if (resource.getType() == IResource.PROJECT)
			return (IProject) resource;
		return resource.getProject();
	}
	
	
	/**
	 * Is the JDT enabled
	 * @return
	 */
	public static boolean isJDTEnabled() {
		if (jdtEnabled == null) {
			jdtEnabled = Platform.getBundle(PLUGIN_ID_JDT) == null ? Boolean.FALSE : Boolean.TRUE;
		}
		return jdtEnabled;
	}
	
	
	/**
	 * Is the JUnit enabled
	 * @return
	 */
	public static boolean isJUnitEnabled() {
		if (junitEnabled == null) {
			junitEnabled = Platform.getBundle(PLUGIN_ID_JUNIT) == null ? Boolean.FALSE : Boolean.TRUE;
		}
		return junitEnabled;
	}

}
