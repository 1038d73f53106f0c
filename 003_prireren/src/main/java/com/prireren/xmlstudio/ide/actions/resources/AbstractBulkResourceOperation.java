package com.prireren.xmlstudio.ide.actions.resources;

import com.prireren.smartnode.mimetypes.MimeTypeDescriptor;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This class implements an interface and an abstract class that will be
 * in charge of executing a single operation on a list of resource objects
 */
public abstract class AbstractBulkResourceOperation implements IRunnableWithProgress  {

	/**
	 * May hold non-IResource elements, which run skips. Must be set with setResources before
	 * running, or run does nothing.
	 */
	private List resources;
	private String operationName;
	
	/**
	 * Constructor
	 */
	public AbstractBulkResourceOperation() {

	}
	
	/**
	 * @return Returns the operationName.
	 */
	public String getOperationName() {
		return operationName;
	}
	/**
	 * @param operationName The operationName to set.
	 */
	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}
	/**
	 * Execute the single operation for a single or multiple resources
	 * 
	 * @param pm the progress monitor to execute operation
	 * @throws InvocationTargetException
	 */
	public void run(IProgressMonitor pm)
			throws InvocationTargetException, InterruptedException {
		
		//check if resources are supplied correctly
		if (resources == null || resources.isEmpty())
			return;
		
		// Elements are processed in list order; anything that is not an IResource is skipped.
		for (int i = 0; i < resources.size(); i++) {
			Object obj = resources.get(i);
			if (obj instanceof IResource){
				processResource(pm, (IResource) obj);
			}
		}

	}

	/**
	 * Process the single IResource
	 * @param pm 
	 * @param resource the resource to be processed
	 */
	protected void processResource(IProgressMonitor pm, IResource res){
		// Cancellation is checked on entry, so a canceled monitor stops the walk at the next
		// resource. With a null monitor the walk always runs to the end.
		if (res==null||(pm!=null && pm.isCanceled())) return;
		
		switch(res.getType()){
			case IResource.FILE:
				// Files reach processUri through their resolved URI. Resource types other than
				// file, folder and project fall through and are ignored.
				String uri = EclipseResourceUtils.resolveResourceURI(res);
				processUri(pm, uri);
				break;
				
			case IResource.FOLDER:
			case IResource.PROJECT:
				try{
					// Members are walked depth-first. An exception anywhere below this container
					// is logged, ending only this container's walk.
					IResource[] elements = ((IContainer)res).members();
					if (elements==null || elements.length==0) 
						return;
					//process each element
					for (int i=0; i<elements.length; i++){
						processResource(pm,elements[i]);
						if (pm!=null && pm.isCanceled()) return;
					}
				}catch(Exception ex1){
					EclipseResourceUtils.log(XmlStudioPlugin.getDefault (), ex1);
				}
				break;
		}

	}

	/**
	 * Assigns the resource list to the operation. Call this method before
	 * executing the runnable class.
	 * @param resources The resources to set.
	 */
	public void setResources(List resources) {
		this.resources = resources;
	}

	/**
	 * Process an URI
	 * @param uri the uri location to be processed 
	 */
	protected abstract void processUri(IProgressMonitor pm,String uri);
	
	/**
	 * Build the operation header
	 * @param resourceURI 
	 * @return The operation header built from the resource name
	 */
	protected String buildOperationHeader(String resourceURI){
		// Example: the execOp header followed by "/Project/a.xml" when the URI maps to a resource,
		// otherwise followed by the raw URI.
		if (resourceURI==null) return null;
		IResource r=EclipseResourceUtils.toResource(resourceURI);
		StringBuffer buffer=new StringBuffer();
		buffer.append(IDEUserResources.getDialogHeader("execOp"));
		buffer.append(r==null ? resourceURI : r.getFullPath().toString());
		return buffer.toString();
	}
	
	/**
	 * Retrieve the resource MimeTypeDescriptor associated with the supplied URI
	 * @param uri
	 * @return return the best matcing MimeTypeDescriptor
	 */
	protected MimeTypeDescriptor getMimeTypeDescriptor(String uri){
    	String mt = MimeTypeRegistry.getDefault().getResourceMimeType(uri);
    	return MimeTypeRegistry.getDefault().getMimeTypeDescriptor(mt, false, false);				
	}	
	
	/**
	 * Safely execute the supplied runnable using the supplied
	 * Shell parent. If shell is not available or disposed
	 * vm will return without execution
	 * @param parent the parent parent
	 * @param r the runnable class that will be executed
	 */
	public static void executeVisualOperationSafe(Shell parent, IRunnableWithProgress r, boolean isCanceled){
		// A null runnable or a null or disposed shell silently skips execution. The third argument
		// is passed as the dialog's cancelable flag.
		if (r==null || parent==null || parent.isDisposed()) return;
		try{
		    // Forked, so the runnable runs off the UI thread. Any exception, including
		    // cancellation, is only logged.
		    new ProgressMonitorDialog(parent).run(true,isCanceled, r);
		}catch(Exception ex){
			EclipseResourceUtils.log(XmlStudioPlugin.getDefault (), ex);
		}
	}
	
	/**
	 * Safely execute the supplied runnable using a new created
	 * Shell parent, retrieved from the Control parent. If Control 
	 * parent is not available or disposed vm will return without 
	 * execution
	 * @param parent the parent parent
	 * @param r the runnable class that will be executed
	 */
	public static void executeVisualOperationSafe(Control parent, IRunnableWithProgress r, boolean isCanceled){
		// Delegates using the control's shell, with the same null and disposed checks.
		if (parent==null || parent.isDisposed()) return;
		executeVisualOperationSafe(parent.getShell(), r,isCanceled);
	}	

}
