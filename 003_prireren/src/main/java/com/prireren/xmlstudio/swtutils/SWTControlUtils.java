/*
 * Static helpers for building SWT forms: grid layout data, a separator line, a two-column
 * container, and checks and updates that tolerate null or disposed controls. getSizeUpdateListener
 * creates one shared ControlSizeUpdateListener instance on its first call.
 */
package com.prireren.xmlstudio.swtutils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class SWTControlUtils {
	static class ControlSizeUpdateListener implements Listener, ControlListener {

		public void handleEvent(Event event) {
			if (event != null && event.detail == 10)
				return;

		}

		public void controlMoved(ControlEvent e) {

		}

		public void controlResized(ControlEvent e) {

		}
	}

	private static ControlSizeUpdateListener sizeUpdateListener;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static ControlSizeUpdateListener getSizeUpdateListener() {
		if (sizeUpdateListener == null)
			sizeUpdateListener = new ControlSizeUpdateListener();
		return sizeUpdateListener;
	}

	/**
	 * Creates a horizontal separator line
	 * 
	 * @param parent
	 *            Composite container
	 */
	public static void createSeparatorLine(Composite parent) {
		// FILL_HORIZONTAL with a span of one, so in a multi-column grid the line covers only its
		// own cell.
		Label separatorControl = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
		layoutData.horizontalSpan = 1;
		separatorControl.setLayoutData(layoutData);
		return;
	}

	public static GridData createGrabAllLayoutData() {
		// FILL_BOTH makes the control fill its cell and grab extra space in both directions.
		return new GridData(GridData.FILL_BOTH);
	}

	public static void disposeControl(Control control) {
		if (control == null || control.isDisposed())
			return;
		control.dispose();
	}

	/**
	 * Skips null or disposed controls and writes an empty string for null text, since SWT Text
	 * rejects null.
	 */
	public static void udpateControlText(Text control, String newText) {
		if (control == null || control.isDisposed())
			return;
		if (newText == null)
			newText = ""; //$NON-NLS-1$
		control.setText(newText);
	}

	/**
	 * Null, disposed and whitespace-only controls all count as having no content.
	 */
	public static boolean hasNoContent(Text control) {
		if (control == null || control.isDisposed())
			return true;
		String text = control.getText();
		if (text == null || text.trim().length() == 0)
			return true;
		return false;

	}

	/**
	 * Same rule as the Text overload, applied to a Combo's text.
	 */
	public static boolean hasNoContent(Combo control) {
		if (control == null || control.isDisposed())
			return true;
		String text = control.getText();
		if (text == null || text.trim().length() == 0)
			return true;
		return false;

	}

	/**
	 * Creates and places composite container with two columns
	 * 
	 * @param parent
	 *            Composite container
	 * @return Created container for two columns
	 */
	public static Composite createTwoColumnComposite(Composite parent) {
		// Copies the parent's font and removes the margins, so the two columns line up with the
		// surrounding content.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setFont(parent.getFont());
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 2;
		composite.setLayout(layout);
		return composite;
	}
}
