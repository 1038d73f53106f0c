/*
 * Wraps an SWT Text so that it holds only an integer within a configurable range, optionally with
 * a caption Label placed before or after it. The verify listener that init installs rebuilds the
 * text each edit would produce and vetoes the edit when that text does not parse or falls outside
 * minimum to maximum. Checking is on by default and can be switched off with setAllowCheckNumeric.
 */
package com.prireren.xmlstudio.swtutils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Helper class to deal with numeric valued Fields
 * 
 */

public class NumericText {
	/**
	 * Caption positions for the composite constructor; CAPTION_NONE, or any other value, creates
	 * no label.
	 */
	public static final int CAPTION_NONE = 0;
	public static final int CAPTION_LEFT = 1;
	public static final int CAPTION_RIGHT = 2;

	private Text text;
	private Label caption;
	private int minimum;
	private int maximum;
	private String controlId;
	private boolean allowCheckNumeric;
	private String captionText;

	public NumericText(Text text) {
		this.text = text;
		this.init();
	}

	public NumericText(Text text, Label caption) {
		this.text = text;
		this.caption = caption;
		if (this.caption != null && this.caption.getText() != null)
			this.captionText = this.caption.getText();
		this.init();
	}

	public NumericText(Composite parent, int style, String caption, int captionPos) {
		// The label is created before or after the text so that, in a grid layout, it sits to the
		// left or right of the field.
		if (caption != null && captionPos == CAPTION_LEFT) {
			this.caption = new Label(parent, SWT.NONE);
			this.caption.setText(caption);
		}
		this.text = new Text(parent, style);
		if (caption != null && captionPos == CAPTION_RIGHT) {
			this.caption = new Label(parent, SWT.NONE);
			this.caption.setText(caption);
		}
		if (this.caption != null)
			this.captionText = caption;
		this.init();
	}

	protected void init() {
		// The defaults cover the whole int range, so only non-numeric text is rejected until
		// setMinimum or setMaximum narrows it.
		this.minimum = Integer.MIN_VALUE;
		this.maximum = Integer.MAX_VALUE;
		this.allowCheckNumeric = true;

		// Rejects edits that would leave a non-numeric or out-of-range value
		this.text.addVerifyListener(new VerifyListener() {

			public void verifyText(VerifyEvent e) {
				if (!isAllowedCheckNumeric()) {
					return;
				}
				String currentText = text.getText();
				String finalText = null;
				// An edit at or past the end is appended; otherwise start to end is replaced, e.g.
				// "123" with start 1, end 2 and text "9" becomes "193". Deleting the last
				// character is vetoed, because the empty result does not parse.
				if (e.start >= currentText.length()) {
					finalText = new StringBuffer().append(currentText).append(e.text).toString();
				} else {
					String oldCurrentText = currentText.substring(0, e.start);
					String oldCurrentText2 = oldCurrentText + e.text;
					currentText = oldCurrentText2 + currentText.substring(e.end);
					finalText = currentText;
				}
				if (!isValidText(finalText)) {
					e.doit = false;
				}
			}
		});
	}

	public void setAllowCheckNumeric(boolean allow) {
		this.allowCheckNumeric = allow;
	}

	public boolean isAllowedCheckNumeric() {
		return this.allowCheckNumeric;
	}

	public void setMinimum(int min) {
		this.minimum = min;
		this.onRangeChanged();
	}

	public void setMaximum(int max) {
		// A maximum below the minimum is raised to it, e.g. minimum 10 and maximum 5 store 10.
		if (max < minimum) {
			max = minimum;
		}
		this.maximum = max;
		this.onRangeChanged();
	}

	/**
	 * Called after each range change; empty here so subclasses can react.
	 */
	protected void onRangeChanged() {
	}

	public Text getControl() {
		return this.text;
	}

	/**
	 * Returns 0 for text that does not parse, which cannot be told apart from a real 0.
	 */
	public int getValue() {
		try {
			return Integer.parseInt(this.text.getText());
		} catch (Exception e) {
			return 0;
		}
	}

	public void setValue(int value) {
		this.text.setText(String.valueOf(value));
	}

	/**
	 * Silently ignores text that does not parse or is out of range; setValue does no range check
	 * of its own.
	 */
	public void setText(String txt) {
		try {
			int value = Integer.parseInt(txt);
			if (value >= this.minimum && value <= this.maximum) {
				this.text.setText(txt);
			}

		} catch (Exception e) {
		}
	}

	public void setEnabled(boolean enabled) {
		this.text.setEnabled(enabled);
	}

	public void setEditable(boolean editable) {
		this.text.setEditable(editable);
	}

	public void setTextLimit(int limit) {
		this.text.setTextLimit(limit);
	}

	protected boolean isValidText(String txt) {
		try {
			int value = Integer.parseInt(txt);
			if (value < this.minimum || value > this.maximum) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public boolean isValid() {
		return this.isValidText(this.text.getText());
	}

	public String getControlID() {
		return this.controlId;
	}

	public void setControlID(final String id) {
		this.controlId = id;
	}

	public void setCaptionText(String captionText) {
		this.captionText = captionText;
		if (this.caption != null) {
			this.caption.setText(captionText);
		}

	}

	public String getCaptionText(String caption) {
		return this.captionText;
	}

}
