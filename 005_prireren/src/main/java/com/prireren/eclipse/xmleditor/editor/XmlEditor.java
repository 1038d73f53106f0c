/*
 * Abstract XML text editor base that installs a document provider, a source viewer configuration,
 * a help context and a preference store that checks the XML plug-in preferences before the general
 * editor ones. Preference changes go to the reconciler delay, the tab width or the content assist
 * settings, and always end in the inherited handling. getAdapter supplies the parser bundle, a
 * lazily built status line, and the outline, property sheet and source viewer objects. Save As
 * asks for a target file, writes the current document to it inside a workspace operation, and
 * switches the input only when the save succeeds.
 */
package com.prireren.eclipse.xmleditor.editor;

import com.prireren.eclipse.models.content.XmlContentTypeRegistry;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.actions.EncodingDocumentAction;
import com.prireren.eclipse.xmleditor.actions.FormatXmlFragmentAction;
import com.prireren.eclipse.xmleditor.codeassist.XmlContentAssistant;
import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;
import com.prireren.eclipse.xmleditor.preferences.ContentAssistPreference;
import com.prireren.eclipse.xmleditor.viewersupport.XmlSourceViewerConfiguration;
import com.prireren.eclipse.xmleditor.viewersupport.XmlTextTools;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.ide.editors.ExtendedTextEditor;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.reconciler.AbstractReconciler;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.editors.text.EditorsUI;
import org.eclipse.ui.part.EditorActionBarContributor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorSite;
import org.eclipse.ui.texteditor.ChainedPreferenceStore;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IEditorStatusLine;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;

/**
 * This source editor has configuration of help context, preference store,
 * adapter. It provide the outline page, the reconciler, and the formatter.
 */
public abstract class XmlEditor extends ExtendedTextEditor {

	private IEditorStatusLine statusLine;

	/**
	 * Creates the editor with its document provider and source viewer
	 * configuration.
	 */
	public XmlEditor() {
		// Provider and configuration are set during construction, so subclass overrides of the two
		// factory methods run before any subclass field initializers.
		super();
		setDocumentProvider(createDocumentProvider());
		setSourceViewerConfiguration(createSourceViewerConfiguration());
		setHelpContextId("com.prireren.xmlstudio.xmleditor.help.xml_editor_context");
		XmlStudioUserManager.getDefault().refresh();
	}


	/**
	 * Create the source viewer configuration
	 * 
	 * @return SourceViewerConfiguration
	 */
	protected SourceViewerConfiguration createSourceViewerConfiguration() {
		// The configuration shares the plug-in's single XmlTextTools instance.
		XmlTextTools tools = XmlPlugin.getDefault().getXmlTextTools();
		return new XmlSourceViewerConfiguration(tools, this);
	}

  
  /**
	 * Create the document provider
	 * 
	 * @return IDocumentProvider
	 */
	protected IDocumentProvider createDocumentProvider() {
		return new XMLDocumentProvider();
	}

	/* (non-Javadoc)
	 * Method declared on AbstractTextEditor
	 */
	protected void handlePreferenceStoreChanged(PropertyChangeEvent event) {
		// The finally block makes the inherited handling run even after the early returns below.
		try {

			ISourceViewer sourceViewer = getSourceViewer();
			// Before the viewer exists there is nothing to update locally, but the event still
			// reaches the superclass.
			if (sourceViewer == null)
				return;

			String property = event.getProperty();
			// For the reconcile-time key, a reconciler of type AbstractReconciler gets its delay
			// set, and no other branch is tried.
			if("com.prireren.xmleditor.validaor.reconciletime".equals(property)) {
				IReconciler reconciler = 
          getSourceViewerConfiguration().getReconciler(getSourceViewer());
				if (reconciler instanceof AbstractReconciler) {
					int delay = 12;
					((AbstractReconciler) reconciler).setDelay(delay);
				}
				return;
			}
			
			// The new tab width may arrive as an Integer or a String; for example "8" sets 8, and
			// -1 maps back to the default of 4.
			if("com.prireren.xstudio.ui.editor.tab.width".equals(property)) {
				int tabSize = 4;
				Object newValue = event.getNewValue();
				if (newValue instanceof Integer)
					tabSize = (Integer) event.getNewValue();
				else if (newValue instanceof String)
					tabSize = Integer.parseInt((String) event.getNewValue());
				
				if(tabSize == -1) {
					tabSize = 4;
				}
				sourceViewer.getTextWidget().setTabs(tabSize);
				return;
			}
			
			// Every other property is passed to ContentAssistPreference, but only when both the
			// viewer and its assistant are the XML types.
			if (sourceViewer instanceof XmlSourceViewer) {
				IContentAssistant contentAssistant = 
          ((XmlSourceViewer) sourceViewer).getContentAssistant();
				if (contentAssistant instanceof XmlContentAssistant) {
					ContentAssistPreference.changeConfiguration(
						(XmlContentAssistant) contentAssistant,
						getPreferenceStore(),
						event);
				}
			}
		} finally {
			super.handlePreferenceStoreChanged(event);
		}
	}

	/*
	 * Provides the parser bundle, status line, outline page, property page
	 * and source viewer adapters.
	 */
	public Object getAdapter(Class required) {
		// The tests run in order.
		if (IPlugableParserBundle.class.equals(required)) {
			// Get the MimeType from the editor nature
			String mimetype =
				XmlContentTypeRegistry.getDefault().getMimeType(
					getEditorNature());
			return MimeTypeRegistry.getDefault().getParameterValue(
				"grp.resources",
				mimetype,
				"mime.res.parser");
		} else if(IEditorStatusLine.class.equals(required))
    {
			// Built on the first request, and only when both a status line manager and a selection
			// provider exist; otherwise null is returned and creation is tried again on the next
			// request.
			if (statusLine == null) {
				IStatusLineManager statusLineManager = getStatusLineManager();
				ISelectionProvider selectionProvider =
					getSelectionProvider();
				if (statusLineManager != null && selectionProvider != null)
					statusLine =
						new XmlEditorStatusLine(
							statusLineManager,
							selectionProvider);
			}
			return statusLine;
		} else if(IContentOutlinePage.class.equals(required))
    {
      return getOutlinePage();
		} else if(IPropertySheetPage.class.equals(required))
    {
      return getPropertySheetPage();
		} else if(ISourceViewer.class.equals(required))
    {
			return getSourceViewer();
		} else {
			return super.getAdapter(required);
		}
	}


    /**
     * Asks for a target path, saves the current document under a new file input, and updates the
     * progress monitor's canceled flag to match the outcome.
     */
    protected void performSaveAs(IProgressMonitor progressMonitor) {
        Shell shell= getSite().getShell();
        final IEditorInput input= getEditorInput();
        
        SaveAsDialog dialog= new SaveAsDialog(shell);
        
        // A non-file input has no original file, so the dialog opens without a preset name.
        IFile original= (input instanceof IFileEditorInput) ? ((IFileEditorInput) input).getFile() : null;
        if (original != null)
            dialog.setOriginalFile(original);
        
        dialog.create();
        
        IDocumentProvider provider= getDocumentProvider();
        
        // If the underlying file was deleted, the dialog shows a warning that names the original
        // file.
        if (provider.isDeleted(input) && original != null) {
            String message= MessageFormat.format(XmlUIMessages.getString("Editor.warning.save.delete"), new Object[] { original.getName()}); //$NON-NLS-1$
            dialog.setMessage(message, IMessageProvider.WARNING);
        }
        
        // Both a cancelled dialog and an empty result mark the monitor as canceled and leave the
        // input unchanged.
        if (dialog.open() == Window.CANCEL) {
            if (progressMonitor != null)
                progressMonitor.setCanceled(true);
            return;
        }
        
        IPath filePath= dialog.getResult();
        if (filePath == null) {
            if (progressMonitor != null)
                progressMonitor.setCanceled(true);
            return;
        }
        
        IWorkspace workspace= ResourcesPlugin.getWorkspace();
        // The path is resolved against the workspace root, so the target file need not exist yet.
        IFile file= workspace.getRoot().getFile(filePath);
        final IEditorInput newInput= new FileEditorInput(file);
        
        boolean success= false;
        try {
            
            // aboutToChange is paired with changed in the finally block, so the provider is
            // notified on success and on failure alike.
            getDocumentProvider().aboutToChange(newInput);
            
            ProgressMonitorDialog pmdialog= new ProgressMonitorDialog(shell);
            
            // Runs in the UI thread (fork false) but can be cancelled; it saves the document of
            // the current input to newInput with overwrite enabled.
            pmdialog.run(false, true, new WorkspaceModifyOperation() {
            public void execute(IProgressMonitor monitor) throws CoreException {
            	getDocumentProvider().saveDocument(monitor, newInput, getDocumentProvider().getDocument(getEditorInput()), true);
            }
            });
            
            // Reached only when the operation returns normally; an InterruptedException leaves
            // success false and shows no dialog.
            success= true;
        } catch (InterruptedException x) {
        } catch (InvocationTargetException x) {
            // A CoreException cause's status severity chooses information, warning or error.
            // Any other cause opens an error dialog.
            Throwable t= x.getTargetException();
            String title= XmlUIMessages.getString("Editor.error.save.title"); //$NON-NLS-1$
            // The dialog text embeds the message of the exception thrown inside the save
            // operation.
            String msg= MessageFormat.format(XmlUIMessages.getString("Editor.error.save.message"), new Object[] { t.getMessage()}); //$NON-NLS-1$
            if (t instanceof CoreException) {
                CoreException cx= (CoreException) t;
                
                IStatus status= cx.getStatus();
                if (status != null) {
                    switch (status.getSeverity()) {
                        case IStatus.INFO :
                            MessageDialog.openInformation(shell, title, msg);
                            break;
                        case IStatus.WARNING :
                            MessageDialog.openWarning(shell, title, msg);
                            break;
                        default :
                            MessageDialog.openError(shell, title, msg);
                    }
                } else {
                    MessageDialog.openError(shell, title, msg);
                }
            } else {
                MessageDialog.openError(shell, title, msg);
            }
        } finally {
            getDocumentProvider().changed(newInput);
            // The editor switches to the new file only after a successful save; on failure it
            // keeps the old input.
            if (success)
                setInput(newInput);
        }
        
        if (progressMonitor != null)
            progressMonitor.setCanceled(!success);
    }

	 /**
	   * Create actions to toolbar or Xml menu
	   */
	  protected void createActions() {
			super.createActions();
	
	      // Content assist takes its labels from the "XmlContentAssist." resource prefix and is
	      // bound to Ctrl+Space, given as the space character with SWT.CTRL and -1 for no key
	      // code.
	      Action action= new ContentAssistAction(XmlUIMessages.getResourceBundle(), "XmlContentAssist.", this);
	      action.setId("XmlContentAssist");
	      setAction("XmlContentAssist", action);
	      setActionActivationCode("XmlContentAssist", ' ', -1, SWT.CTRL);
	      
	      XmlActionsPool.registerAction(
					this,
					IDEConstants.XML_DOCUMENT_FORMAT_ACTION_ID,
					new FormatXmlFragmentAction());
	      // The format action is marked as selection dependent so its state follows the text
	      // selection; the encoding action is not marked.
	      markAsSelectionDependentAction(
					IDEConstants.XML_DOCUMENT_FORMAT_ACTION_ID,
					true);
	      XmlActionsPool.registerAction(
					this,
					IDEConstants.XML_DOCUMENT_ENCODING_ACTION_ID,
					new EncodingDocumentAction());
		}

  /**
   * Prefers the action bars of a contributor of either known type. When there is no contributor
   * and the site is a MultiPageEditorSite, that site's action bars are used instead; a contributor
   * of any other type yields null.
   */
  protected IStatusLineManager getStatusLineManager() {
    IEditorActionBarContributor contributor = getEditorSite().getActionBarContributor();
    
    IActionBars actionBars=null;
    if(contributor==null && getSite() instanceof MultiPageEditorSite){
    	MultiPageEditorSite multiPageEditorSite=(MultiPageEditorSite)getSite();
    	actionBars=multiPageEditorSite.getActionBars();
    }
    
    if (contributor != null && contributor instanceof EditorActionBarContributor) {
			EditorActionBarContributor editorContributor= (EditorActionBarContributor) contributor;
			actionBars= editorContributor.getActionBars();
		} else if (contributor != null && contributor instanceof BasicEditorActionContributor) {
      BasicEditorActionContributor editorContributor= (BasicEditorActionContributor) contributor;
      actionBars= editorContributor.getActionBars();
    }
    
    if (actionBars == null)
			return null;
		return actionBars.getStatusLineManager();
  }

	protected abstract IPropertySheetPage getPropertySheetPage();

	/**
	 * Releases the annotation access and the status line.
	 */
	public void dispose() {
		// Both references are cleared before the inherited teardown; the status line is rebuilt
		// only if an adapter request comes after this.
		fAnnotationAccess = null;
		statusLine = null;
		super.dispose();
	}
  
  protected IPreferenceStore createPreferenceStore() {
    IPreferenceStore xmlStore=
      XmlPlugin.getDefault().getPreferenceStore();
    IPreferenceStore uiStore=
			EditorsUI.getPreferenceStore();
		// The XML plug-in store is consulted first, so its values take precedence over the general
		// editor store for keys present in both.
		return new ChainedPreferenceStore(new IPreferenceStore[]{xmlStore, uiStore});
  }
}
