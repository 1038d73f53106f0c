/*
 * Base for a preference block that builds check boxes, read-only combos and numeric text fields
 * bound to keys in an OverlayPreferenceStore, and writes each user change back to that store. Each
 * control keeps its binding in its widget data: a ControlData for check boxes and combos, the bare
 * key for text fields. This lets one shared selection listener and one shared modify listener
 * route every event to handleWidgetSelected or handleTextModified. Subclasses build the layout in
 * createContents and react through onOptionChanged and setUseRepository. setPreferenceStore must
 * be called before any add method, because each add method reads its initial value from the store.
 * restoreControls and propagateMimeParameters later reload the controls from the store, and
 * performOk pushes the overlay out.
 */
package com.prireren.eclipse.xmleditor.preferences.grammar;

import com.prireren.eclipse.xmleditor.preferences.OverlayPreferenceStore;
import com.prireren.xmlstudio.ide.IDERepositoryManager;
import com.prireren.xmlstudio.ide.MimePreferenceStoreManager;
import com.prireren.xmlstudio.ide.preferences.GrammarSupportOptions;
import com.prireren.xmlstudio.ide.preferences.PreferenceMessages;
import com.prireren.xmlstudio.swtutils.NumericText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public abstract class OptionsValidatorBlock {

	/**
	 * Subclasses can pass these as a check box's values; ControlData.getValue(true) reads index 0
	 * and getValue(false) reads index 1, so the checked value goes first.
	 */
	protected static final String TRUE_VALUE = "true";
	protected static final String FALSE_VALUE = "false";
	
	/**
	 * Every check box made by addCheckBox; restoreControls and propagateMimeParameters walk this
	 * list to reload state and rename keys.
	 */
	protected ArrayList checkBoxes = new ArrayList();
	/**
	 * Every combo made by addComboBox, walked the same way as checkBoxes when controls are
	 * reloaded.
	 */
	protected ArrayList comboBoxes = new ArrayList();
	/**
	 * NumericText wrappers made by addTextBox; handleTextModified checks all of them, so one
	 * invalid field keeps the page invalid even while a different field is being edited.
	 */
	private ArrayList numericTexts = new ArrayList(2);
	/**
	 * Maps a controlling check box to the list of controls whose enabled state follows its
	 * selection; filled by addDependent and read by updateDependents.
	 */
	protected Map dependents = new HashMap(); 
	
	
	// StateChangeListener
	private SelectionListener selectionListener;
	/**
	 * Created lazily and shared by all text fields, so propagateMimeParameters can remove and
	 * re-add the very same instance.
	 */
	private ModifyListener modifyListener;

	// Override settings
    private OverlayPreferenceStore preferenceStore;	

	private Shell shell;
    
	/**
	 * When no page is set, handleTextModified still stores values but reports no validity or error
	 * message.
	 */
	private PreferencePage page;
	
    protected void setPage(PreferencePage page) {
        this.page = page;
    }
    protected Shell getShell() {
        return shell;
    }
    
    protected void setShell(Shell shell) {
        this.shell = shell;
    }
    
    protected void setPreferenceStore(OverlayPreferenceStore store) {
        this.preferenceStore = store;
    }
    
    protected OverlayPreferenceStore getPreferenceStore() {
        return preferenceStore;
    }
    
    protected abstract Control createContents(Composite parent,
            OverlayPreferenceStore overlayPreferenceStore);
    
    /**
     * Creates a check box spanning two grid columns, tags it with a CHECK ControlData for key, and
     * sets its initial state from the store's boolean for key; values needs at least two entries
     * because a toggle reads index 0 or 1.
     */
    protected Button addCheckBox(Composite parent, String label, String key,
            String[] values, int indent) {

    	ControlData data= new ControlData(key, values, ControlData.CHECK);

        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan= 2;
        gd.horizontalIndent= indent;

        Button checkBox = new Button(parent, SWT.CHECK);
        checkBox.setText(label);
        checkBox.setData(data);
        checkBox.setLayoutData(gd);
        checkBox.addSelectionListener(getSelectionListener());
        checkBox.setSelection(preferenceStore.getBoolean(key));

        checkBoxes.add(checkBox);

        return checkBox;
    }
    
    /**
     * Adds a label and a read-only combo in adjacent columns; valueLabels are message keys
     * translated through PreferenceMessages, and values holds the stored strings at the same
     * indexes, so the two arrays must line up.
     */
    protected void addComboBox(Composite parent, String label, String key,
            String[] values, String[] valueLabels, int indent) {

        ControlData data= new ControlData(key, values, ControlData.COMBO);

        GridData gd= new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gd.horizontalIndent= indent;

        Label labelControl= new Label(parent, SWT.LEFT | SWT.WRAP);
        labelControl.setText(label);
        labelControl.setLayoutData(gd);

        Combo comboBox= new Combo(parent, SWT.READ_ONLY);
       
        int length = valueLabels.length;
        String[] translatedLabels= new String[length];
        for (int i= 0; i < length; i++) {
            translatedLabels[i]= PreferenceMessages.getString(valueLabels[i]);
        }
        comboBox.setItems(translatedLabels);
        comboBox.setData(data);
        comboBox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        comboBox.addSelectionListener(getSelectionListener());
        // A stored string missing from values selects index 0, because ControlData.getSelection
        // falls back to it.
        comboBox.select(data.getSelection(preferenceStore.getString(key)));

        comboBoxes.add(comboBox);

    }

    /**
     * Adds a label and a bordered single-line field limited to textLimit characters and wrapped in
     * a NumericText; the field's widget data is the bare key string, not a ControlData, which
     * handleTextModified and restoreControls rely on.
     */
    protected Text addTextBox(Composite parent, String label, int textLimit, String key, int indent, int widthHint) {
        
        Label labelControl = new Label(parent, SWT.NONE);
        labelControl.setText(label);
        labelControl.setLayoutData(new GridData());

        Text textControl = new Text(parent, SWT.BORDER | SWT.SINGLE);
        textControl.setData(key);
        textControl.setLayoutData(new GridData());

        NumericText numTextControl= new NumericText(textControl);
        numTextControl.setTextLimit(textLimit);
        numTextControl.setMinimum(0);
        // The upper bound is 10 to the power textLimit, e.g. a limit of 3 gives a maximum of 1000.
        numTextControl.setMaximum((int)Math.pow(10, textLimit));
        numTextControl.setAllowCheckNumeric(false);
        String text = preferenceStore.getString(key);
        // The text is filled before the modify listener is added, so the initial load is not
        // written back to the store.
        if(text != null) {
            textControl.setText(text);
        }
        textControl.addModifyListener(getModifyListener());
        
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        // A width hint of 0 means none, leaving the layout to size the field.
        if(widthHint != 0)
            gd.widthHint = widthHint;
        gd.horizontalIndent = indent;
        textControl.setLayoutData(gd);

        numericTexts.add(numTextControl);
        return textControl;
    }
    
    /**
     * Built once and reused by every check box and combo; only normal selection events are
     * handled, and default selection is ignored.
     */
    protected SelectionListener getSelectionListener() {
        if(selectionListener == null) {
            selectionListener = new SelectionListener() {
                public void widgetSelected(SelectionEvent e) {
                    handleWidgetSelected(e.widget);
                }
                public void widgetDefaultSelected(SelectionEvent e) {
                }
            };
        }
        return selectionListener;
    }
    
    protected ModifyListener getModifyListener() {
        if(modifyListener == null) {
            modifyListener = new ModifyListener() {
                public void modifyText(ModifyEvent event) {
                    handleTextModified((Text)event.widget);
                }
            };
        }
        return modifyListener;
    }
    
    /**
     * Runs in order: refresh dependents, map the widget state to its stored string through
     * ControlData, write that string to the store, then notify onOptionChanged; widgets other than
     * Button or Combo return after the dependents update without storing anything.
     */
    protected void handleWidgetSelected(Widget widget) {
        ControlData data = (ControlData)widget.getData();
        String str = null;
        updateDependents(widget);
        if(widget instanceof Button) {
            str = data.getValue(((Button)widget).getSelection());
            // For a key with this prefix, the stored string becomes a flag that is true only if it
            // starts with "true" in any letter case, so a null or empty value gives false.
            if (data.key.startsWith("GrammarSupportPreferencePage.repository.userepository")) { //$NON-NLS-1$
                boolean val = false;
                if (str != null && str.length() > 0) {
                    val = str.toLowerCase().startsWith("true"); //$NON-NLS-1$
                }
                setUseRepository(val);          
            }        }
        else if(widget instanceof Combo) {
            str = data.getValue(((Combo)widget).getSelectionIndex());
        }
        else {
            return;
        }
        // Key and string both come from ControlData, so keys renamed by propagateMimeParameters
        // are written under their new name.
        preferenceStore.setValue(data.getKey(), str);        
        onOptionChanged(data.getKey(), str);
    }
    
	/**
	 * Called by handleWidgetSelected with the parsed flag for the prefixed key, before the store
	 * is updated.
	 */
	abstract void setUseRepository(boolean value);
    
    /**
     * The text is stored even when it is invalid; only the page's validity reflects format errors,
     * and with no page set the method stops right after storing.
     */
    protected void handleTextModified(Text textControl) {
        String key = (String)textControl.getData();
        String value = textControl.getText();
        preferenceStore.setValue(key, value);
        if(page == null)
            return;
        // Stops at the first invalid field so the error message is set once; the page becomes
        // valid again only when every numeric field passes.
        for(int i = 0; i < numericTexts.size(); i++) {
            if(!((NumericText)numericTexts.get(i)).isValid()) {
                page.setErrorMessage(PreferenceMessages.getString("GrammarSupportPreferencePage.err.format.msg")); //$NON-NLS-1$
                page.setValid(false);
                return;
            }
        }
        page.setValid(true);
        page.setErrorMessage(null);
    }
    
    /**
     * Compares against the store's current string for key; value must not be null.
     */
    protected boolean isValueEqual(String key, String value) {
        return value.equals(preferenceStore.getString(key));
    }

    protected abstract void onOptionChanged(String key, String value);
    
    
    /**
     * Writes the overlay values through with propagate, then asks the global repository manager
     * for an asynchronous update, and always reports success.
     */
    public boolean performOk() {
        preferenceStore.propagate();
        IDERepositoryManager.getDefaultGlobal().updateRepositoryAsyncUI(false);
        return true;
    }
    
    public void performDefaults() {
        
    }
    
    void updateState() {
    }
    
    /**
     * Reloads every check box, combo and numeric field from the store; check boxes also refresh
     * their dependents so enabled states match the reloaded selections, and setting a field's text
     * can fire the modify listener, which revalidates the page.
     */
    protected void restoreControls() {
        
        for(int i = checkBoxes.size()-1; i >= 0; i--) {
            Button checkBoxState = (Button)checkBoxes.get(i);
            ControlData data = (ControlData)checkBoxState.getData();
            checkBoxState.setSelection(preferenceStore.getBoolean(data.getKey()));
            updateDependents(checkBoxState);
        }
        
        for(int i = comboBoxes.size()-1; i >= 0; i--) {
            Combo comboControl = (Combo)comboBoxes.get(i);
            ControlData data = (ControlData)comboControl.getData();
            comboControl.select(data.getSelection(preferenceStore.getString(data.getKey())));
        }
        
        for(int i = numericTexts.size()-1; i >= 0; i--) {
            Text textControl = ((NumericText)numericTexts.get(i)).getControl();
            String key = (String)textControl.getData();
            textControl.setText(preferenceStore.getString(key));
        }        
    }
    /**
     * Propagates specific MIME parameters 
     * @param mimeType the MIME type whose parameters are applied to the controls
     */
    protected void propagateMimeParameters(String mimeType) {

        // Copies the MIME-specific grammar parameters into the overlay store first, so the reads
        // below see them.
        MimePreferenceStoreManager.getDefault().propagateMIMEParamaters(preferenceStore, mimeType, GrammarSupportOptions.GRAMMAR_PREFERNCES_IDS);
        for (int i = this.checkBoxes.size()-1; i >= 0; i--) {
            Button button = (Button) this.checkBoxes.get(i);
            ControlData data = (ControlData) button.getData();
            // The generic key is taken before renaming, because the boolean lookup expects the
            // generic ID plus the MIME type rather than the renamed key.
            String orginalBasekey = MimePreferenceStoreManager.getDefault().getGenericParameterID(data.getKey());
            String newKey = MimePreferenceStoreManager.getDefault().updateMimeParamter(data.getKey(), mimeType);
            // Renaming the key in the shared ControlData makes later selections in
            // handleWidgetSelected write under the MIME-specific key.
            data.setKey(newKey);
            button.setData(newKey, data.getClass());            
            button.setSelection(MimePreferenceStoreManager.getDefault().getPreferenceStoreValueAsBoolean(this.preferenceStore, orginalBasekey, mimeType, false));
            updateDependents(button);
        }
        
        for(int i = this.comboBoxes.size()-1; i >= 0; i--) {
            Combo combo = (Combo) this.comboBoxes.get(i);
            ControlData data = (ControlData) combo.getData();
            String newKey = MimePreferenceStoreManager.getDefault().updateMimeParamter(data.getKey(), mimeType);
            data.setKey(newKey);
            combo.setData(newKey, data.getClass());
            combo.select(data.getSelection(preferenceStore.getString(newKey)));
        }
        
        for(int i = numericTexts.size()-1; i >= 0; i--) {
            Text control = ((NumericText)numericTexts.get(i)).getControl();
            // The listener is detached while the text is replaced, so loading the MIME value does
            // not trigger handleTextModified to store or revalidate.
            control.removeModifyListener(getModifyListener());
            String key = (String)control.getData();
            String newKey = MimePreferenceStoreManager.getDefault().updateMimeParamter(key, mimeType);
            // The widget data now holds the new key, so later edits are stored under it.
            control.setData(newKey);
            control.setData(newKey, control.getClass());
            String text = preferenceStore.getString(newKey);
            if(text != null) 
                control.setText(text);     
            control.addModifyListener(getModifyListener());            
        }     
    }    
    
	/**
	 * Appends dependent to the list for control, creating the list on first use; adding the same
	 * dependent twice lists it twice.
	 */
	protected void addDependent(Control control, Control dependent) {
		List dependencies;
		if (!dependents.containsKey(control)) {
			dependencies = new ArrayList();
			dependents.put(control, dependencies);
		}
		else {
			dependencies = (List) dependents.get(control);
		}
		dependencies.add(dependent);
	}

	/**
	 * Only Button dependents are touched, each enabled exactly when control is selected; any
	 * widget that has dependents must be a Button, since its selection is read through that cast.
	 */
	protected void updateDependents(Widget control) {

		List dependencies = (List) dependents.get(control);
		if (dependencies == null) return;

		for (int i = 0; i < dependencies.size(); i++) {
			if (dependencies.get(i) instanceof Button) {
				Button b = (Button) dependencies.get(i);
				b.setEnabled(((Button) control).getSelection());
			}

		}

	}
	
    /**
     * Binds a preference key to the ordered stored values that a check box or combo maps to; type
     * records the control kind.
     */
    protected static class ControlData  {
        
        private String key;
        private String[] values;
        private int type = 0;
        public static final int CHECK = 1;
        public static final int TEXT = 2;
        public static final int COMBO = 3;
        
        public ControlData(String key, String[] values, int type) {
            this.key = key;
            this.values = values;
            this.type = type;
        }
        
        public void setKey(String k) {
            key = k;
        }
        
        public String getKey() {
            return key;
        }
        
        /**
         * true maps to index 0 and false to index 1, e.g. values {"true","false"} gives "false"
         * for an unchecked box.
         */
        public String getValue(boolean selection) {
            int index = selection ? 0 : 1;
            return values[index];
        }
        
        public String getValue(int selection) {
            return values[selection];
        }
        
        /**
         * Returns the index of the first value equal to text, or 0 when none matches; text must
         * not be null.
         */
        public int getSelection(String text) {
            for(int i=0;i<values.length;i++)
                if(text.equals(values[i])) return i;
            return 0;
        }
        
    }
	protected PreferencePage getPage() {
		return page;
	}
}
