package com.prireren.xmlstudio.swtutils;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;

/**
 * Improved version of SashForm that supports automatic
 * visibility. If a child of the SashForm if not visible
 * it will be automatically hidden and other controls will
 * be resized accordingly.
 */
public class Splitter extends SashForm {
	
	/**
	 * Data key for the flag set by setVisible; controls without it count as visible.
	 */
	private static final String VISIBILITY_KEY= "org.eclipse.compare.internal.visibility"; //$NON-NLS-1$
	
	/**
	 * Construct a Splitter control.
	 * @param parent the parent control
	 * @param orientation SWT.HORIZONTAL or SWT.VERTICAL
	 */
	public Splitter(Composite parent, int orientation) {
		super(parent, orientation);
	}
	
	/**
	 * Sets the visibility of the given control to the new value.
	 * If this changes whether all children are hidden, the visibility
	 * of this splitter is propagated to a parent splitter.
	 */
	public void setVisible(Control control, boolean visible) {
	
		// Taken before the change so the test below can tell whether this call hid the last
		// visible child or showed the first.
		boolean allhidden= allChildrenHidden();
	
		control.setVisible(visible);
		control.setData(VISIBILITY_KEY, new Boolean(visible));
		
		// When that flips, the parent splitter hides or shows this whole splitter instead of
		// laying it out.
		if (allhidden != allChildrenHidden()) {
			Composite parent= getParent();
			if (parent instanceof Splitter) {
				Splitter sf= (Splitter) parent;
				sf.setVisible(this, visible);
				sf.layout();
			}
		} else {
			layout();
		}
	}
	
	/**
	 * Maximizes the given control.
	 * Overridden to set all visible flags properly.
	 */
	public void setMaximizedControl(Control control) {
	
		// Acts as a toggle: null or the already maximized control restores all children.
		if (control == null || control == getMaximizedControl())
			super.setMaximizedControl(null);
		else
			super.setMaximizedControl(control);
	
		// Passed up so every enclosing splitter toggles in step; only the outermost one lays out.
		Composite parent= getParent();
		if (parent instanceof Splitter)
			((Splitter) parent).setMaximizedControl(this);
		else
			layout(true);
	}
	
	//---- private methods
	
	private boolean allChildrenHidden() {
		Control[] children= getChildren();
		for (int i= 0; i < children.length; i++) {
			if (isControlVisible(children[i]))
				return false;
		}
		return true;
	}
	
	private boolean isControlVisible(Control control) {
		
		// sashes are always hidden
		if (control instanceof Sash)
			return false;
		
		Object d= control.getData(VISIBILITY_KEY);
		if (d instanceof Boolean)
			return ((Boolean)d).booleanValue();
		
		return true; // default is visible
	}
}
