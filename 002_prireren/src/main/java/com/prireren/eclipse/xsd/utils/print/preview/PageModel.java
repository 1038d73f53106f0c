/*
 * Holds one preview page's grid column and row with its dialog, and a scanner taken from that
 * dialog.
 */
package com.prireren.eclipse.xsd.utils.print.preview;

import com.prireren.eclipse.xsd.utils.print.model.ImageScanner;

public class PageModel {

	protected ImageScanner scanner = null;
	protected int pageX = 0;
	protected int pageY = 0;
	protected ViewerDlg dlg = null;
	
	public PageModel(ViewerDlg dlg, int pageX, int pageY){
		this.dlg = dlg;
		// The scanner is captured once, at construction.
		scanner = dlg.getScanner();
		this.pageX = pageX;
		this.pageY = pageY;
	}
	
	public ViewerDlg getDlg(){
		return this.dlg;
	}
	
	public ImageScanner getScanner(){
		return scanner;
	}
	
	public int getPageX(){
		return pageX;
	}

	public int getPageY(){
		return pageY;
	}
	
}
