/*
 * Provides the shared machinery for preference pages whose check boxes, read-only combos and
 * numeric text fields each edit one key of an OverlayPreferenceStore. A subclass sets the store,
 * shell and page, then builds controls with the add methods, which read each initial value from
 * the store and hook a shared listener. Every user edit goes through updateValue or updateText,
 * which write the store and then call the subclass's valueChanged. updateControls and
 * performDefaults push store values back into the recorded controls, and addDependency lets a
 * master check box enable or disable other check boxes.
 */
package com.prireren.eclipse.xmleditor.preferences.formatter;

import com.prireren.eclipse.xmleditor.XmlUIMessages;
import com.prireren.eclipse.xmleditor.preferences.OverlayPreferenceStore;
import com.prireren.xmlstudio.swtutils.NumericText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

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

public abstract class OptionsConfigurationBlock {
	/**
	 * Check boxes created by addCheckBox; each carries a ControlData with its key and its two
	 * stored values.
	 */
	protected ArrayList checkBoxes = new ArrayList();

	/**
	 * Combos created by addComboBox; each carries a ControlData whose values run parallel to the
	 * combo items.
	 */
	protected ArrayList comboBoxes = new ArrayList();

	/**
	 * NumericText wrappers whose Text holds its preference key directly as widget data, not a
	 * ControlData.
	 */
	private ArrayList numericTexts = new ArrayList(2);

	/**
	 * Maps a master control to the list of controls whose enabled state follows it.
	 */
	protected Map dependencies = new HashMap();

	private SelectionListener selectionListener;

	private ModifyListener modifyListener;

	/**
	 * Must be set before any add method runs, since each add method reads its initial value from
	 * it.
	 */
	private OverlayPreferenceStore store;

	private Shell shell;

	/**
	 * When null, updateText skips validation and never touches an error message.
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

	protected void setStore(OverlayPreferenceStore store) {
		this.store = store;
	}

	protected OverlayPreferenceStore getStore() {
		return store;
	}

	protected abstract Control createControl(Composite composite,
			OverlayPreferenceStore store);

	/**
	 * The box spans both columns of the parent's two-column grid; values[0] is stored when it is
	 * checked and values[1] when it is unchecked.
	 */
	protected Button addCheckBox(Composite parent, String label, String key,
			String[] values, int indent) {
		ControlData data = new ControlData(key, values, ControlData.CHECK);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		gd.horizontalIndent = indent;
		Button b = new Button(parent, SWT.CHECK);
		b.setText(label);
		b.setData(data);
		b.setLayoutData(gd);
		b.addSelectionListener(getSelectionListener());
		// The store is read as a boolean, so a stored "true" checks the box no matter what the
		// values array holds.
		b.setSelection(store.getBoolean(key));
		checkBoxes.add(b);
		return b;
	}

	/**
	 * The items are message keys translated for display, and items[i] must line up with values[i],
	 * because the combo index is used directly as an index into values.
	 */
	protected void addComboBox(Composite parent, String label, String key,
			String[] values, String[] items, int indent) {

		ControlData data = new ControlData(key, values, ControlData.COMBO);

		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalIndent = indent;

		Label labelControl = new Label(parent, SWT.LEFT | SWT.WRAP);
		labelControl.setText(label);
		labelControl.setLayoutData(gd);

		Combo comboBox = new Combo(parent, SWT.READ_ONLY);
		int length = items.length;
		String[] tranlatedItems = new String[length];
		for (int i = 0; i < length; i++) {
			tranlatedItems[i] = XmlUIMessages.getString(items[i]);
		}
		comboBox.setItems(tranlatedItems);
		comboBox.setData(data);
		comboBox.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		comboBox.addSelectionListener(getSelectionListener());

		// A stored value found in no slot of values falls back to index 0, so the first item is
		// shown.
		int selectedItem = data.getSelection(store.getString(key));
		comboBox.select(selectedItem);

		comboBoxes.add(comboBox);
	}

	/**
	 * digits caps both the typed length and the maximum, so 3 digits allows at most 1000 (10 to
	 * the power 3); a widthHint of 0 keeps the layout's default width.
	 */
	protected Text addNumericText(Composite parent, String label, int digits,
			String key, int indent, int widthHint) {
		Label labelControl = new Label(parent, SWT.NONE);
		labelControl.setText(label);
		labelControl.setLayoutData(new GridData());

		Text text = new Text(parent, SWT.SINGLE | SWT.BORDER);
		text.setData(key);
		text.setLayoutData(new GridData());

		NumericText numericText = new NumericText(text);
		numericText.setTextLimit(digits);
		numericText.setMinimum(0);
		numericText.setMaximum((int) Math.pow(10, digits));
		numericText.setAllowCheckNumeric(false);

		String string = store.getString(key);
		// Text is set before the modify listener is added, so filling in the stored value does not
		// write it back or call valueChanged.
		if (string != null)
			text.setText(string);
		text.addModifyListener(getModifyListener());

		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		if (widthHint != 0)
			gd.widthHint = widthHint;
		gd.horizontalIndent = indent;
		text.setLayoutData(gd);

		numericTexts.add(numericText);
		return text;
	}

	/**
	 * Created lazily and shared by every check box and combo; it dispatches to updateValue, and a
	 * default selection is ignored.
	 */
	protected SelectionListener getSelectionListener() {
		if (selectionListener == null) {
			selectionListener = new SelectionListener() {
				public void widgetDefaultSelected(SelectionEvent e) {
				}

				public void widgetSelected(SelectionEvent e) {
					updateValue(e.widget);
				}
			};
		}
		return selectionListener;
	}

	protected ModifyListener getModifyListener() {
		if (modifyListener == null) {
			modifyListener = new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					updateText((Text) e.widget);
				}
			};
		}
		return modifyListener;
	}

	/**
	 * Dependents are updated first so their enabled state follows the new selection. A check box
	 * maps its selection to values[0] or values[1], a combo maps its index to values[index], and
	 * any other widget leaves the store untouched.
	 */
	protected void updateValue(Widget widget) {
		ControlData data = (ControlData) widget.getData();

		String value = null;
		updateDependents(widget);
		if (widget instanceof Button) {
			boolean selection = ((Button) widget).getSelection();
			value = data.getValue(selection);
		} else if (widget instanceof Combo) {
			int index = ((Combo) widget).getSelectionIndex();
			value = data.getValue(index);
		} else {
			return;
		}
		store.setValue(data.getKey(), value);
		valueChanged(data.getKey(), value);
	}

	/**
	 * The raw text is stored even when invalid. The page is then marked invalid if any numeric
	 * field is invalid, so a single bad field keeps the whole page invalid until it is corrected.
	 */
	protected void updateText(Text text) {
		String key = (String) text.getData();
		String value = text.getText();

		store.setValue(key, value);
		valueChanged(key, value);

		if (page == null)
			return;

		for (int i = 0; i < numericTexts.size(); i++) {
			if (!((NumericText) numericTexts.get(i)).isValid()) {
				page.setErrorMessage(XmlUIMessages
						.getString(XmlFormatterOptions.GENERAL_INPUT_ERROR));
				page.setValid(false);
				return;
			}
		}

		page.setValid(true);
		page.setErrorMessage(null);
	}

	protected boolean isValue(String key, String value) {
		return value.equals(store.getString(key));
	}

	protected abstract void valueChanged(String key, String value);

	/**
	 * StringTokenizer skips empty runs, so tokenize("a, b,,c", ",") gives {"a", "b", "c"}, and an
	 * empty source gives an empty array.
	 */
	protected String[] tokenize(String source, String delimiters) {
		StringTokenizer tokenizer = new StringTokenizer(source, delimiters);
		String[] result = new String[tokenizer.countTokens()];
		for (int i = 0; i < result.length; i++) {
			result[i] = tokenizer.nextToken().trim();
		}
		return result;
	}

	/**
	 * The overlay store's values are committed through propagate; needRebuild is not used and the
	 * result is always true.
	 */
	public boolean performOk(boolean needRebuild) {
		store.propagate();

		return true;
	}

	/**
	 * The null key and value stand for a bulk change, because every control has just been reloaded
	 * from the defaults.
	 */
	public void performDefaults() {
		store.loadDefaults();
		updateControls();

		valueChanged(null, null);
	}

	void refreshFont() {
	}

	/**
	 * Check boxes also re-apply their dependents, so the enabled states match the reloaded
	 * selections; combos fall back to item 0 for an unknown value.
	 */
	protected void updateControls() {

		for (int i = checkBoxes.size() - 1; i >= 0; i--) {
			Button b = (Button) checkBoxes.get(i);
			ControlData data = (ControlData) b.getData();
			b.setSelection(store.getBoolean(data.getKey()));
			updateDependents(b);
		}

		for (int i = comboBoxes.size() - 1; i >= 0; i--) {
			Combo c = (Combo) comboBoxes.get(i);
			ControlData data = (ControlData) c.getData();
			int selection = data.getSelection(store.getString(data.getKey()));
			c.select(selection);
		}

		for (int i = numericTexts.size() - 1; i >= 0; i--) {
			Text text = ((NumericText) numericTexts.get(i)).getControl();
			String key = (String) text.getData();
			text.setText(store.getString(key));
		}
	}

	/**
	 * A master may have several slaves; its list is created the first time that master is used.
	 */
	protected void addDependency(Control master, Control slave) {
		List slaves = (List) dependencies.get(master);
		if (slaves == null) {
			slaves = new ArrayList();
			dependencies.put(master, slaves);
		}
		slaves.add(slave);
	}

	// Dependent check boxes are enabled only while the master check box is selected.
	protected void updateDependents(Widget widget) {
		List slaves = (List) dependencies.get(widget);
		if (slaves == null)
			return;
		for (int i = 0; i < slaves.size(); i++) {
			if (slaves.get(i) instanceof Button)
				((Button) slaves.get(i)).setEnabled(((Button) widget)
						.getSelection());
		}
	}

	/**
	 * Holds a control's preference key and its allowed stored values; type records CHECK or COMBO
	 * but nothing here reads it.
	 */
	protected static class ControlData {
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

		public String getKey() {
			return key;
		}

		/**
		 * For two values such as {"true", "false"}, selected gives "true" and unselected gives
		 * "false".
		 */
		public String getValue(boolean selection) {
			int index = selection ? 0 : 1;
			return values[index];
		}

		public String getValue(int index) {
			return values[index];
		}

		public int getSelection(String value) {
			for (int i = 0; i < values.length; i++) {
				if (value.equals(values[i]))
					return i;
			}
			return 0;
		}
	}
}
