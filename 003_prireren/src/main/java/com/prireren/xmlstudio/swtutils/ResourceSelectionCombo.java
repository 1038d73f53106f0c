/*
 * Lays out a label, an editable combo and a Browse push button in one three-column row for
 * entering or picking a resource location. It reports changes to its own selection listeners as
 * SelectionEvents whose widget is the composite. A notification fires when an item is picked in
 * the combo, or when the combo loses focus after its text was modified. The modified flag links
 * those paths, and the programmatic setters clear it, so their changes are not reported on the
 * next focus loss.
 */
package com.prireren.xmlstudio.swtutils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public class ResourceSelectionCombo extends Composite {

	private Label label;
	private Button button;
	private Combo combo;
	/**
	 * Set by each text modification and cleared once reported or after a programmatic update.
	 */
	private boolean modified;
	/**
	 * Kept in registration order; adding the same listener twice makes it run twice.
	 */
	private List listeners = new ArrayList(3);
	public final static int SIZING_TEXT_FIELD_WIDTH = 250;

	/**
	 * The constructor.
	 */
	public ResourceSelectionCombo(Composite parent, int style) {
		super(parent, style);
		GridLayout grandParentLayout = new GridLayout();
		grandParentLayout.numColumns = 3;
		this.setLayout(grandParentLayout);
		this.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		label = new Label(this, SWT.NONE);
		label.setText("Resource");

		combo = new Combo(this, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = SIZING_TEXT_FIELD_WIDTH;
		combo.setLayoutData(data);

		button = new Button(this, SWT.PUSH);
		button.setText("Browse");
		GridData buttonData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		button.setLayoutData(buttonData);

		DefaultControlListener internalListener = new DefaultControlListener() {

			public void modifyText(ModifyEvent e) {
				modified = true;
			}

			// The flag is reset in finally, so a listener that throws does not cause a repeat
			// report on the next focus loss.
			public void focusLost(FocusEvent e) {
				if (!modified) {
					return;
				}
				try {
					notifySelectionListeners();
				} finally {
					modified = false;
				}
			}

			public void widgetSelected(SelectionEvent e) {
				// Picking an item notifies at once and clears the flag, so the following focus
				// loss does not report the same change again.
				modified = false;
				notifySelectionListeners();
			}
		};

		combo.addSelectionListener(internalListener);
		combo.addFocusListener(internalListener);
		combo.addModifyListener(internalListener);
	}

	protected void notifySelectionListeners() {
		// Builds a synthetic event with this composite as its widget, so listeners see the
		// composite rather than the inner combo.
		Event event = new Event();
		event.widget = this;
		event.display = this.getDisplay();
		SelectionEvent selectionEvent = new SelectionEvent(event);
		int total = listeners.size();
		for (int i = 0; i < total; i++) {
			((SelectionListener) listeners.get(i)).widgetSelected(selectionEvent);
		}
	}

	public void addSelectionListener(SelectionListener listener) {
		if (listener == null)
			return;
		listeners.add(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		if (listener == null)
			return;
		listeners.remove(listener);
	}

	public String getValue() {
		// Returns the trimmed combo text, or null when the combo is disposed or the text is blank,
		// e.g. "  " gives null and " a.xml " gives "a.xml".
		if (combo == null || combo.isDisposed())
			return null;
		String value = this.combo.getText();
		if (value == null)
			return null;
		value = value.trim();
		if (value.length() == 0)
			return null;
		return value;
	}

	public Combo getCombo() {
		return combo;
	}

	public Button getButton() {
		return button;
	}

	public Label getLabel() {
		return label;
	}

	public void setLabelText(final String text) {
		getLabel().setText(text);
	}

	public void setButtonLabel(final String text) {
		getButton().setText(text);
	}

	/**
	 * Returns true if the file name is empty.
	 */
	public boolean isEmpty() {
		return getValue() == null;
	}

	public void setLocationValue(String value) {
		try {
			combo.setText(value);
		} finally {
			modified = false;
		}
	}

	/**
	 * Appends each value's toString without removing existing items; a null or empty list adds
	 * nothing, and an out-of-range defaultValue, such as -1 or the item count, passes -1 to
	 * select.
	 */
	public void fillValues(List values, int defaultValue) {
		if (this.getCombo().isDisposed())
			return;
		try {
			if (values == null || values.isEmpty())
				return;

			for (int i = 0; i < values.size(); i++) {
				this.getCombo().add(values.get(i).toString());
			}

			if (defaultValue < 0 || defaultValue >= this.getCombo().getItemCount()) {
				this.getCombo().select(-1);
			} else {
				this.getCombo().select(defaultValue);
			}
		} finally {
			modified = false;
		}
	}

	public void dispose() {
		// Clears the listener list before the widgets are disposed.
		listeners.clear();
		super.dispose();
	}
}
