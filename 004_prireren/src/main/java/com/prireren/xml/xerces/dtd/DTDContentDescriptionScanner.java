package com.prireren.xml.xerces.dtd;

/**
 * Reads a DTD content model such as "(a,(b|c)*,d?)+" or "(#PCDATA|a)*" into ModelGroupDescriptor
 * groups, the outermost group filling the root descriptor.
 */
public class DTDContentDescriptionScanner
{
	private ModelGroupDescriptor rootGroupDescriptor;

	private String text;

	private int position;

	public void setRootGroupDescriptor(ModelGroupDescriptor rootGroupDescriptor)
	{
		this.rootGroupDescriptor = rootGroupDescriptor;
	}

	/**
	 * A model that is not a parenthesized group is read as a group holding that one name.
	 */
	public void scan(String contentModel)
	{
		if (contentModel == null || rootGroupDescriptor == null)
			return;
		text = contentModel;
		position = 0;
		skipSpace();
		if (position < text.length() && text.charAt(position) == '(')
		{
			position++;
			scanGroup(rootGroupDescriptor);
		}
		else
		{
			String name = scanName();
			if (name.length() > 0)
				rootGroupDescriptor.addElement(name, scanOccurrence());
		}
	}

	/**
	 * Reads the particles after an opening parenthesis up to its closing one and the occurrence
	 * after it.
	 */
	protected void scanGroup(ModelGroupDescriptor group)
	{
		while (position < text.length())
		{
			skipSpace();
			if (position >= text.length())
				break;
			char c = text.charAt(position);
			if (c == ')')
			{
				position++;
				group.setOccurrence(scanOccurrence());
				return;
			}
			if (c == '|' || c == ',')
			{
				group.setChoice(c == '|');
				position++;
				continue;
			}
			if (c == '(')
			{
				position++;
				ModelGroupDescriptor nested = new ModelGroupDescriptor();
				scanGroup(nested);
				group.addGroup(nested);
				continue;
			}
			String name = scanName();
			if (name.length() == 0)
			{
				// a character that is not part of a content model
				position++;
				continue;
			}
			group.addElement(name, scanOccurrence());
		}
	}

	protected String scanName()
	{
		int start = position;
		while (position < text.length() && "()|,?*+ \t\r\n".indexOf(text.charAt(position)) == -1)
			position++;
		return text.substring(start, position);
	}

	protected char scanOccurrence()
	{
		skipSpace();
		if (position < text.length() && "?*+".indexOf(text.charAt(position)) != -1)
			return text.charAt(position++);
		return 0;
	}

	protected void skipSpace()
	{
		while (position < text.length() && Character.isWhitespace(text.charAt(position)))
			position++;
	}
}
