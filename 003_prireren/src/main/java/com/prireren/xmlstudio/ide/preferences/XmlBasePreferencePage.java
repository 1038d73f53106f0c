package com.prireren.xmlstudio.ide.preferences;

import com.prireren.xmlstudio.ide.IDEParameters;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Workbench preference page whose content is a single two-column grid container: one label and
 * text row for each of the IDE parameters (IDEParameters), kept in the plug-in's preference store.
 */
public class XmlBasePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/** The IDE parameters in row order; bfile_validator is true or false, xmlrepo.uri free text. */
	private static final String[] KEYS = { "bfile_size", "text_line_cut", "bfile_memory_max", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		"bfile_validator", "editor_reconicler_time", "xmlrepo.uri" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private SelectionListener selectionListener;
	private ModifyListener modifyListener;
	
	private Label label1;
	private Label label2;
	private Label label3;
	private Label label4;
	private Label label5;
	private Label label6;
	private Text text1;
	private Text text2;
	private Text text3;
	private Text text4;
	private Text text5;
	private Text text6;
	
	/**
	 * Zero margins leave the page's own margins as the only spacing.
	 */
	protected Control createContents(Composite parent) {
		Composite result = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 2;
		result.setLayout(layout);
		
		modifyListener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				validate();
			}
		};
		label1 = createLabel(result, 0);
		text1 = createText(result, 0);
		label2 = createLabel(result, 1);
		text2 = createText(result, 1);
		label3 = createLabel(result, 2);
		text3 = createText(result, 2);
		label4 = createLabel(result, 3);
		text4 = createText(result, 3);
		label5 = createLabel(result, 4);
		text5 = createText(result, 4);
		label6 = createLabel(result, 5);
		text6 = createText(result, 5);
		
		return result;
	}
	
	private Label createLabel(Composite parent, int row) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(PreferenceMessages.getString("XmlBasePreferencePage." + KEYS[row])); //$NON-NLS-1$
		return label;
	}
	
	private Text createText(Composite parent, int row) {
		Text text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setText(getPreferenceStore().getString(KEYS[row]));
		text.addModifyListener(modifyListener);
		return text;
	}
	
	private Text[] getTexts() {
		return new Text[] { text1, text2, text3, text4, text5, text6 };
	}
	
	/**
	 * The sizes and the delay are whole numbers; any other text makes the page invalid.
	 */
	protected void validate() {
		Text[] texts = getTexts();
		Label[] labels = { label1, label2, label3, label4, label5, label6 };
		for (int i = 0; i < texts.length; i++) {
			if (i == 3 || i == 5)
				continue;
			try {
				Integer.parseInt(texts[i].getText().trim());
			} catch (NumberFormatException e) {
				setErrorMessage(PreferenceMessages.getFormattedString("XmlBasePreferencePage.err.number", labels[i].getText())); //$NON-NLS-1$
				setValid(false);
				return;
			}
		}
		setErrorMessage(null);
		setValid(true);
	}
	
	/**
	 * Stores the rows and loads the IDE parameters again, so they take effect at once.
	 */
	public boolean performOk() {
		Text[] texts = getTexts();
		for (int i = 0; i < texts.length; i++)
			getPreferenceStore().setValue(KEYS[i], texts[i].getText().trim());
		IDEParameters.load();
		return true;
	}
	
	protected void performDefaults() {
		Text[] texts = getTexts();
		for (int i = 0; i < texts.length; i++)
			texts[i].setText(getPreferenceStore().getDefaultString(KEYS[i]));
		super.performDefaults();
	}
	
	/**
	 * The store is the XML Studio plug-in's, whose defaults IDEParameters.load sets from the
	 * bundle.
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		return XmlStudioPlugin.getDefault().getPreferenceStore();
	}
	
	/**
	 * Building this page needs no workbench state.
	 */
	public void init(IWorkbench workbench) {
	}
	
	public void createControl(Composite parent) 
	{
		super.createControl(parent);
	}
	
}
