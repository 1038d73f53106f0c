/*
 * A focus listener that ignores both focus gained and focus lost; subclasses override only the
 * event they need.
 */
package com.prireren.xmlstudio.swtutils;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

public class FocusListenerAdapter extends FocusAdapter
{
	/**
	 * @see FocusAdapter#focusGained(FocusEvent)
	 */
	public void focusGained(FocusEvent e)
	{
		// nothing to do
	}
	
	/**
	 * @see FocusAdapter#focusLost(FocusEvent)
	 */
	public void focusLost(FocusEvent e)
	{
		super.focusLost(e);
	}
}
