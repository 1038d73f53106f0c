/*
 * Toolbar contribution that shows an optional caption label beside a read-only Text field, in a
 * two-column grid with no margins. The widgets exist only after createControl runs, so setEnabled
 * and setTitle do nothing before then. setTitle also does nothing when the item was built with a
 * null label. setText ignores null but uses textField without a null check, so it needs
 * createControl to have run.
 */
package com.prireren.xmlstudio.swtutils;

import org.eclipse.jface.action.ControlContribution;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TextContributionItem extends ControlContribution 
	implements ISelectionChangedListener {

	private Text textField;
	private Label titleLabel;
	private String labelText;

	public TextContributionItem(String id, String labelText) {
		super(id);
		this.labelText = labelText;
	}

	public void setEnabled(boolean enabled) {
		if (textField == null) {
			return;
		}
		textField.setEnabled(enabled);
	}

	@Override
	protected Control createControl(Composite parent) {
		Composite res = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		// With no label, the text field takes the first of the two columns.
		layout.numColumns = 2;
		res.setLayout(layout);
		
		if (labelText != null) {
			titleLabel = new Label(res, SWT.NONE);
			titleLabel.setText(labelText);
		}
		textField = new Text(res, SWT.READ_ONLY);
		
		return res;
	}

	public void selectionChanged(SelectionChangedEvent event) {
	}
	
	public void setTitle(String title) {
		if (titleLabel == null) {
			return; 
		}
		titleLabel.setText(title);
	}
	
	public void setText(String text) {
		if (text == null) {
			return;
		}
		textField.setText(text);
	}
	
}
