/*
 * Model for the RootFigure level, holding only the dialog.
 */
package com.prireren.eclipse.xsd.utils.print.preview;

public class RootModel {

	protected ViewerDlg dlg = null;
	
	public RootModel(ViewerDlg dlg){
		this.dlg = dlg;
	}
	
	public ViewerDlg getDlg(){
		return dlg;
	}
	
}
