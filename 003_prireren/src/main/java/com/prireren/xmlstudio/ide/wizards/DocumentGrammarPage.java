/*
 * Lets the user choose a grammar file, load it, pick one of its root element declarations, and
 * writes a matching root element into the wizard's shared document. A location reaches the text
 * field in three ways: typed, picked in the workspace resource tree (handleEvent copies the URI
 * there), or chosen in a file dialog. Load, or a dialog choice, runs loadDocumentGrammar. It
 * stores the grammar in the superclass, fills the root combo and rebuilds the document through
 * updateDocument. Later changes to the root combo or the content checkbox rebuild the document
 * again, and the Next button depends on the document having a root element.
 */
package com.prireren.xmlstudio.ide.wizards;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.xerces.validator.XMLGrammarManager;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;
import com.prireren.xmlstudio.viewers.providers.FileViewerFilter;
import com.prireren.xmlstudio.viewers.providers.ListContentProvider;
import com.prireren.xmlstudio.viewers.providers.XSComponentViewerSorter;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;
import com.prireren.xmlstudio.xml.schema.SchemaComponentLabelProvider;

import java.util.Collections;
import java.util.List;

import org.apache.xerces.impl.xs.XSGrammarBucket;
import org.apache.xerces.xni.grammars.XSGrammar;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that loads a grammar and selects the root element of the new document.
 */
public class DocumentGrammarPage extends AbstractXMLDocumentWizardPage implements Listener {
	
	// The resource location for the grammar
	private Text locationText;

	// The grammar load button.
	private Button loadButton;
	
	// The grammar browse button.
	private Button browseButton;
	
	// The grammar content button.
	private Button contentButton;
	
	// A selection group for selection information.
	private ResourceContainerSelectionGroup resourceGroup = null;
	
	// Combo viewer to set the root element.
	private ComboViewer rootComboViewer;
	
	
	public DocumentGrammarPage(String pageName, IStructuredSelection currentSelection) {
		super(pageName);
		// The selection is stored before any control exists, so that createControlInternal can use
		// it to preselect a folder in the resource tree.
		setSelection(currentSelection);
	}

	// Override method
	public Control createControlInternal(Composite parent) {
		// root composite.
		Composite composite = createPageComposite(parent);
		
		// Grammar group.
		Group group = new Group(composite, SWT.NULL);
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		group.setLayout(new GridLayout(3,false));
		group.setText(IDEUserResources.getString(GRAMMAR_COMPONENT_PREFIX + "label.resource"));
		
		// Text field.
		locationText = new Text(group, SWT.BORDER);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        locationText.setLayoutData(data);
        locationText.addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e) {
				// Focus alone enables Load, even when the field is empty; a blank location is
				// rejected later in loadDocumentGrammar, which shows an error message.
				loadButton.setEnabled(true);
			}

			public void focusLost(FocusEvent e) {}
		});
        
        // browse button.
        browseButton = new Button(group,SWT.PUSH);
        GridData gd = new GridData();
        gd.widthHint = IDialogConstants.BUTTON_WIDTH;
        browseButton.setLayoutData(gd);
        browseButton.setText(IDEUserResources.getString(GRAMMAR_COMPONENT_PREFIX + "button.browse"));
        // Browse, Load and the content checkbox share one lazily created listener, and
        // handleControlSelection tells them apart by the event source.
        browseButton.addSelectionListener(getSelectionListener());
        
        // load button
        loadButton = new Button(group, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = IDialogConstants.BUTTON_WIDTH;
        loadButton.setLayoutData(gd);
        loadButton.setText(IDEUserResources.getString(GRAMMAR_COMPONENT_PREFIX + "button.load"));
        loadButton.addSelectionListener(getSelectionListener());
        
        // repository tree.
        resourceGroup = new ResourceContainerSelectionGroup(group, this, false, "",false,true,true,null);
        resourceGroup.setFilter(FileViewerFilter.getGrammarResourceFilter());
        
        // set any selected container.
        IResource container = SelectionUtils.toSelectedFolder(getSelection());
        // A folder is preselected only when the wizard's incoming selection yields one; otherwise
        // the tree keeps its default state.
        if ((resourceGroup != null) && (container != null)){
        	resourceGroup.setSelectedContainer(container);
        }
        
        // layout for the container selection group.
        gd = new GridData(GridData.FILL_BOTH);
        // The text field and the two buttons fill the three columns of the first row, so the tree
        // spans all three columns below them.
        gd.horizontalSpan = 3;
        resourceGroup.setLayoutData(gd);

        // root group
        group = new Group(composite, SWT.NULL);
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // There are four equal columns: the label takes a full row, then the combo takes two
        // columns, the checkbox one, and the last column stays empty.
        group.setLayout(new GridLayout(4, true));
        
        // Top content's Label.
        Label rootLabel = new Label(group,SWT.NULL);
        rootLabel.setText(IDEUserResources.getString(GRAMMAR_COMPONENT_PREFIX+"label.root"));
        gd = new GridData();
        gd.horizontalSpan = 4;
        rootLabel.setLayoutData(gd);
        
        // combo viewer.
        rootComboViewer = new ComboViewer(group, SWT.READ_ONLY | SWT.BORDER);
        rootComboViewer.setLabelProvider(SchemaComponentLabelProvider.getDefault());
        rootComboViewer.setContentProvider(ListContentProvider.getDefault());
        rootComboViewer.addSelectionChangedListener(getSelectionChangedListener());
        rootComboViewer.setSorter(new XSComponentViewerSorter());
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        rootComboViewer.getControl().setLayoutData(gd);
        
        // content button.
        contentButton = new Button(group,SWT.CHECK);
        contentButton.setText(IDEUserResources.getString(GRAMMAR_COMPONENT_PREFIX + "button.content"));
        // Content generation starts checked, but the box stays disabled until a grammar is loaded,
        // and it is re-enabled after each load attempt.
        contentButton.setSelection(true);
        contentButton.addSelectionListener(getSelectionListener());
        contentButton.setEnabled(getGrammar() != null);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        contentButton.setLayoutData(gd);
        
        // Initial viewer configuration.
        handleEvent(null);
        
        return composite;
	}
	
	
	public void handleEvent(Event e) {
		 // Whatever this disables, the final state of Load is set below: updateLocationField
		 // enables it, then it is enabled only when the tree's selected resource is a file.
		 if ((resourceGroup == null)||(resourceGroup.getSelectedContainerURI() == null)){
		 	loadButton.setEnabled(false);
		 }
		 IResource selectedResource = resourceGroup.getSelectedResource();
		 // The container URI is copied into the text field without loading it; the user must still
		 // press Load.
		 updateLocationField(resourceGroup.getSelectedContainerURI(),true,false);
		 boolean enabled = (selectedResource != null) && (selectedResource.getType() == IResource.FILE);
		 loadButton.setEnabled(enabled);
	}
	
	
	public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible){
            // Focus goes to the location field each time the page is shown, so the user can type a
            // grammar location at once.
            locationText.setFocus();   
        }        
    }
	
	
	protected void browseResources() {
		FileDialog dialog = new FileDialog(getShell());
		dialog.setFilterExtensions(MimeTypeRegistry.PATTERN_XML_GRAMMAR);
		String value = dialog.open();
		// If the dialog is cancelled it returns null, and the field and the current grammar stay
		// unchanged. A chosen path is written to the field and loaded straight away.
		if(value == null){
			return;
		}else{		
			updateLocationField(value,true,true);
		}
	 }
	
	protected void updateLocationField(String uri,boolean updateLocationString,boolean reloadFile){
		 loadButton.setEnabled(true);
		 if (uri == null) {
	            uri = "";
	         }
		 if (locationText != null && !locationText.isDisposed() && updateLocationString) {
	            locationText.setText(uri);
	     }
		 // The load reads the text field, not the uri argument. A call with updateLocationString
		 // false and reloadFile true therefore loads whatever the field already holds.
		 if(reloadFile){
		 	loadDocumentGrammar();
		 }
	}
	
	
	protected void updateDocument(){
		// The combo selection is reduced to one object. populateDocument clears the document first
		// and adds a root only for an element declaration, so an empty combo leaves the document
		// without a root.
		populateDocument(SelectionUtils.toSingletonSelection(rootComboViewer.getSelection()),needGenerateContent());
	}
	
	
	protected boolean needGenerateContent(){
		// This returns false before the checkbox is created, so at that point only a bare root
		// element would be generated.
		return contentButton != null && contentButton.getSelection();
	}
		

	protected void loadDocumentGrammar(){
		// The list starts empty, so on any failure the finally block clears the combo rather than
		// keeping roots from an earlier grammar.
		List list = Collections.EMPTY_LIST;
		try {
			String grammarResourceName = locationText.getText();
			if((grammarResourceName == null)||(grammarResourceName.trim().length() == 0)){
				throw new Exception(IDEErrorMessages.getErrorMessage(92));
			}
			LocationManager manager = LocationManager.getDefault();
			String documentURI = manager.getURI(grammarResourceName);
			// load the grammar.
			XSGrammar grammar = XMLGrammarManager.getDefault().loadDocumentSchemaGrammar(documentURI);
			// populate the grammar bucket
			XSGrammarBucket bucket = new XSGrammarBucket();
			
			XMLGrammarManager.getDefault().putGrammar(bucket,grammar,false);
			
			list = PSVIInformationProvider.getDefault().getRootElementComponents(bucket, null, true);

			// The grammar is stored only after the root list has been computed. A failure at any
			// earlier step leaves the catch block to set it to null.
			super.setGrammar(grammar);
			// After a successful load, Load stays disabled until the text field gains focus or the
			// tree selection changes.
			loadButton.setEnabled(false);
		}catch(Exception ex){
			super.setGrammar((XSGrammar)null);
			loadButton.setEnabled(true);
			// The message is the grammar-loader error text followed directly by the exception's
			// own message.
			MessageManager.getDefault().showErrorMessage(IDEErrorMessages.getErrorMessage(91)+ex.getMessage());
		}finally{
			// This runs after both success and failure. On failure the combo is emptied, and
			// updateDocument then clears the document's content.
			rootComboViewer.setInput(list);
			if(!list.isEmpty()){
				rootComboViewer.setSelection(SelectionUtils.createSelection(list.get(0)));
			}
			updateDocument();
			contentButton.setEnabled(getGrammar() != null);
			// The page is marked complete even after a failed load; moving on is still gated by
			// canFlipToNextPage.
			setPageComplete(true);
		}
	}

	// Override method.	
	protected void handleControlSelection(SelectionEvent e) {
		if(e.getSource() == loadButton){
			runBusy(new Runnable(){
				public void run() {
					// Loading runs through runBusy, which shows a busy indicator until the grammar
					// has been read and the document rebuilt.
					loadDocumentGrammar();
				}
			});
		}else if(e.getSource() == browseButton){
			browseResources();
		}else if(e.getSource() == contentButton){
			// Toggling the checkbox rebuilds the document, with or without attribute values and
			// content, for the same root declaration.
			updateDocument();
		}
	}

	// Override method
	protected void handleSelectionChanged(SelectionChangedEvent event) {
		// The root combo is the only viewer given this listener here, so choosing another root
		// rebuilds the document.
		updateDocument();
	}


	 public boolean canFlipToNextPage(){
		 // Next becomes available only once populateDocument has appended a root element to the
		 // wizard's document.
		 return DOMOperations.toRootElement(getDocument()) != null;
	 }
}
