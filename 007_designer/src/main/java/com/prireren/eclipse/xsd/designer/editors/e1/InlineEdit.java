package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.eclipse.xsd.designer.view.ViewParametersResolver;
import com.prireren.schema.modifier.Operation;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Edit box control for inplace editing of values
 *
 */
public class InlineEdit implements KeyListener, FocusListener, MouseListener {

/**
* private data
*/
protected Operation operation = null;
protected String originalText = null;
protected Text text = null;
protected boolean active = false;
protected Modifier modifier = null;

/**
* Constructor
* @param parent Composite composite parent
* @param figure IFigure figure providing the colors
* @param modifier Modifier
* @param bounds Rectangle bounds
* @param operation Operation
*/
public InlineEdit(Composite parent, IFigure figure, Modifier modifier, Rectangle bounds, Operation operation) {
	this.text = new Text(parent, SWT.NULL);
	this.modifier = modifier;
	this.operation = operation;
	// Variant 0 supplies the initial text, and commit writes the edited value back into the same
	// slot.
	Object variant = this.operation.getVariantAsObject(0);
	this.originalText = (variant != null) ? variant.toString() : null;
	
	// create and set text parameters
	Font font = ViewParametersResolver.getTextFont();	
	// The height is the larger of the font height and the measured string height. The caller's
	// bounds Rectangle is changed in place: grown to that height and widened to at least 48.
	int height = font.getFontData()[0].getHeight();
	int stringHeight = ViewParametersResolver.getStringHeight((this.originalText != null) ? this.originalText : "");
	if (stringHeight > height) height = stringHeight; 
	if (height > bounds.height) bounds.height = height;	
	if (bounds.width < 48) bounds.width = 48;
	this.text.setBounds(bounds);
	this.text.setBackground(figure.getBackgroundColor());
	this.text.setForeground(figure.getForegroundColor());
	this.text.setFont(font);

	// The limit is 255 characters, raised to length + 1 for a longer existing value so it is not
	// cut off. A 300-character value gives 301.
	int limit = 255;
	if (this.originalText != null) {
		this.text.setText(this.originalText);
		if (this.originalText.length() > (limit)) {
			limit = this.originalText.length() + 1;
		}
	}
	else {
		this.text.setText("");
	}
	this.text.setTextLimit(limit);
	
	this.text.setFocus();
	// Capture sends mouse events to the text even outside it, which lets mouseDown commit on an
	// outside click.
	this.text.setCapture(true);
	
	// Commit acts only while this flag is set, so the operation runs at most once.
	this.active = true;
	
	this.text.addKeyListener(this);
	this.text.addFocusListener(this);
	this.text.addMouseListener(this);
}

/**
 * Key pressed event
 * @param event KeyEvent
 */
public void keyPressed(KeyEvent event) {
	switch (event.keyCode) {
		case SWT.CR:
			commit();
			break;
		case SWT.ESC:
			close();
			break;
	}
}

/**
 * Key released event
 * @param event KeyEvent
 */
public void keyReleased(KeyEvent event) {}  

/**
 * Focus gained event
 * @param event FocusEvent
 */
public void focusGained(FocusEvent event) {}

/**
 * Focus lost event
 * @param event FocusEvent
 */
public void focusLost(FocusEvent event) {
	commit();
}

/**
 * Mouse double click event
 * @param event MouseEvent
 */
public void mouseDoubleClick(MouseEvent event) {}

/**
 * Mouse down event
 * @param event MouseEvent
 */
public void mouseDown(MouseEvent event) {
	// If a click occurs outside the bounds of the editor, default to committing the value
	if (!this.text.isDisposed()) {
		Rectangle r = this.text.getClientArea();
		if (!r.contains(event.x, event.y)) {
			commit();
		}
	}
}

/**
 * Mouse up event
 * @param event MouseEvent
 */
public void mouseUp(MouseEvent event) {}

/**
 * Commit changes
 */
protected void commit() {
	
	// Changes a component property
	if (this.active) {
		// Cleared before executing so that a focusLost raised during execution or disposal cannot
		// commit a second time.
		this.active = false;
		if (!this.text.isDisposed()) {
			String newName = text.getText();
			// If the text is unchanged, no operation is executed.
			if (!newName.equals(this.originalText)) {

				// change property
				this.operation.setVariantAsObject(0, newName);
				this.modifier.executeOperation(this.operation);
			}
		}
	}
	
	// Close Editor
	close();
}

/**
 * Close editing
 */
protected void close() {
	this.active = false;
	// Reached from Enter, Escape, focus loss and clicks, so a repeated call must do nothing.
	if (!this.text.isDisposed()) {
		this.text.setCapture(false);
		this.text.dispose();
	}
}
}
