/*
 * Finds neighbouring ComponentEditParts for navigation, counting only children whose figure is
 * visible. Sibling steps wrap around at both ends. For a Schema root part, stepping starts from
 * its first visible child instead of from the part itself.
 */
package com.prireren.eclipse.xsd.designer.parts.p1;

import com.prireren.eclipse.xsd.designer.model.m1.Schema;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.gef.EditPart;

public class EditPartTools
{
	public static ComponentEditPart getChild(ComponentEditPart target)
	{
		if (target == null)
			return null;

		List			children;

		if (((children = getVisibleChilds(target)) == null) || (children.size() == 0))
			return null;

		return (ComponentEditPart) children.iterator().next();
	}

	public static ComponentEditPart getParent(ComponentEditPart target)
	{
		if (target == null)
			return null;
		EditPart result = target.getParent();
		if (!(result instanceof ComponentEditPart))
			return null;
		return (ComponentEditPart) result;
	}

	public static ComponentEditPart	getPrevSibling(ComponentEditPart target)
	{
		// For a schema root with visible children [A, B, C], the first child A is stepped back by
		// one, which wraps to C.
		if (target.getComponent() instanceof Schema)
			return getOffsetElement(getChild(target), -1);
		return getOffsetElement(target, -1);
	}

	public static ComponentEditPart	getNextSibling(ComponentEditPart target)
	{
		if (target.getComponent() instanceof Schema)
			return getChild(target);
		return getOffsetElement(target, 1);
	}

	@SuppressWarnings("unchecked")
	public static List getVisibleChilds(EditPart parent)
	{
		// Every child must be a ComponentEditPart, or the cast fails; the result is never null,
		// only possibly empty.
		Vector result = new Vector();
		ComponentEditPart part;
		List children = parent.getChildren();
		Iterator i = children.iterator();
		while (i.hasNext())
		{
			part = (ComponentEditPart) i.next();
			if (part.getFigure().isVisible())
				result.addElement(part);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public static ComponentEditPart getOffsetElement(ComponentEditPart target, int offset)
	{
		if (target == null)
			return null;
		EditPart parent = target.getParent();
		if (parent == null)
			return null;

		List elementsList;
		if ((elementsList = getVisibleChilds(parent)) == null)
			return null;

		if (elementsList.isEmpty())
			return null;

		int pos;
		// A target that is hidden, and so not in the visible list, yields null.
		if ((pos = elementsList.indexOf(target)) < 0)
			return null;

		pos += offset;

		// Wrap around at both ends
		if (pos < 0)
			pos = elementsList.size() - 1;

		if (pos >= elementsList.size())
			pos = 0;

		EditPart result = (EditPart) elementsList.get(pos);
		if (!(result instanceof ComponentEditPart))
			return null;
		return (ComponentEditPart) result;
	}
}
