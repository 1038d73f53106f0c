/*
 * Container for all page figures. It holds the ImageScanner that gives page size and counts, and a
 * mode that RootFigureLayout switches on.
 */
package com.prireren.eclipse.xsd.utils.print.preview;

import com.prireren.eclipse.xsd.utils.print.model.ImageScanner;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Dimension;

public class RootFigure extends Figure {

	protected ImageScanner scanner = null;
	protected Dimension preferredSize = new Dimension();
	protected int mode = ViewerDlg.customZoomMode;

	public RootFigure(ImageScanner scanner) {
		this.scanner = scanner;
		setLayoutManager(new RootFigureLayout());
	}

	public int getMode(){
		return mode;
	}
	
	public void setMode(int m){
		mode = m;
		// Invalidating makes the next validation recompute preferred size and layout for the new
		// mode.
		invalidate();
	}
	
	public ImageScanner getScanner() {
		return scanner;
	}

}
