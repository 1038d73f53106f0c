/*
 * Rewrites only a component's start tag. execute swaps the stored location for a copy, serializes
 * a fresh start tag with namespaces and attributes, and fixes the copy's tag offsets. It then
 * shifts the following locations by the length change and replaces the old start tag text, saving
 * that text in oldText for undo.
 */
package com.prireren.schema.modifier.operation.textsynchronizer;

import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.infoset.Location;
import com.prireren.schema.model.infoset.Pair;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.writer.Serializer;

/**
 * only overrite the header-part.
 */
public class HeaderOverwriter extends Common
{
	public HeaderOverwriter(Component owner, ISynchronizer textsync)
	{
		super(owner, textsync);
	}
	
	public void execute()
	{
		Location oldloc = storage.getLocation(component);
		removed.addElement(new Pair(component, oldloc));
		storage.removeCollection(removed);
		source = oldloc.getSource();
		offset = oldloc.getStartTagOffset();
		Location l = storage.createLocation(source);
		l.setStartTag(oldloc.getStartTagOffset(), oldloc.getStartTagLength());
		l.setEndTag(oldloc.getEndTagOffset(), oldloc.getEndTagLength());
		added.addElement(new Pair(component, l));
		
		StringBuffer buf = new StringBuffer();
		Serializer ser = new Serializer();
		int oldlen = l.getStartTagLength();

		ser.writeTag(component, buf, "<", "");
		ser.writeNamespaces(component, buf);
		ser.writeAttributes(component, buf);
		
		// Equal start and end offsets mark an empty element, so it is written self-closed and both
		// tags share the new span.
		if (l.getStartTagOffset() == l.getEndTagOffset())
		{
			buf.append("/>");
			newText = buf.toString();
			l.setStartTag(offset, newText.length());
			l.setEndTag(offset, newText.length());
		}
		else
		{
			buf.append(">");
			newText = buf.toString();
			l.setStartTag(offset, newText.length());
			// The end tag moves by the start tag's growth; for example, a 10-char tag rewritten to
			// 14 chars pushes it 4 to the right.
			l.setEndTag(l.getEndTagOffset()+newText.length()-oldlen, l.getEndTagLength());
		}
		
		int lendiff = newText.length() - oldlen;
		storage.offsetInSource(source, offset, lendiff);
		storage.addCollection(added);
		oldText = synchronizer.replace(offset, oldlen, newText);
	}
}
