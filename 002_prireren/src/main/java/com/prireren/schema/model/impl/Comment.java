package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.property.AbstractProp;

/**
 * Free-text comment node inside the schema model.
 */
public class Comment extends Component
{
	//{Deklarationen

	//{Eigenschaften
	protected AbstractProp commentProp=null;
	//}

	// {Elementnamen
	protected static final String commentElementName="comment"; // Freier Text
	// }

	//}

	//{Konstruktor
	public Comment(Component parent,String comment)
	{
		super(parent);

		//{Eigenschaften zuweisen
		addProperty(commentProp=new AbstractProp(this,commentElementName,true)); //Wert fuer Kommentar
		//}

		//{Kommentar setzen
		try
		{
			// A comment rejected by validation leaves the property without a value; the
			// constructor never throws.
			commentProp.setValue(comment);
		}
		catch(ValidationException e)
		{
		}
		//}
	}
	//}

	//{Text holen
	public String getText()
	{
		return commentProp.getValue();
	}
	//}

	//{Cached Values Reset
	protected void resetCached()
	{
	}
	//}

	//{Regel ID
	public int getRuleID()
	{
		return Constants.RULE_EMPTY;
	}
	//}

	//{Id
	public int getComponentID()
	{
		return Constants.ID_COMMENT;
	}
	//}
}
