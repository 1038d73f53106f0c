/*
 * Non-modal dialog for typing an XPath query and sending it to the XPath view, kept as a single
 * static instance. execute reuses activeDialog or creates one, and passes it the new XPathQuery.
 * The Evaluate button or Shift+Enter runs OnClickEvaluate: it stores the cleaned query text in the
 * XPathQuery and in a static history, then hands the query to the view's inputChanged. Evaluate is
 * the OK button, yet it does not close the dialog. close proceeds only after buttonPressed or
 * handleShellCloseEvent has set closeRequested. The template combo replaces the text with a query
 * generated from the editor's current DOM selection.
 */
package com.prireren.eclipse.xmleditor.xpathbuilder;

import com.prireren.core.utils.StringFormatter;
import com.prireren.eclipse.xmleditor.xpathbuilder.text.IXPathVacabluary;
import com.prireren.eclipse.xmleditor.xpathbuilder.text.XPathViewerConfiguration;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.XmlStudioUserManager;
import com.prireren.xmlstudio.ide.editors.EditorModelProvider;
import com.prireren.xmlstudio.swtutils.MultiTextBox;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.DefaultPartitioner;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class XPathEvaluateDialog extends Dialog {

	/**
	 * Shown when the query has no string of its own, and never stored in the history.
	 */
	private static final String DEFAULT_QUERY=XPathMessages.getString("xpath.dquery");	
	private boolean closeRequested=false;
	/**
	 * Set by the constructor, and cleared when close succeeds or when execute finds its shell
	 * disposed.
	 */
	private static XPathEvaluateDialog activeDialog;
	
	public static XPathEvaluateDialog getActiveDialog(){
		return activeDialog;
	}
	
	public XPathEvaluateDialog(Shell parentShell,XPathQuery query) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.RESIZE);
		// Without blocking, open returns at once and the user can keep working in the editor.
		setBlockOnOpen(false);
		setXPathQuery(query);
		activeDialog=this;
	} 
	/**
	 * @param query The query to set.
	 */
	public void setXPathQuery(XPathQuery query) {
		this.query = query;
		// Before the buttons exist only the query is stored; createButtonsForButtonBar calls this
		// again to apply the enablement.
		if (evaluateButton==null) return;
		if (this.query==null || this.query.getDocument()==null) evaluateButton.setEnabled(false);
		else evaluateButton.setEnabled(true);
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
	    shell.setText(XPathMessages.getString("xpath.dlg.caption"));
	}
	
	protected void buttonPressed(int id){
		// Every button except OK allows closing; OK leads to close, which refuses, so evaluating
		// keeps the dialog open.
		if (id!=IDialogConstants.OK_ID) closeRequested=true;
		super.buttonPressed(id);
	}
	
	/**
	 * Add buttons to button bar.
	 * @see Dialog#createButtonsForButtonBar(Composite)
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		evaluateButton= createButton(parent, IDialogConstants.OK_ID, XPathMessages.getString("xpath.button.eval"),true);
		createButton(parent, IDialogConstants.CANCEL_ID, XPathMessages.getString("xpath.button.close"),false);
		// JFace builds the dialog area before the button bar, so queryText already exists here.
		queryText.setFocus();
		String defaultQ=DEFAULT_QUERY;
		if (query!=null && query.getQueryString()!=null) {
			defaultQ=query.getQueryString(); 
		}
		
		queryText.setText(defaultQ);
		// history is created in execute; a HashSet gives no insertion order, so the combo entries
		// appear in hash order.
		Object[] hist=history.toArray();
		for(int i=0;i<hist.length;i++)
			queryText.add((String)hist[i]);
	    // createButton already routes clicks to buttonPressed; this second listener performs the
	    // actual evaluation on the same click.
	    evaluateButton.addSelectionListener(new SelectionAdapter() {
	    			public void widgetSelected(SelectionEvent e) {
	    		 		OnClickEvaluate();
	    			}
	    		});
		setXPathQuery(query);
	}
	
	public void OnClickEvaluate() {
		// The dialog does nothing when the user manager check fails.
		if (!XmlStudioUserManager.getDefault().isRegistered(this,1)) return;
		try {
			// The text is committed first so that the view receives the updated query string.
			commitQuery();

			XPathQueryView qview=(XPathQueryView)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(IDEConstants.XPATH_VIEW_ID);
			if (qview!=null && (qview instanceof IContentProvider)) ((IContentProvider)qview).inputChanged(null,null,query);
		} catch (Exception ex){
			// Any failure, including no active window or page, is reported through MessageManager
			// instead of propagating.
			MessageManager.getDefault().showErrorMessage(77,ex);
		}
	}
	
	/**
	 * Creates and returns the contents of this dialog's 
	 * area of the parent composite dialog area.
	 * 
	 * @param parent the parent composite
	 * @return the contents
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite= (Composite) super.createDialogArea(parent);
		GridLayout layout= new GridLayout();
		layout.numColumns= 1;
		layout.marginHeight= 0;
		layout.verticalSpacing= 0;
		composite.setLayout(layout);
		GridData gd= new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		gd.verticalAlignment= GridData.FILL;
		// Asks for a dialog about 85 average characters wide.
		gd.widthHint= convertWidthInCharsToPixels(85);		
		composite.setLayoutData(gd);
		createQueryArea(composite);
		return composite;
	}

	private Button evaluateButton;
	private MultiTextBox queryText;
	private XPathQuery query;
	/**
	 * Static, so the query history is shared by every dialog and kept for the lifetime of the
	 * class; the set also keeps entries unique.
	 */
	private static Set history;
	/**
	 * Action id bound to TAB and Shift+Enter in the query text widget below.
	 */
	private static int contentAssistAction=9357;
	
	protected void createProcessorArea(Composite parent) { 
		// Empty label that fills the first row of the one-column layout.
		new Label(parent,SWT.NONE);
		
		Composite labelBox=new Composite(parent,SWT.NONE);
		labelBox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout= new GridLayout();
		layout.numColumns= 2;
		layout.marginHeight= 0;
		labelBox.setLayout(layout);
		new Label(labelBox,SWT.NONE).setText(XPathMessages.getString("xpath.query.processor.combo.label"));
		processorCombo=new Combo(labelBox,SWT.READ_ONLY);
        processorCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        processorCombo.add(XPathMessages.getString("xpath.query.processor.combo.default"));
        processorCombo.select(0);
		
		new Label(labelBox,SWT.NONE).setText(XPathMessages.getString("xpath.query.comp.usetpl.text"));
		templateCombo=new Combo(labelBox,SWT.READ_ONLY);
		GridData gd=new GridData(GridData.FILL_HORIZONTAL);
		templateCombo.setLayoutData(gd);
		String[] avtpl=XPathExpressionProvider.getDefault().getAvailableTemplates();
        for (int i=0;i<avtpl.length;i++) templateCombo.add(avtpl[i]);
        // Entry 0 stays selected; the listener treats it as "no template" and returns to it after
        // each generation.
        templateCombo.select(0);
        templateCombo.addSelectionListener(new TemplateSelectionListener());
	}
	
	protected void createQueryArea(Composite parent){
		createProcessorArea(parent);
		
		Composite qContainer=new Composite(parent,SWT.NONE);
		GridLayout gl= new GridLayout();
		gl.numColumns= 1;
		gl.marginHeight= 0;
		qContainer.setLayout(gl);
		GridData data= new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		qContainer.setLayoutData(data);
		
		queryText=new MultiTextBox(qContainer,SWT.NONE);
		queryText.getSourceViewer().configure(new XPathViewerConfiguration());
		IDocument document= new Document(""); //$NON-NLS-1$
		queryText.getSourceViewer().setDocument(document);
		IDocumentPartitioner documentPartitioner= new DefaultPartitioner(new RuleBasedPartitionScanner(), IXPathVacabluary.XPATH_DOCUMENT_PARTITIONS);
		// The partitioner is connected to the document before it is installed on it.
		documentPartitioner.connect(document);
		document.setDocumentPartitioner(documentPartitioner);
		queryText.getSourceViewer().getTextWidget().setKeyBinding(SWT.TAB, contentAssistAction);
		queryText.getSourceViewer().getTextWidget().setKeyBinding(SWT.SHIFT | SWT.CR, contentAssistAction);
		queryText.setLabel(XPathMessages.getString("xpathv.exp.label"));
		GridData gd=new GridData(GridData.FILL_HORIZONTAL|GridData.FILL_VERTICAL|GridData.VERTICAL_ALIGN_FILL);
		gd.heightHint=convertHeightInCharsToPixels(10);
		queryText.setLayoutData(gd);
		queryText.addTextWidgetKeyListener(new KeyListener() {
			
			public void keyReleased(KeyEvent e) {
			}
			
			public void keyPressed(KeyEvent e) {
				// Ctrl+Space opens content assist proposals.
				if (e.character==SPACE_CHARACTER && (e.stateMask & SWT.CTRL)!=0){
					queryText.getSourceViewer().doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
					return;
				} else if (e.character==TAB_CHARACTER){
					evaluateButton.forceFocus();
					return;
				}

				if ((e.stateMask & SWT.SHIFT)==0) return; // only SHIFT+ENTER evaluates
				if (e.character==SWT.CR) {
					OnClickEvaluate();
					// Focus returns to the text so the user can edit and evaluate again.
					queryText.setFocus();
				}
			}
		});
	}
	
	/**
	 * ASCII codes compared against KeyEvent.character.
	 */
	static private final int SPACE_CHARACTER=32;
	static private final int TAB_CHARACTER=9;
	
	/**
	 * Opens an XPATH query dialog for the specified query.
	 * @param query 
	 */
	public static int execute(XPathQuery query) {
		Shell shell=XmlIDEUtils.getActiveWorkbenchShell();
		// Without a usable workbench shell no dialog is created and -1 is returned.
		if(shell==null || shell.isDisposed()) return -1;
		return execute(shell,query);
	}

	public static int execute(Shell parentShell,XPathQuery query){
		if (history==null) history=new HashSet();
		// A dialog whose shell was disposed along with its parent cannot be reused.
		if (activeDialog!=null && activeDialog.getShell()!=null && activeDialog.getShell().isDisposed()) activeDialog=null;
		if (activeDialog==null) {
			activeDialog=new XPathEvaluateDialog(parentShell,query);
			// create builds the shell and buttons, so the later setXPathQuery calls can reach the
			// Evaluate button; a reused dialog only receives the new query.
			activeDialog.create();
		}else {
			activeDialog.setXPathQuery(query);
		}
		return activeDialog.open();
	}

	protected ISelection getDOMSelection(){
		// Without a query, template generation sees an empty selection.
		if (query==null) return StructuredSelection.EMPTY;
		return EditorModelProvider.getDefault().getDOMCompatibleSelection(query.getEditorPart());
	}
	
	protected void generateQuery(Object processorId) {
		String query=XPathExpressionProvider.getDefault().generateXPATH(getDOMSelection(),processorId);
		
		// When no expression can be generated, or the text box is already disposed, the current
		// text is left as is.
		if (query==null) return;
		if (queryText==null || queryText.isDisposed()) return;
		queryText.setText(query);
	}

	protected void commitQuery() throws Exception {
		// Leading and trailing whitespace is removed before the readable conversion; "  //item  "
		// is compared as "//item".
		String s=queryText.getText().trim();
		s=StringFormatter.toReadableString(new StringBuffer(s));	
		
		// Only non-empty, new and non-default strings enter the history and the combo; the query
		// string is set even when it is empty.
		if (s.length()>0 && !history.contains(s) && !DEFAULT_QUERY.equals(s)) {
			history.add(s);
			queryText.add(s);
		}
		query.setQueryString(s);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#close()
	 */
	public boolean close() {
		if (closeRequested) {
			boolean closed=super.close();
			if (closed) activeDialog=null;
			// If the superclass refuses to close, closeRequested drops back to false and the
			// dialog stays the active one.
			return (closeRequested=closed);
		} else return closeRequested;
	}

	class TemplateSelectionListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e) {
		}
		public void widgetSelected(SelectionEvent e) {
			int index=templateCombo.getSelectionIndex();
			// Entry 0 is a no-op; entry 2, for example, calls generateQuery with Integer 2 as the
			// processor id.
			if (index<1) return;
			generateQuery(new Integer(index));
			// Resetting to entry 0 lets the same template be chosen again.
			templateCombo.select(0);
		}
	}
	
	private Combo processorCombo,templateCombo;

    public void handleShellCloseEvent(){
    	// Closing from the window frame must also set the flag, or close would refuse.
    	closeRequested=true;
        close();
    }

}
