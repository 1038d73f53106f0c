/*
 * Builds a two-level tree: XML content types at the top, and under each the workspace files whose
 * registry MIME type equals that type's MIME type. A separate WorkbenchContentProvider is used
 * only to walk the workspace. inputChanged and dispose forward to it before the inherited
 * handling.
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.eclipse.models.content.XmlContentTypeRegistry;
import com.prireren.eclipse.models.content.XmlDocumentContentType;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.internal.resources.WorkspaceRoot;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.model.WorkbenchContentProvider;

public class XmlResourceProvider extends WorkbenchContentProvider{
	
	private WorkbenchContentProvider contentProvider = new WorkbenchContentProvider();

	/**
	 * Content types are returned only when the viewer input is the workspace root; any other input
	 * gives an empty tree.
	 */
	public Object[] getElements(Object inputElement) {
		if(inputElement instanceof WorkspaceRoot)
			return XmlContentTypeRegistry.getDefault().getResourcesContentTypes();
		return CollectionUtils.EMPTY;
	}

	public Object[] getChildren(Object parentElement) {
		if(parentElement instanceof XmlDocumentContentType)
			return getDocumentChildren(parentElement);
		return CollectionUtils.EMPTY;
	}
	/**
	 * Each call walks the whole workspace again from its root; matches are not cached between
	 * calls.
	 */
	protected Object[] getDocumentChildren(Object parentElement) {
		if(parentElement instanceof XmlDocumentContentType){
			XmlDocumentContentType dct = (XmlDocumentContentType)parentElement;
			List matchingResources = new ArrayList();
			collectMatchingResources(dct, ResourcesPlugin.getWorkspace()
					.getRoot(), matchingResources);
			return matchingResources.toArray();
		}
		return CollectionUtils.EMPTY;
	}
	/**
	 * A content type always reports children, even when no workspace file matches, so it stays
	 * expandable.
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof XmlDocumentContentType)
			return true;
		return super.hasChildren(element);
	}

	protected void collectMatchingResources(XmlDocumentContentType dct,
			IResource root, List matchingResources) {
		// Non-resource children are skipped. Files are tested against the content type, and every
		// other resource, such as a project or folder, is searched recursively.
		Object [] elements = contentProvider.getChildren(root);
		for(int i=0;i<elements.length;i++){
			if(!(elements[i] instanceof IResource))
				continue;
			IResource rs = (IResource)elements[i];
			if( rs.getType() == IResource.FILE ){
	 			String mimeType = MimeTypeRegistry.getDefault().getResourceMimeType(EclipseResourceUtils.resolveResourceURI(rs));
	 			String typeMime = dct.getMimeType();
	 			// A file with no registered MIME type gives null and is never added.
	 			if(mimeType!=null && mimeType.equals(typeMime))
	 				matchingResources.add(rs);
			}
			else
				collectMatchingResources(dct, rs, matchingResources);
		}
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		contentProvider.inputChanged(viewer, oldInput, newInput);
		super.inputChanged(viewer, oldInput, newInput);
	}

	public void dispose() {
		contentProvider.dispose();
		super.dispose();
	}

}
