package com.prireren.eclipse.xsd.designer.editors.e1;

/**
 * Listener for editor events
 *
 */
public interface IXSDEditorListener {

	/**
	 * Fired when active viewer is changed.
	 * @param editor ScrollingGraphicalViewerEx
	 */
	public void onActiveViewerChanged(ScrollingGraphicalViewerEx editor);	
	
}
