/*
 * Exposes a view's width, height and horizontal orientation flag.
 */
package com.prireren.eclipse.xsd.designer.layouts.l1;

public interface ILayoutInfo {
	public int getViewWidth();
	public int getViewHeight();
	public boolean getHorisontal();
}
