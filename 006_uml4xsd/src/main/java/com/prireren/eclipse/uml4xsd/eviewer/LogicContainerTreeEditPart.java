/*
 * A tree node for a UmlDiagram whose children are the diagram's outline children, sorted by their
 * tree labels in the default locale's collation order. It reuses the parent's edit policies and
 * its rule of skipping label drawing for the root Tree widget.
 */
package com.prireren.eclipse.uml4xsd.eviewer;

import com.prireren.eclipse.uml4xsd.model.UmlDiagram;
import com.prireren.eclipse.uml4xsd.providers.XSProviderFactory;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class LogicContainerTreeEditPart extends ComponentListEditPart {
	
	private OutlineTreeComparator comparator = new OutlineTreeComparator();
	
	public LogicContainerTreeEditPart(Object model) {
		super(model);
	}

	protected void createEditPolicies() {
		super.createEditPolicies();
	}
	
	/**
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
	 */
	protected List getModelChildren() {

		UmlDiagram diagramModel = (UmlDiagram)getModel();
		// Sorting a new ArrayList leaves the collection returned by getOutlineChildren in its
		// original order.
		ArrayList list = new ArrayList(diagramModel.getOutlineChildren());
		Collections.sort(list, comparator);
		return list;
	}
		
    class OutlineTreeComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            if(o1 == o2) return 0;
            // Null objects, and then null labels, sort after everything else; labels beta, Alpha
            // and no label come out as Alpha, beta, then the unlabeled item.
            if(o1 == null) return 1;
            if(o2 == null) return -1;
            
            String s1 = XSProviderFactory.getComponentLabelProvider().getTreeViewLabel(o1);
            String s2 = XSProviderFactory.getComponentLabelProvider().getTreeViewLabel(o2);
            if(s1 == null) return s2 == null ? 0 : 1;
            if(s2 == null) return -1;
            
            return Collator.getInstance().compare(s1, s2);
        }
    }
}
