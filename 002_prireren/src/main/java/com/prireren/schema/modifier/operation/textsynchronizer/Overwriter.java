/*
 * Replaces a component's whole text with a fresh serialization. execute removes its old locations
 * and chooses the indentation and the span to replace. It then serializes the component with new
 * locations into added, shifts later locations by the length change and swaps the text, keeping
 * the old text for undo.
 */
package com.prireren.schema.modifier.operation.textsynchronizer;

import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.infoset.Location;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.writer.Serializer;

/**
 * overwrites all parts of an existing tag. This is not
 * reserved to the header-part.
 */
public class Overwriter extends Common
{

	public Overwriter(Component owner, ISynchronizer textsync)
	{
		super(owner, textsync);
	}
	
	public void execute()
	{
		Location loc = storage.removeObjectAndChilds(component, removed);
		source = loc.getSource();
		offset = loc.getStartTagOffset();

		StringBuffer buf = new StringBuffer();
		Serializer ser = new Serializer();
		int length = loc.getLength();

		String line = synchronizer.getLineBefore(offset);
		// If the tag starts its own line, the indentation is replaced too and reused as the
		// prefix, along with the trailing whitespace.
		if (isLineEmpty(line))
		{
			offset -= line.length();
			length += line.length();
			ser.setPrefixLineContent(getSpaces(getLineLength(line)));
			int additionallength = synchronizer.getEmptyLengthAfter(offset+length);
			length += additionallength;
		}
		else
		{
			buf.append("\r\n");
			int lvl = 0;
			Component c = component;
			while (c.getParent() != null)
			{
				lvl ++;
				c = (Component)c.getParent();
			}
			// Otherwise the tag starts a new line indented four columns per ancestor; a depth of 2
			// gives 8 spaces.
			ser.setPrefixLineContent(getSpaces(lvl*4));
		}
		ser.serialize(component,buf, storage, loc.getSource(), added, offset);

		newText = buf.toString();
		int lendiff = newText.length() - length;
		storage.offsetInSource(source, offset, lendiff);
		storage.addCollection(added);
		oldText = synchronizer.replace(offset, length, newText);
	}
}
