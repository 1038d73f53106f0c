/*
 * Inserts a serialized component into the text on a new line. The constructor fixes the insertion
 * offset after the reference sibling, or after the parent's start tag when there is none. execute
 * indents to the anchor line's width, replaces the whitespace that follows with the serialized
 * text, and shifts later locations.
 */
package com.prireren.schema.modifier.operation.textsynchronizer;

import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.infoset.Location;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.writer.Serializer;

public class InsertAfter extends Common
{
	protected Component afterComponent = null;
	protected Location anchorLocation = null;
	
	/**
	 * inserts the component after ref, or right after the start tag
	 * of the component's parent when ref is null.
	 */
	public InsertAfter(Component container, Component ref, ISynchronizer textsync)
	{
		super(container, textsync);
		afterComponent = ref;
		
		if (afterComponent == null)
		{
			anchorLocation = storage.getLocation(component.getParent());
			source = anchorLocation.getSource();
			offset = anchorLocation.getStartTagOffset() + anchorLocation.getStartTagLength();
		}
		else
		{
			anchorLocation = storage.getLocation(afterComponent);
			source = anchorLocation.getSource();
			offset = anchorLocation.getStartTagOffset() + anchorLocation.getLength();
		}
	}
	
	public void execute()
	{
		StringBuffer buf = new StringBuffer();
		Serializer ser = new Serializer();
		buf.append("\r\n");
		
		int emptyafterlength = synchronizer.getEmptyLengthAfter(offset);
		String line = synchronizer.getLineBefore(anchorLocation.getStartTagOffset());
		int len = getLineLength(line);
		if (afterComponent == null)
		{
			// A first child sits one level deeper than its parent, so four columns are added.
			len +=4;
		}
		ser.setPrefixLineContent(getSpaces(len));
		ser.serialize(component,buf, storage, source, added, offset);
		newText = buf.toString();
		// The whitespace after the offset is replaced, so only the net growth shifts later text;
		// for example, 30 new chars over 3 blanks shift by 27.
		int lengthdiff = newText.length() - emptyafterlength;
		storage.offsetInSource(source, offset, lengthdiff);
		storage.addCollection(added);
		oldText = synchronizer.replace(offset, emptyafterlength, newText);
	}
}
