/*
 * Turns the active viewer's selection into an ExchangeDescriptor for schema operations. It walks
 * the structured selection, keeps only ComponentEditParts, and records each one's model object
 * along with its parent's. It then copies both lists into the descriptor, with no single component
 * and no paste mode.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.editors.e1.XSDEditorAbstract;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentEditPart;
import com.prireren.schema.modifier.ExchangeDescriptor;
import com.prireren.schema.modifier.Operation;

public class Utils {
    public static ExchangeDescriptor createDescriptor(XSDEditorAbstract editor){
        org.eclipse.jface.viewers.ISelection sel = editor.getActiveViewer().getSelection();
        if (sel == null || sel.isEmpty() || !(sel instanceof org.eclipse.jface.viewers.IStructuredSelection)){
            return null;
        }
        org.eclipse.jface.viewers.IStructuredSelection structured = (org.eclipse.jface.viewers.IStructuredSelection)sel;
        
        java.util.Vector parents = new java.util.Vector();
        java.util.Vector children = new java.util.Vector();
        
        java.util.Iterator i = structured.iterator();
        while(i.hasNext()){
            org.eclipse.gef.EditPart child = (org.eclipse.gef.EditPart)i.next();
            if (!(child instanceof ComponentEditPart))continue;
            children.addElement(((ComponentEditPart)child).getComponent().getObject());
            org.eclipse.gef.EditPart parent = child.getParent();
            // Every kept child adds exactly one parent entry, and that entry is null when the
            // parent is absent or is not a ComponentEditPart. This keeps m_contexts[i] as the
            // context of m_components[i]: for two selected parts, one under a component and one
            // under some other edit part, the contexts are [parentObject, null].
            if (parent != null && parent instanceof ComponentEditPart){
                parents.addElement(((ComponentEditPart)parent).getComponent().getObject());
            }else{
                parents.addElement(null);
            }
        }

        // Null is also returned when no selected element was a ComponentEditPart, so callers get
        // either null or a non-empty descriptor.
        if (children.size() == 0)return null;

        ExchangeDescriptor d = new ExchangeDescriptor();
        d.m_component = null;
        d.m_operation = Operation.OP_PASTE_MODE_NONE;
        d.m_components = new com.prireren.schema.model.XSObject[children.size()];
        children.toArray(d.m_components);
        d.m_contexts = new com.prireren.schema.model.XSObject[parents.size()];
        parents.toArray(d.m_contexts);

        parents.clear();
        parents = null;

        children.clear();
        children = null;

        return d;
    }
}
