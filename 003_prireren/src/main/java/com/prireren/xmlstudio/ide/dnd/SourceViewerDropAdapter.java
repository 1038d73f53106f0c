/*
 * Handles drops onto a text source viewer rather than onto DOM nodes. It overrides performDrop, so
 * no node target is needed: dropped files load their content into the viewer's document through a
 * command, and dropped text replaces the whole document. Other transfers, such as a node
 * selection, return false. Text is accepted with any operation here, unlike the copy-only rule it
 * inherits.
 */
package com.prireren.xmlstudio.ide.dnd;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.eclipse.models.commands.LoadNodeContentCommand;
import com.prireren.eclipse.models.commands.SimpleMultipleOpertaionCommand;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DND;

public class SourceViewerDropAdapter extends ExtendedViewerDropAdapter{
  public SourceViewerDropAdapter(Viewer viewer) {
	  super(viewer);
  }
  /**
   * The load command is set to text mode on the viewer's document and then runs over the file
   * selection through the multiple-operation command; the method returns true once execute
   * returns.
   */
  protected boolean loadNodeContent(ISelection selection){
  	LoadNodeContentCommand loadNodeContentCommand = new LoadNodeContentCommand();
  	loadNodeContentCommand.setDocument(((SourceViewer)getViewer()).getDocument());
  	loadNodeContentCommand.setLoadableMode(LoadNodeContentCommand.MODE_TEXT);

  	SimpleMultipleOpertaionCommand modelCommand = new SimpleMultipleOpertaionCommand();
  	modelCommand.setSelection(selection);
  	modelCommand.setModelCommand(loadNodeContentCommand);
  	modelCommand.execute();
  	return true;
  }
  protected boolean setTextContent(ISelection selection){
  	String s = SelectionUtils.getTextSelectionContent(selection);
  	// A null text means the selection gave no content, so the document is left unchanged.
  	if (s==null){
  		return false;
  	} else {
  		((SourceViewer)getViewer()).getDocument().set(s);
  		return true;
  	}
  }
  protected boolean acceptsOperation(int op) {
	return true;
  }
  
  public boolean performDrop(Object data) {
  	StructuredSelection selection = null;
  	switch(getCurrentTransferIndex()){
  		case FILE_TRANSFER_ID:   
  			String [] files = (String[])data;
  			for (int i=0;i<files.length;i++){
  				// Paths become URIs in place before loading, as in the parent's dropData.
  				files[i] = LocationManager.getDefault().getURI(files[i]);
  			}
  			return loadNodeContent(new StructuredSelection(files));
  		case TEXT_TRANSFER_ID:
  			selection = new StructuredSelection((String)data);
  			return setTextContent(selection);
  	}  
  	return false;
  }
  
  protected boolean isOperationSupported(int transferType, int op){
		switch(transferType){
		case SELECTION_TRANSFER_ID:
			return true;
		case FILE_TRANSFER_ID:
			return op == (DND.DROP_MOVE);
		case TEXT_TRANSFER_ID:
			return true;
		}
		return false;
	}
}
