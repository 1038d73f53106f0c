/*
 * Builds a grammar-support preference block: a MIME type combo sits above a two-tab folder, with
 * validation checkboxes and text fields on the General tab and a table of repository locations on
 * the Repository tab. createContents builds every widget once. After that, the combo's listener
 * sends changes through handleSelectionChanged, which first seeds any missing keys for the new
 * type and then calls updateMimeType to reload the values. The repository list is one
 * comma-separated string that serves as the table viewer's input. Add and remove rewrite that
 * string and store it in the overlay store under the selected MIME type.
 */
package com.prireren.eclipse.xmleditor.preferences.grammar;

import com.prireren.core.utils.StringUtils;
import com.prireren.eclipse.xmleditor.preferences.OverlayPreferenceStore;
import com.prireren.eclipse.xmleditor.preferences.TabFolderLayout;
import com.prireren.eclipse.xmleditor.preferences.formatter.PixelConverter;
import com.prireren.xmlstudio.ide.IDERepositoryManager;
import com.prireren.xmlstudio.ide.MimePreferenceStoreManager;
import com.prireren.xmlstudio.ide.preferences.GrammarSupportOptions;
import com.prireren.xmlstudio.ide.preferences.PreferenceMessages;
import com.prireren.xmlstudio.swtutils.CollectionViewer;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;
import com.prireren.xmlstudio.swtutils.URLEditDialog;
import com.prireren.xmlstudio.viewers.providers.CollectionListProvider;
import com.prireren.xmlstudio.viewers.providers.MimeTypeInformationProvider;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Serves as the selection listener for its own three repository buttons, while MIME combo changes
 * reach it through the inner InternalSelectionListener instead.
 */
public class OptionRepositoryBlock extends OptionsValidatorBlock implements SelectionListener {

    /**
     * Created lazily by getSelectionChangedListener, so one listener instance is registered and
     * reused.
     */
    private OptionRepositoryBlock.InternalSelectionListener selectionListener;
	private PixelConverter pixelConverter;
	private ComboViewer mimeTypeViewer;
	/**
	 * Its input is a String of repository locations joined by commas, not a collection object;
	 * add, remove and updateMimeType all replace that string wholesale.
	 */
	private CollectionViewer repositoryViewer;
	/**
	 * The three buttons stay null until createContents runs, which is why setUseRepository checks
	 * each before use.
	 */
	private Button removeButton;
	private Button addButton;
	private Button refreshButton;

	public OptionRepositoryBlock(GrammarSupportPreferencePage page) {
        setPage(page);
    }

    /**
     * Returns the tab folder, not the MIME composite; both are added directly to parent, so the
     * combo row and the tabs are siblings in the caller's layout.
     */
    protected Control createContents(Composite parent, OverlayPreferenceStore store) {
    	setPreferenceStore(store);
        setShell(parent.getShell());
        setPreferenceStore(store);
        // The same two-value pair is passed to every checkbox built below.
        String[] Bvalues = new String[] {
                "true", "false" };
	    GridLayout layout;
	    GridLayout layout2;
	    GridData data;
	    Composite composite;
	    String key;
    	layout = new GridLayout();
        layout.numColumns = 2;
        composite = new Composite(parent, SWT.NULL);
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        createMimeTypeViewer(composite, "MIME Type", //$NON-NLS-1$
		            "text/xml");
	    // Every widget key below is the base key plus this suffix, so on creation each control is
	    // bound to the text/xml variant of its preference, matching the combo's initial selection.
	    String suffix = "#text/xml";

	    // ---------------------------------------------
	    // Main Tabbed folder
	    // ---------------------------------------------
	    TabFolder tabFolder = new TabFolder(parent, SWT.NULL);
	    tabFolder.setLayout(new TabFolderLayout());
	    data = new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL
	            | GridData.GRAB_VERTICAL);
	    tabFolder.setLayoutData(data);

	    String label;
	    int spinnerSize = 0;
    	pixelConverter = new PixelConverter(parent);
	    // Six average character widths, used as the width of the two numeric text boxes in the
	    // on-the-fly group.
	    spinnerSize = pixelConverter.convertWidthInCharsToPixels(6);
	    // ---------------------------------------------
	    // General tab
	    // ---------------------------------------------
	    layout = new GridLayout();
	    layout.numColumns = 1;
	    data = new GridData();
	    // Fixed width hint for the General tab, independent of the dialog's width.
	    data.widthHint = 768;
	    Composite generalComposite = new Composite(tabFolder, SWT.NULL);
	    generalComposite.setLayout(layout);
	    generalComposite.setLayoutData(data);
	    
	    label = PreferenceMessages.getString("GrammarSupportPreferencePage.validator.useonflyvalidator.label"); //$NON-NLS-1$
	    key = "GrammarSupportPreferencePage.validator.onfly.enabled" + suffix; //$NON-NLS-1$
	    addCheckBox(generalComposite, label, key, Bvalues, 0);

	    // The on-the-fly group and the command group below use the same five checkbox suffixes
	    // (mime_grammar, mix_grammars, combine_grammars, repo_coll, repo_resolver), differing only
	    // in the onfly/command segment of the key.
	    Group onflyGroup = new Group(generalComposite, SWT.SHADOW_ETCHED_IN);
	    onflyGroup.setText(PreferenceMessages.getString("GrammarSupportPreferencePage.validator.useonflyvalidator.group.label")); //$NON-NLS-1$
	    layout2 = new GridLayout();
	    layout2.numColumns = 2;
	    onflyGroup.setLayout(layout2);
	    onflyGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	    label = PreferenceMessages.getString("GrammarSupportPreferencePage.validator.onfly.usedtdvalidator.label"); //$NON-NLS-1$
	    key = "GrammarSupportPreferencePage.validator.onfly.mime_grammar" + suffix; //$NON-NLS-1$
	    addCheckBox(onflyGroup, label, key, Bvalues, 0);

	    label = PreferenceMessages.getString("GrammarSupportPreferencePage.validator.onfly.schemalocationhints.label"); //$NON-NLS-1$
	    key = "GrammarSupportPreferencePage.validator.onfly.mix_grammars" + suffix; //$NON-NLS-1$
	    addCheckBox(onflyGroup, label, key, Bvalues, 0);

	    label = PreferenceMessages.getString("GrammarSupportPreferencePage.validator.onfly.combinegrammars.label"); //$NON-NLS-1$
	    key = "GrammarSupportPreferencePage.validator.onfly.combine_grammars" + suffix; //$NON-NLS-1$
	    addCheckBox(onflyGroup, label, key, Bvalues, 0);

	    label = PreferenceMessages.getString("GrammarSupportPreferencePage.validator.onfly.userepository.label"); //$NON-NLS-1$
	    key = "GrammarSupportPreferencePage.validator.onfly.repo_coll" + suffix; //$NON-NLS-1$
	    addCheckBox(onflyGroup, label, key, Bvalues, 0);
	    
	    label = PreferenceMessages.getString("GrammarSupportPreferencePage.validator.onfly.resolvedoctypeids.label"); //$NON-NLS-1$
	    key = "GrammarSupportPreferencePage.validator.onfly.repo_resolver" + suffix; //$NON-NLS-1$
	    addCheckBox(onflyGroup, label, key, Bvalues, 0);

	    label = PreferenceMessages.getString("GrammarSupportPreferencePage.validator.onfly.maxerror.label"); //$NON-NLS-1$
	    key = "GrammarSupportPreferencePage.validator.onfly.maxerror" + suffix; //$NON-NLS-1$
	    // Only the on-the-fly group gets these two text boxes; the command group has checkboxes
	    // alone.
	    addTextBox(onflyGroup, label, 3, key, 0, spinnerSize);
	    label = PreferenceMessages.getString("GrammarSupportPreferencePage.validator.onfly.reconciletime.label"); //$NON-NLS-1$
	    key = "GrammarSupportPreferencePage.validator.onfly.reconciler_time" + suffix; //$NON-NLS-1$
	    addTextBox(onflyGroup, label, 4, key, 0, spinnerSize);

	    Group commandGroup = new Group(generalComposite, SWT.SHADOW_ETCHED_IN);
	    commandGroup.setText(PreferenceMessages.getString("GrammarSupportPreferencePage.validator.command.usecommandvalidator.group.label")); //$NON-NLS-1$
	    layout2 = new GridLayout();
	    layout2.numColumns = 2;
	    commandGroup.setLayout(layout2);
	    commandGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	    label = PreferenceMessages.getString("GrammarSupportPreferencePage.validator.command.usedtdvalidator.label"); //$NON-NLS-1$
	    key = "GrammarSupportPreferencePage.validator.command.mime_grammar" + suffix; //$NON-NLS-1$
	    addCheckBox(commandGroup, label, key, Bvalues, 0);
	    
	    label = PreferenceMessages.getString("GrammarSupportPreferencePage.validator.command.schemalocationhints.label"); //$NON-NLS-1$
	    key = "GrammarSupportPreferencePage.validator.command.mix_grammars" + suffix; //$NON-NLS-1$
	    addCheckBox(commandGroup, label, key, Bvalues, 0);

	    label = PreferenceMessages.getString("GrammarSupportPreferencePage.validator.command.combinegrammars.label"); //$NON-NLS-1$
	    key = "GrammarSupportPreferencePage.validator.command.combine_grammars" + suffix; //$NON-NLS-1$
	    addCheckBox(commandGroup, label, key, Bvalues, 0);

	    label = PreferenceMessages.getString("GrammarSupportPreferencePage.validator.command.userepository.label"); //$NON-NLS-1$
	    key = "GrammarSupportPreferencePage.validator.command.repo_coll" + suffix; //$NON-NLS-1$
	    addCheckBox(commandGroup, label, key, Bvalues, 0);
	    
	    label = PreferenceMessages.getString("GrammarSupportPreferencePage.validator.command.resolvedoctypeids.label"); //$NON-NLS-1$
	    key = "GrammarSupportPreferencePage.validator.command.repo_resolver" + suffix; //$NON-NLS-1$
	    addCheckBox(commandGroup, label, key, Bvalues, 0);

	    
	    // ---------------------------------------------
	    // Repository tab
	    // ---------------------------------------------
	    layout = new GridLayout();
	    layout.numColumns = 1;
	    Composite pagelayoutcomposite = new Composite(tabFolder, SWT.NULL);
	    String explain = PreferenceMessages.getString("GrammarSupportPreferencePage.repository.explain.label"); //$NON-NLS-1$
	    Label lab = new Label(pagelayoutcomposite, SWT.CENTER);
	    lab.setText(explain);

	    pagelayoutcomposite.setLayout(layout);
	    GridLayout layout3 = new GridLayout();
	    layout3.numColumns = 1;
	    Composite grpcomposite = new Composite(pagelayoutcomposite, SWT.NONE);
	    grpcomposite.setLayout(layout3);
	    label = PreferenceMessages.getString("GrammarSupportPreferencePage.repository.userepository.label"); //$NON-NLS-1$
	    key = "GrammarSupportPreferencePage.repository.userepository" + suffix; //$NON-NLS-1$
	    addCheckBox(grpcomposite, label, key, Bvalues, 0);
	    
	    GridLayout layout4 = new GridLayout();
	    layout4.numColumns = 1;
	    Composite tablecomposite = new Composite(pagelayoutcomposite, SWT.NONE);
	    tablecomposite.setLayout(layout4);
	    // Repository table viewer
	    repositoryViewer = new CollectionViewer(tablecomposite, SWT.BORDER
	            | SWT.FULL_SELECTION);
	    repositoryViewer.getTable().setHeaderVisible(true);
	    repositoryViewer.getTable().setLinesVisible(true);
	    GridData gridData = new GridData();
	    gridData.horizontalAlignment = GridData.FILL;
	    gridData.widthHint = 400;
	    gridData.heightHint = 200;
	    repositoryViewer.getTable().setLayoutData(gridData);

	    TableColumn column0;
	    String header2 = PreferenceMessages.getString("GrammarSupportPreferencePage.repository.repositorylocation");
	    column0 = new TableColumn(repositoryViewer.getTable(), SWT.CENTER, 0);
	    column0.setText(header2);
	    column0.setWidth(400);
	    
	    repositoryViewer.setContentProvider(CollectionListProvider.getDefault());
	    repositoryViewer.setLabelProvider(CollectionListProvider.getDefault());
	    // Loads the saved repository string for text/xml as the table's initial content, before
	    // any MIME change has occurred.
	    String data2 = MimePreferenceStoreManager.getDefault().getPreferenceStoreValue(getPreferenceStore(), 
	    		"GrammarSupportPreferencePage.repository.data", "text/xml", false);

	    repositoryViewer.setInput(data2);
	    Composite buttoncomposite = new Composite(tablecomposite, SWT.SHADOW_ETCHED_IN);
	    GridLayout layout5 = new GridLayout();
	    // Four columns are laid out, but only three buttons are added, so they occupy the first
	    // three cells of one row.
	    layout5.numColumns = 4;
	    buttoncomposite.setLayout(layout5);
	    getShell();
	    // Buttons
	    addButton = new Button(buttoncomposite, SWT.PUSH);
	    String addtxt = PreferenceMessages.getString("GrammarSupportPreferencePage.repository.add"); //$NON-NLS-1$
	    addButton.setText(addtxt);
	    data = new GridData();
	    data.widthHint = 60;
	    addButton.setLayoutData(data);
	    addButton.setVisible(true);
	    // All three buttons register this object, and widgetSelected tells them apart by comparing
	    // each button's text with the same message strings set here.
	    addButton.addSelectionListener(this);        

	    removeButton = new Button(buttoncomposite, SWT.PUSH);
	    String removetxt = PreferenceMessages.getString("GrammarSupportPreferencePage.repository.remove"); //$NON-NLS-1$
	    removeButton.setText(removetxt);
	    data = new GridData();
	    data.widthHint = 60;
	    removeButton.setLayoutData(data);
	    removeButton.setVisible(true);
	    removeButton.addSelectionListener(this);        
	    
	    refreshButton = new Button(buttoncomposite, SWT.PUSH);
	    String refreshtxt = PreferenceMessages.getString("GrammarSupportPreferencePage.repository.refresh"); //$NON-NLS-1$
	    refreshButton.setText(refreshtxt);
	    data = new GridData();
	    data.widthHint = 60;
	    refreshButton.setLayoutData(data);
	    refreshButton.setVisible(true);
	    refreshButton.addSelectionListener(this);        

	    TabItem item;
	    item = new TabItem(tabFolder, SWT.NULL);
	    item.setText(PreferenceMessages.getGrammarPreferenceString("page.general")); //$NON-NLS-1$
	    item.setControl(generalComposite);

	    item = new TabItem(tabFolder, SWT.NULL);
	    item.setText(PreferenceMessages.getGrammarPreferenceString("page.tag")); //$NON-NLS-1$
	    item.setControl(pagelayoutcomposite);

	    pixelConverter.convertWidthInCharsToPixels(80);
	    pixelConverter.convertHeightInCharsToPixels(14);
	    
	    // Runs last, after every widget exists, so the inherited propagation and the repository
	    // reload both see the finished controls.
	    updateMimeType("text/xml");

        return tabFolder;
    }


    /**
     * Dereferences repositoryViewer without a check, so this must be called only after
     * createContents; the buttons are null-checked individually.
     */
    void setUseRepository(boolean enabled){
    	this.repositoryViewer.getTable().setEnabled(enabled);
    	if (addButton != null){
    		addButton.setEnabled(enabled);
    	}
    	if (removeButton != null){
    		removeButton.setEnabled(enabled);
    	}
    	if (refreshButton != null){
    		refreshButton.setEnabled(enabled);
    	}
        
    }

    /**
     * Does nothing in this block; the validator enablement for a key is not reflected in any
     * widget here.
     */
    protected void setValidatorEnabled(String key, boolean enable) {
    }

	public void widgetDefaultSelected(SelectionEvent e) {
    }
	
    /**
     * Falls back to text/xml when the combo is missing or unusable, and also passes text/xml as
     * the default when the selection yields no type.
     */
    protected String getSelectedMimeType(){
		if (!SWTViewerUtils.isViewerValid(mimeTypeViewer)){
			return "text/xml";
		}
		return MimeTypeInformationProvider.getMimeType(mimeTypeViewer.getSelection(), "text/xml");
    }

	/**
	 * The combo starts out selected on text/xml, and the listener is attached only after that
	 * initial selection, so building the viewer does not itself trigger handleSelectionChanged.
	 */
	protected void createMimeTypeViewer(Composite parent, String name, String defaultValue) {
		mimeTypeViewer = SWTViewerUtils.createComboViewer(parent, name);
		mimeTypeViewer.setContentProvider(MimeTypeInformationProvider.getDefault());
		mimeTypeViewer.setLabelProvider(MimeTypeInformationProvider.getDefault());
		mimeTypeViewer.setInput("text/xml");
		mimeTypeViewer.setSelection(new StructuredSelection("text/xml"));	
		mimeTypeViewer.addSelectionChangedListener(getSelectionChangedListener());        
	}
	
    /**
     * Lazily creates the single shared listener, so repeated calls return the same object and the
     * same instance can be removed later.
     */
    protected ISelectionChangedListener getSelectionChangedListener() {
    	if (selectionListener == null){
    		selectionListener = new InternalSelectionListener();
    	}
        return selectionListener;
    }
    
    /**
     * Repository table selection hook; it is empty in this class.
     */
    protected void onCollectionSelectionChanged(SelectionChangedEvent event) {
    }

    /**
     * The only path handled in full is a change of the MIME combo selection; events from any other
     * provider return early without touching the store.
     */
    protected void handleSelectionChanged(final SelectionChangedEvent event) {
    	if (event.getSelection() == repositoryViewer){
    		onCollectionSelectionChanged(event); 
    		return;
    	}
    	if (event.getSelectionProvider() != mimeTypeViewer){
    	    return;
    	}
    	// An empty or unrecognised selection resolves to text/xml, so the store is never consulted
    	// with a null type.
    	String mimeType = MimeTypeInformationProvider.getMimeType(event.getSelection(), "text/xml");
    	// If mime type is not defined in preferences, set all default values
    	if (!MimePreferenceStoreManager.getDefault().isDefinedKeySet(getPreferenceStore(), mimeType)){
    		// Seeds the store with this type's grammar parameters, then gathers the page's grammar
    		// keys for the type and appends them to the overlay store. All of this happens before
    		// updateMimeType, so those keys already exist when the type's values are loaded.
    		MimePreferenceStoreManager.getDefault().propagateMIMEParamaters(getPreferenceStore(), mimeType, GrammarSupportOptions.GRAMMAR_PREFERNCES_IDS);    		
    		// The initial capacity of 30 is only a sizing hint; the list grows if the page adds
    		// more keys.
    		ArrayList keyList = new ArrayList(30);
    		GrammarSupportPreferencePage page = (GrammarSupportPreferencePage)getPage();
	        page.addGrammarKeys(mimeType, keyList);
	        OverlayPreferenceStore store = getPreferenceStore();
	        String[] keys = OverlayPreferenceStore.toKeyArray(keyList);
	        store.appendKeys(keys);
    	}
        updateMimeType(mimeType);
	}

	/**
	 * Forwards every selection event to handleSelectionChanged, which performs the actual
	 * filtering.
	 */
	class InternalSelectionListener implements ISelectionChangedListener {
        public void selectionChanged(SelectionChangedEvent event) {
			handleSelectionChanged(event);
        }
    }


    public void widgetSelected(SelectionEvent e) {
        // Casts without checking, so only Button widgets may register this listener.
        Button source = (Button) e.getSource();
        String description = "";
        String addtxt = PreferenceMessages.getString("GrammarSupportPreferencePage.repository.add"); //$NON-NLS-1$
        String removetxt = PreferenceMessages.getString("GrammarSupportPreferencePage.repository.remove"); //$NON-NLS-1$
        String refreshtxt = PreferenceMessages.getString("GrammarSupportPreferencePage.repository.refresh"); //$NON-NLS-1$
        // Matching on label text means that if two button messages resolved to the same string,
        // the earlier branch would win.
        if (source.getText().equals(addtxt)){
        	// A dedicated modal child shell parents the dialog, and the finally block disposes it
        	// on every path, including the early returns below.
        	Shell shell = new Shell(getShell(), SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.RESIZE);
            URLEditDialog dialog = new URLEditDialog(shell); 
        	try {
        		String retValue = dialog.doOpen();
        		// A cancelled dialog (null) or a blank entry leaves both the table and the store
        		// unchanged.
        		if (retValue == null || retValue.trim().length() == 0){
        			return;
        		}
        		String oldStr = (String)this.repositoryViewer.getInput();
        		// Skips a location already present as one of the comma-separated entries, so the
        		// list holds no exact duplicates.
        		if (StringUtils.contains(oldStr, retValue, ',')){
        			return;
        		}
        		// Avoids a leading comma when the list is empty. For example, with an empty input
        		// and a new entry b the result is b, while a existing input a gives a,b.
        		if (oldStr == null || oldStr.length() == 0){
        			oldStr = retValue;
        		}
        		else{
        			oldStr = new StringBuffer().append(oldStr).append(',').append(retValue).toString();
        		}
        		repositoryViewer.setInput(oldStr);
    			// Written under the combo's current MIME type rather than text/xml, so each type
    			// keeps its own repository list.
    			MimePreferenceStoreManager.getDefault()
    			.setPreferenceStoreValue(getPreferenceStore(), getSelectedMimeType(), 
    			"GrammarSupportPreferencePage.repository.data", oldStr);
        	}
        	catch (Exception ex){
        		// Any failure while adding is only printed; the table and store keep whatever
        		// state they reached before the exception.
        		ex.printStackTrace();
        	}
        	finally {
        		shell.dispose();
        	}
        }
        else if (source.getText().equals(removetxt)){
        	int index = repositoryViewer.getTable().getSelectionIndex();
        	int max = repositoryViewer.getTable().getItemCount();
        	// Requires one selected row; with nothing selected getSelectionIndex gives -1 and
        	// nothing happens.
        	if (index >= 0 && index <= (max-1)){
        		// The row is removed from the table directly. The stored string is then rebuilt
        		// from the rows that remain, and the viewer input is replaced with it.
        		repositoryViewer.getTable().remove(index);
        		TableItem[] tableItem = repositoryViewer.getTable().getItems();
        		StringBuffer strBuf = new StringBuffer();
        		if ( (tableItem != null) && (tableItem.length > 0) ) {
        			for (int m = 0; m < tableItem.length; m++){
        				// Rows with empty text are dropped while the string is rebuilt, so they do
        				// not produce empty entries between commas.
        				if ( (tableItem[m] != null) && (tableItem[m].getText().length() > 0) ) {
        					if (strBuf.length() > 0){
        						strBuf.append(',');
        					}
        					strBuf.append(tableItem[m].getText());
        				}
        			}
        		}
        		// Kept entries are separated by commas. For example, rows "a" and "b" give
        		// "a,b", and an empty table stores "".
        		String newInput = "";
        		if (strBuf.length() > 0){
        			newInput = strBuf.toString();
        		}
        		repositoryViewer.setInput(newInput);
    			MimePreferenceStoreManager.getDefault()
    			.setPreferenceStoreValue(getPreferenceStore(), getSelectedMimeType(), 
    			"GrammarSupportPreferencePage.repository.data", newInput);
        	}
        }
        else if (source.getText().equals(refreshtxt)){
        	// Reloads the list for the current MIME type and then asks the global repository
        	// manager to update it.
        	refreshRepository();
        }
	}

    /**
     * Writes the table's current input string back under the given MIME type; it returns without
     * writing if the viewer is not valid.
     */
    protected void storeRepositoryData(String mimeType) {
    	if (!SWTViewerUtils.isViewerValid(repositoryViewer)){
    		return;
    	}
		String value = (String)this.repositoryViewer.getInput();
		MimePreferenceStoreManager.getDefault()
		.setPreferenceStoreValue(getPreferenceStore(), mimeType, 
		"GrammarSupportPreferencePage.repository.data", value);
    }

    /**
     * Runs the inherited per-type parameter propagation first and then replaces the table input
     * with the stored repository string for the type, so the table always shows that type's list
     * after a switch.
     */
    protected void updateMimeType(String mimeType) {
    	super.propagateMimeParameters(mimeType);
    	if (SWTViewerUtils.isViewerValid(repositoryViewer)){
	       	String newInput = MimePreferenceStoreManager.getDefault()
	        .getPreferenceStoreValue(getPreferenceStore(), 
	    		"GrammarSupportPreferencePage.repository.data", mimeType, false);
	       	repositoryViewer.setInput(newInput);
    	}
    }    

    /**
     * Reinitialises the store's defaults before reloading the current type, so the table picks up
     * the default list. It then fires the change hook with null key and value and re-enables all
     * repository controls.
     */
    public void performDefaults() {
		IDERepositoryManager.forceInitializeDefaultPreferences(getPreferenceStore());
        updateMimeType(getSelectedMimeType());
		onOptionChanged(null, null);
		setUseRepository(true);
    }    

    /**
     * The table is reloaded synchronously from the store first. The manager's asynchronous UI
     * update is only triggered after that.
     */
    protected void refreshRepository(){
    	updateMimeType(getSelectedMimeType());

    	// Brush up the repository
        IDERepositoryManager.getDefaultGlobal().updateRepositoryAsyncUI(true);        

    }

    /**
     * Empty hook; performDefaults calls it with null key and value after defaults are restored.
     */
    protected void onOptionChanged(String key, String newValue){
    }
    
    /**
     * Empty in this block; no state is cleared here.
     */
    void reset(){
    }

}
