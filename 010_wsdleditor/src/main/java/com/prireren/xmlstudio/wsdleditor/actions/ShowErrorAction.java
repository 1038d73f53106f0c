package com.prireren.xmlstudio.wsdleditor.actions;

import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.xmlstudio.wsdleditor.ErrorConstants;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;

import java.util.Vector;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

/**
 * The ShowErrorAction class creates error, warning and info markers on the
 * resource of a WsdlEditor.
 */
public class ShowErrorAction{
	// Vector that are extracted from editor by accessor methods
	private Vector errors;
	/**
	 * errors and warnings hold alternating entries: a message, then its location. wsdlErrors holds
	 * only messages.
	 */
	private Vector warnings;
	private Vector wsdlErrors;

	private WsdlEditor editor;

	/**
	 * Registers a part listener that clears the markers when the editor is
	 * closed.
	 * 
	 * @param editor
	 *            WsdlEditor for which we are processing information.
	 */
	public ShowErrorAction(WsdlEditor editor) {
		this.editor = editor;
		IWorkbenchPage page = editor.getSite().getPage();
		// Without a page no close listener is registered, so closing the editor later leaves its
		// markers in place.
		if (page == null)
			return;

		page.addPartListener(new IPartListener() {
			// we need to remove error markers when the view is closed
			public void partClosed(IWorkbenchPart part) {
				// Only closing this editor clears markers and sets setThreadNeeded(false) on the
				// source page. Closing any other part is ignored.
				if (part == ShowErrorAction.this.editor && ShowErrorAction.this.editor != null) {
					part.getSite().getPage().removePartListener(this);
					clearTask();
					if (ShowErrorAction.this.editor.getSourcePage() == null)
						return;
					ShowErrorAction.this.editor.getSourcePage().setThreadNeeded(
							false);
				}

			};

			public void partActivated(IWorkbenchPart part) {
			}

			public void partBroughtToTop(IWorkbenchPart part) {
			}

			public void partDeactivated(IWorkbenchPart part) {
			}

			public void partOpened(IWorkbenchPart part) {
			}
		});
	}

	/**
	 * Sets the Errors, Warnings and WSDLErrors vectors to local values
	 * obtained from the WsdlEditor, clears the old markers and creates new
	 * ones if createMarker is set.
	 */
	public void run(boolean createMarker) {
		// init must run first so the marker builders see the editor's current vectors. clearTask
		// runs here before the early exits in refreshMarkers, so old markers go even when errors
		// or warnings are null.
		init();
		clearTask();
		refreshMarkers(createMarker);
		editor.setFocus();
	}

	/**
	 * Sets the Errors, Warnings and WSDLErrors vectors to local values
	 * obtained from the WsdlEditor.
	 */    
	public void init(){
		errors = editor.getErrorVector();
		warnings = editor.getWarningVector();
		wsdlErrors = editor.getWSDLErrorVector();
	}

	/**
	 * Clears the markers and, if requested, creates them again.
	 */    
	private void refreshMarkers(boolean createMarker) {
		if (XmlEditorUtils.getEditorResource(editor)==null)
			return;
		// Until init has fetched both vectors, nothing is cleared or created here.
		if (errors == null || warnings == null)
			return;
		clearTask();
		if (!createMarker)
			return;
		createAllMarkers();
	}

	/**
	 * Creates ERROR and WSDL ERROR, followed by WARNING markers
	 */    
	private void createAllMarkers() {
		// If there are no errors, warnings, or WSDL errors, we need to create a
		// dummy INFO
		// marker.
		if (errors.isEmpty() && warnings.isEmpty() && wsdlErrors.isEmpty()) {
			// An INFO marker carrying DOC_VALIDATE stands for a result with no problems.
			createValidationMarker();
		}
		// otherwise we create all error, warning, and
		// wsdlerror markers.
		else {
			createErrorMarkers();
			createWsdlErrorMarkers();
			createWarningMarkers();
		}
	}       
        
    /**
     * Creates ERROR markers for the WsdlEditor. These markers take the message
     * text and the line number from the errors vector. If the vector's size is
     * 0 we do not create any markers.
     */
    private void createErrorMarkers() {

        IResource editorResource = XmlEditorUtils.getEditorResource(editor);

        if (editorResource == null) {
            return;
        }

        // A CoreException on any marker ends the loop, so later entries get no marker.
        try {
            // errors is read in pairs: a message at one index and its line number, as a decimal
            // string, at the next. For example, ["Unexpected end", "12"] yields one ERROR marker
            // on line 12. A lone trailing message is dropped.
            for (int i = 0; i < errors.size(); i++) {
                String message = errors.get(i).toString();
                // This steps to the location entry. The loop's own increment then moves on to the
                // next message.
                i++;

                if (errors.size() <= i) {
                    return;
                }
                String location = errors.get(i).toString();
                // we can cast this as we know that the provided location string
                // will be numeric
                IMarker marker = editorResource
                        .createMarker("org.eclipse.core.resources.problemmarker"); //$NON-NLS-1$
                marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
                marker.setAttribute(IMarker.MESSAGE, message);
                // A location that is not a decimal integer throws NumberFormatException, which the
                // CoreException handler does not catch.
                marker.setAttribute(IMarker.LINE_NUMBER, Integer
                        .parseInt(location));
                marker.setAttribute(IMarker.DONE, true); //$NON-NLS-1$
                // Stops once fewer than two entries follow. With size 4 and i = 3, 4 < 5 ends the
                // loop.
                if (errors.size() < i + 2) {
                    return;
                }
            }
        } catch (CoreException e) {
            // TODO: handle exception
            e.printStackTrace();
        }
    }       

    /**
     * Creates WSDL_ERROR markers for the WsdlEditor. These markers take the
     * message text from the wsdlErrors vector. If the vector's size is 0 we do
     * not create any markers.
     */
    private void createWsdlErrorMarkers() {

        IResource editorResource = XmlEditorUtils.getEditorResource(editor);

        if (editorResource == null) {
            return;
        }

        try {
            // One marker per entry, and these markers carry no line number.
            for (int i = 0; i < wsdlErrors.size(); i++) {
                String message = wsdlErrors.get(i).toString();
                IMarker marker = editorResource
                        .createMarker("org.eclipse.core.resources.problemmarker"); //$NON-NLS-1$
                marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
                marker.setAttribute(IMarker.MESSAGE, message);
                marker.setAttribute(IMarker.DONE, true); //$NON-NLS-1$
            }
        } catch (CoreException e) {
            // TODO: handle exception
            e.printStackTrace();
        }
    }

    /**
     * Creates WARNING markers for the WsdlEditor. These markers take the
     * message text and the location from the warnings vector. If the vector's
     * size is 0 we do not create any markers.
     */
    private void createWarningMarkers() {

        IResource editorResource = XmlEditorUtils.getEditorResource(editor);

        if (editorResource == null) {
            return;
        }

        try {
            for (int i = 0; i < warnings.size(); i++) {
                String message = warnings.get(i).toString();
                i++;

                if (warnings.size() <= i) {
                    return;
                }
                String location = warnings.get(i).toString();
                IMarker marker = editorResource
                        .createMarker("org.eclipse.core.resources.problemmarker"); //$NON-NLS-1$
                marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
                marker.setAttribute(IMarker.MESSAGE, message);
                // Warning locations are stored as text in LOCATION rather than parsed into a line
                // number, so any string is accepted.
                marker.setAttribute(IMarker.LOCATION, location);
                marker.setAttribute(IMarker.DONE, true); //$NON-NLS-1$
                if (warnings.size() < i + 2) {
                    return;
                }
            }
        } catch (CoreException e) {
            // TODO: handle exception
            e.printStackTrace();
        }
    }       
    
	/**
	 * Returns the status line manager of the active multi-page editor, or null.
	 */	
	private IStatusLineManager getStatusLineManager2 () 
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench()
			.getActiveWorkbenchWindow();
		if (window == null) {
			return null;
		}

		IWorkbenchPage page = window.getActivePage();
		if (page == null) {
			return null;
		}
		// This local hides the editor field. The status line returned belongs to the active
		// editor, which need not be this one.
		IEditorPart editor = page.getActiveEditor();
		if (editor == null) {
			return null;
		}

		IEditorSite site = editor.getEditorSite();

		IEditorActionBarContributor contributor = 
			site.getActionBarContributor();
		// Any other contributor type yields null, and setStatusMessage then does nothing.
		if (contributor instanceof MultiPageEditorActionBarContributor) {
			return ((MultiPageEditorActionBarContributor) contributor)
				.getActionBars().getStatusLineManager();
		}
		return null;
	}
	
	/**
	 * Sets the status line message
	 */	
	private void setStatusMessage (String message){
		IStatusLineManager mgr = getStatusLineManager2();
		if (mgr == null)
			return;
		mgr.setMessage(message);
	}
	
	/**
	 * Creates a validation marker, which can be done if there are no errors, warnings or WsdlErrors.
	 */
	private void createValidationMarker (){
		IResource editorResource = XmlEditorUtils.getEditorResource(editor);

		if (editorResource == null) {
			return;
		}

		try {
			IMarker marker = editorResource
					.createMarker("org.eclipse.core.resources.problemmarker");
			//set general info
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
			marker.setAttribute(IMarker.MESSAGE, ErrorConstants.DOC_VALIDATE);
			marker.setAttribute(IMarker.DONE, true);
		} catch (CoreException e) {
			// TODO: handle exception
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears task markers
	 */
	public void clearTask() {
		IResource editorResource = XmlEditorUtils.getEditorResource(editor);
		//remove old markers 
		if (editorResource == null) {
			return;
		}

		try {
			// Problem markers of this editor's file, subtypes included.
			editorResource.deleteMarkers(
					"org.eclipse.core.resources.problemmarker", true,
					IResource.DEPTH_INFINITE);
			editorResource.deleteMarkers(
					IMarker.DONE, true, IResource.DEPTH_INFINITE);		
		} catch (CoreException e) {
			// TODO: handle exception
			e.printStackTrace();
		}
	}  
}
