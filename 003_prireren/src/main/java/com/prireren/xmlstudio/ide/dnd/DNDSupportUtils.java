/*
 * Connects SWT clipboard and drag-and-drop to DOM node selections. copyToClipboard puts two forms
 * of one selection on the clipboard: a copied node selection for DOMNodeLocalSelectionTransfer,
 * and a text form built by getSelectionText. getSelectionText is also used by the drag adapter to
 * fill text transfers. The init and add methods create a DropTarget on a control and attach a
 * listener. That listener's operations and transfer types decide which drops the control accepts.
 */
package com.prireren.xmlstudio.ide.dnd;

import com.prireren.xml.dom.serializer.DOMSerializerManager;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.List;

import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;
import org.w3c.dom.Node;

public class DNDSupportUtils {
	public final static int MAX_TEXT_SIZE=1000000;
	
	public static void copyToClipboard(ISelection selection,Clipboard clipboard){
		// A null or disposed clipboard returns at once, so the local transfer's stored selection
		// is left unchanged too.
		if (clipboard == null || clipboard.isDisposed())
			return;
			{
				try {
					// The clipboard gets a copy of the selected nodes plus their text form
					ISelection copiedSelection=SelectionUtils.copySelection(selection);
					DOMNodeLocalSelectionTransfer.getInstance().setSelection(copiedSelection);
					// The text is built from the original selection, not from the copy made above.
					String textData=getSelectionText(selection);
					// The data and dataTypes arrays are parallel: index 0 pairs the one-element
					// selection array with the DOM node transfer, and index 1 pairs the text with
					// TextTransfer. Reordering one array without the other would mismatch them.
					Object[] data = new Object[] {
							new ISelection[] { copiedSelection },textData  };
					Transfer[] dataTypes = new Transfer[] {
							DOMNodeLocalSelectionTransfer.getInstance(),
							TextTransfer.getInstance() };
					clipboard.setContents(data, dataTypes);
				} finally {
					// Runs even when setContents throws, so the cache is cleared on every call
					// that reaches the try block.
					XmlIDEUtils.clearClipboardCache();
				}
			}
	}

	
	/**
	 * A text selection returns its own text. Otherwise each list item is written with a newline
	 * between items: Strings as they are, DOM Nodes through the default serializer. For example,
	 * ["a", <b/>] becomes "a\n" followed by the serialized <b/>. Other item types add nothing, but
	 * they still get a separator. Any IOException discards the partial output and returns "".
	 */
	protected static String getSelectionText(ISelection selection) {
		if (selection==null || selection.isEmpty())
			return "";
		if (selection instanceof ITextSelection){
			return ((ITextSelection) selection).getText();
		}
		List list=SelectionUtils.toList(selection);
		if(list.isEmpty())
			return "";
		CharArrayWriter writer=new CharArrayWriter();
		try {
			for(int i=0;i<list.size();i++){
				if(i>0)writer.write('\n');
				Object object=list.get(i);
				if (object instanceof String){
					writer.write((String) object);
				}else if(object instanceof Node){
					DOMSerializerManager.getDefault().serializeNode((Node)object, writer,null,null);
				}
			}
		} catch (IOException e) {
			return "";
		}
		return writer.toString();
	}

	public static SourceViewerDropAdapter initTextDragAndDrop(SourceViewer viewer) {
		SourceViewerDropAdapter dropAdapter=new SourceViewerDropAdapter(viewer);
		// The target takes both its operations and its transfer types from the adapter, so it only
		// accepts drops the adapter declares it can handle.
		DropTarget dropTarget = new DropTarget(viewer.getControl(),dropAdapter.getSupportedOperations());
		dropTarget.setTransfer(dropAdapter.getSupportedTransfer());
		dropTarget.addDropListener(dropAdapter);
		return dropAdapter;
	}

	/**
	 * Register a Drop File set on the provided Control.
	 * 
	 * @param control
	 *            Control to attach the Drop Target
	 * @param adapter
	 *            DropTargetListener to handle the Drop Callbacks
	 */
	public static void addFileDropControlTarget(Control control, DropTargetListener adapter) {
		// This target accepts only move operations and only file transfers.
		DropTarget dt = new DropTarget(control, DND.DROP_MOVE);
		dt.setTransfer(new Transfer[]{FileTransfer.getInstance()});
		dt.addDropListener(adapter);
	}
	public static void  initViewerDrag1(Viewer viewer){
		if(viewer==null)return; 
		Control control=viewer.getControl();
		if(control instanceof Tree){
			Tree table=(Tree) control;
			table.getItems();
		}
	}

}
