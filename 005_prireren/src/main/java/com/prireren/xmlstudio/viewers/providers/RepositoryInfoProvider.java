/*
 * Labels the entries of a repository view and lists the top-level collections of the global
 * repository database. The constructor computes the built-in collection URI and the workspace root
 * URI once, both converted to directory form. getTextSafe then compares each entry's string form
 * against those two URIs. A static helper reads output MIME types from a selected bundle
 * descriptor.
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.smartnode.mimetypes.MimeLibraryBundleDescriptor;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.IDERepositoryManager;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ISelection;

public class RepositoryInfoProvider extends AbstractViewerCompositeProvider {

	private String workspaceUri;
	private String rootPath;
	private String builtInUri;

	private static RepositoryInfoProvider instance;
	
	public static RepositoryInfoProvider getDefault() { 
		if(instance==null)
			instance = new RepositoryInfoProvider();
		return instance;
	}

	public RepositoryInfoProvider() {
		// Looked up in the MIME registry's semantic registry under the "xmlstudio:xmlrepo" key for
		// "text/xml".
		builtInUri = (String)MimeTypeRegistry.getDefault().getSemanticRegistry().getValue("xmlstudio:xmlrepo", "text/xml");
        workspaceUri = EclipseResourceUtils.resolveResourceURI(ResourcesPlugin.getWorkspace().getRoot());
        workspaceUri = LocationManager.convertToDirectoryURI(workspaceUri);
        builtInUri = LocationManager.convertToDirectoryURI(builtInUri);
	}

    /**
     * Lists the child collections of the root collection "/". Any exception, including an
     * unavailable database, yields an empty array.
     */
    public Object[] getElements(Object inputElement) {
    	try{
    		return IDERepositoryManager.getDefaultGlobal().getSmartNodeDatabase().getCollection("/",null, null).listChildCollections();    		
    	}
    	catch (Exception e){
    		return StringUtils.EMPTY_ARRAY;
    	}    	
    }

    public String getTextSafe(Object element) {
    	String path = element.toString();
    	// Checked before the workspace prefix, so a built-in URI lying inside the workspace still
    	// gets its fixed label.
    	if((builtInUri!=null) && path.equals(builtInUri)){
    		return "Built-in Collection";
    	}
    	if((workspaceUri!=null) && path.startsWith(workspaceUri)){
    		// The workspace part of the path is replaced by a placeholder. For workspaceUri
    		// "file:/ws/" and path "file:/ws/p/a.xml" the label is "$ECLIPSE_WORKSPACE$/p/a.xml".
    		return new StringBuffer().append("$ECLIPSE_WORKSPACE$/").append(path.substring(workspaceUri.length())).toString();
    	}
    	return path;
    }
    
	/**
	 * Returns null unless the selection holds a single MimeLibraryBundleDescriptor.
	 */
	public static String getOutputMIMETypes(ISelection selection) {
		MimeLibraryBundleDescriptor descriptor = (MimeLibraryBundleDescriptor) SelectionUtils.toSingletonSelection(selection,MimeLibraryBundleDescriptor.class);
		if(descriptor==null)
			return null;
		return descriptor.getOutputDocumentMimeTypes();
	}

}
