package com.prireren.xmlstudio.ide.wizards;

import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.viewers.providers.MimeTypeInformationProvider;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

/**
 * Template Wizard Page for the XML Studio IDE resources.
 */

public abstract class AbstractMIMEResourceCreationWizardPage 
                      extends WizardNewFileCreationPage {		 
    
	private final static int TEXT_FIELD_WIDTH = 250; 
	
	// MIME type selection GUI components
	private ComboViewer mimeTypeViewer;
	
	// Event Listeners
	private InternalSelectionListener selectionListener;
	
    /**
     * A constructor..
     *
     * @param pageName the <code>String</code> page name
     * @param selection the initial structural selection
     */
    public AbstractMIMEResourceCreationWizardPage(String pageName,
                                                  IStructuredSelection selection) {
        super(pageName, selection);
    }
    
    /**
     * Builds the page inside an extra composite so that the controls from createExtraControls sit
     * above the standard file-name controls.
     */
    public final void createControl(Composite parent){
        
        Composite composite= new Composite(parent, SWT.NULL);
        GridLayout layout= new GridLayout();
        GridData data= new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_FILL);
        composite.setLayout(layout);
        composite.setLayoutData(data);
        composite.setFont(parent.getFont());
        createExtraControls(composite);
        // The superclass sets its own composite as the page control here. The call below replaces
        // it with the outer composite, so it must stay after this one.
        super.createControl(composite);
        
        setControl(composite);
        
    }
    
    /**
     * One shared listener is created on first use, so the same object can be added to and removed
     * from viewers.
     */
    protected ISelectionChangedListener getSelectionListener(){
        if(selectionListener == null){
            selectionListener = new InternalSelectionListener();
        }
        return selectionListener;
    }
    
    /**
     * Creates the list viewer used to select the MIME types.
     */
    protected void createMIMETypeViewer(Composite parent, String comboName, String mimeType){
        mimeTypeViewer = SWTViewerUtils.createComboViewer(parent, comboName);
        mimeTypeViewer.setContentProvider(MimeTypeInformationProvider.getDefault());
        mimeTypeViewer.setLabelProvider(MimeTypeInformationProvider.getDefault());
        // The list holds the given MIME type and the types compatible with it, and starts on the
        // given type: "text/xml" offers every XML kind, a specific type only itself.
        mimeTypeViewer.setInput(mimeType);
        mimeTypeViewer.setSelection(new StructuredSelection(mimeType));
        mimeTypeViewer.addSelectionChangedListener(getSelectionListener());
    }
    
    /**
     * Sub-classes may override this method if required to create specific
     * controls.
     * @param parent
     */
    protected void createExtraControls(Composite parent){}
    
    /**
     * Sub-classes may override this method if required to create more advanced
     * controls.
     * @param parent
     */
    protected void createAdvancedControls(Composite parent){}
    
    /**
     * Sub-classes may override this method if they allow linking.
     */
    protected void createLinkTarget(){}
    
    /**
     * Adds an extension to the specified name.
     * @param pageName
     * @return
     */
	protected String addExtension(String pageName){
	    // Null or empty names come back unchanged, as do all names when the extension is null or
	    // "*". Any dot counts as an existing extension: with "xml", "doc" becomes "doc.xml" but
	    // "doc.txt" stays as typed.
	    if(pageName==null||pageName.length()==0)return pageName;
	    if(!"*".equals(getResourceExtension())&&(getResourceExtension() != null)){
    	    if(pageName.endsWith("."+getResourceExtension()))return pageName;
    	    if(pageName.indexOf(".")!=-1) return pageName;
    	    else return pageName+"."+getResourceExtension();
	    }else return pageName;
	}
	
	/**
	 * Returns the resource name extension of the selected MIME type.
	 * @return
	 */
	protected String getResourceExtension(){
	    return MimeTypeRegistry.getDefault().getResourceNameExtension(getSelectedMIMEType());
	}
	
	/**
	 * Returns a list viewer that contains the MIME types information.
	 * @return a <code>ComboViewer</code>
	 */
	protected ComboViewer getMimeTypeViewer(){
	    return mimeTypeViewer;
	}
	
	/**
	 * Returns the selected MIME Type.
	 * @return a <code>String</code>
	 */
	public String getSelectedMIMEType(){	
            // Requires createMIMETypeViewer to have run first; otherwise getMimeTypeViewer returns
            // null and this call throws. With no usable selection the type is "text/xml".
            return MimeTypeInformationProvider.getMimeType(getMimeTypeViewer().getSelection(),
                                                           "text/xml");
	}
	
	/* (non-Javadoc)
	 * Method declared on WizardNewFileCreationPage.
	 */
	protected boolean validatePage() {
		boolean valid = super.validatePage();

		String pageName = getFileName();
		String extendedPageName = addExtension(pageName);

		// addExtension returns the same reference when it changes nothing, so this holds only when
		// an extension was appended. In that case the superclass verdict stands only when it objected
		// to something other than an existing resource of the typed name; otherwise the result is
		// false if no container is chosen or the extended file exists, true otherwise.
		if ((extendedPageName != pageName) &&
			(extendedPageName == null || !extendedPageName.equals(pageName))) {

			IPath filePath = getContainerFullPath();

			if (filePath == null) {
				return false;
			}
			if (!valid && !ResourcesPlugin.getWorkspace().getRoot().exists(filePath.append(pageName))) {
				return false;
			}

			// The appended path ends in the extended name, not the typed one, so createFileHandle
			// passes it through without adding a second extension.
			IFile testFile = createFileHandle(filePath.append(extendedPageName));
			if (testFile.exists()) {
				setErrorMessage(IDEErrorMessages.getErrorMessage(61));
				return false;
			}

			setErrorMessage(null);

			valid = true;
		}

		return valid;
	}
	
	/* (non-Javadoc)
     * @see org.eclipse.ui.dialogs.WizardNewFileCreationPage#createFileHandle(org.eclipse.core.runtime.IPath)
     */
    protected IFile createFileHandle(IPath filePath) {
        if ((filePath == null) || (getFileName()==null)||(getFileName().length() == 0)) {
            return super.createFileHandle(filePath);
        }

        IPath path = filePath;
        // Only a path whose last segment is exactly the typed name gets the extension; for example
        // "/p/doc" becomes "/p/doc.xml" for the "xml" extension.
        if (path.lastSegment().equals(getFileName())){
            String pageName = getFileName();
            String extendedPageName = addExtension(pageName);

            boolean is_same_pageName = ((pageName == extendedPageName)||
                    ((pageName!=null) && (pageName.equals(extendedPageName))));

            if (is_same_pageName) {
                return super.createFileHandle(filePath);
            }
            else return super.createFileHandle(path.addFileExtension(getResourceExtension()));
        }else return super.createFileHandle(filePath);
    }

    /**
     * Returns the initial contents of the new file.
     */
    protected abstract InputStream getInitialContents();
    
    /**
     * To be implemented by sub-classes.
     * @param event
     */
    protected abstract void handleMIMETypeChanged(SelectionChangedEvent event);
    
    /**
     * Returns an status for the file linked to the target.
     * @return
     */
    protected IStatus validateLinkedResource() {
        // Linked resources are always accepted, with an OK status and an empty message.
        return EclipseResourceUtils.createStatus(XmlStudioPlugin.getDefault(),IStatus.OK,"");
    }
    
    /**
     * Forwards every MIME type selection change to the subclass hook.
     */
    class InternalSelectionListener implements ISelectionChangedListener{
        public void selectionChanged(SelectionChangedEvent event) {
            handleMIMETypeChanged(event);
        }
    }
}
