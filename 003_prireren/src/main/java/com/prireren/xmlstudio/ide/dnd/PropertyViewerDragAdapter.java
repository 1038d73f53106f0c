/*
 * Starts a drag from a property sheet by turning the selected entries into the DOM nodes that
 * their descriptors point to. Entries whose descriptor does not carry a node are skipped. For the
 * local selection transfer the nodes travel as a selection, and for the text transfer their string
 * forms are joined with line breaks.
 */
package com.prireren.xmlstudio.ide.dnd;

import com.prireren.eclipse.dom.pview.IDOMNodePropertyDescriptor;
import com.prireren.xmlstudio.viewers.propertypage.PropertySheetEntry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.w3c.dom.Node;

public class PropertyViewerDragAdapter  extends ExtendedViewerDragAdapter{
	public PropertyViewerDragAdapter(Viewer viewer) {
		super(viewer);
	}
	
	public void dragSetData(DragSourceEvent event){
		IStructuredSelection selection = getStructuredSelection();
		// An empty selection leaves event.data unset.
		if (selection.isEmpty()){
			return;
		}
		List srcList = selection.toList();
		List nodeList = new ArrayList (srcList.size());
		for (int i=0;i<srcList.size();i++){
			Object nodeObjectCandinate  = getNodeOf(srcList.get(i));
			if (nodeObjectCandinate!=null){
				nodeList.add(nodeObjectCandinate);
			}
		}
		StructuredSelection nodesSelection = new StructuredSelection(nodeList);
		if (DOMNodeLocalSelectionTransfer.getInstance().isSupportedType(event.dataType)){
			// The node selection is stored on the transfer as well as in event.data, so it is also
			// kept on the transfer object.
			DOMNodeLocalSelectionTransfer.getInstance().setSelection(nodesSelection);
			event.data = nodesSelection; 
			return;
		}
		if (TextTransfer.getInstance().isSupportedType(event.dataType)){
			StringBuffer contentXML = new StringBuffer(100);
			for (int i=0;i<nodeList.size();i++){
				// A separator goes only between items; for nodes whose strings are "a" and "b" the
				// text is "a\nb".
				if (contentXML.length()!=0){
					contentXML.append('\n');
				}
				contentXML.append((Node)nodeList.get(i));
			}
			event.data = contentXML.toString();
			return;
		}
		return;
	}
	/**
	 * Returns null unless the element is a PropertySheetEntry whose descriptor is an
	 * IDOMNodePropertyDescriptor.
	 */
	protected Object getNodeOf(Object element){
		if (!(element instanceof PropertySheetEntry))
			return null;
		
			PropertySheetEntry propertyEntry = (PropertySheetEntry)element;
			IPropertyDescriptor descriptor = propertyEntry.getDescriptor();
			if (!(descriptor instanceof IDOMNodePropertyDescriptor)){
				return null;
			}
			return ((IDOMNodePropertyDescriptor)descriptor).getNode();	
	}

	public Transfer[] getTransfers() {
		return transfers;
	}
}
