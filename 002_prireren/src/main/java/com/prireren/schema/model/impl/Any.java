/*
 * Models a wildcard that also acts as a particle, adding minOccurs and maxOccurs properties to the
 * inherited wildcard behaviour and reading both back as plain ints.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.model.XSParticle;
import com.prireren.schema.model.property.MaxOccurProp;
import com.prireren.schema.model.property.MinOccurProp;

public class Any extends Wildcard implements XSParticle
{
	//{Deklarationen
	//{Properties
	protected MaxOccurProp maxOccursProp=null;
	protected MinOccurProp minOccursProp=null;
	//}
	//}

	//{Konstruktor
	public Any(Component parent)
	{
		super(parent);

		//{Eigenschaften zuweisen
		addProperty(maxOccursProp=new MaxOccurProp(this,true));
		addProperty(minOccursProp=new MinOccurProp(this,true));
		//}
	}
	//}

	//{Id
	public int getComponentID()
	{
		return Constants.ID_ANY;
	}
	//}

	//{Minimale Anzahl holen
	public int getMinOccurs()
	{
		return minOccursProp.getInt();
	}
	//}

	//{Maximale Anzahl holen
	public int getMaxOccurs()
	{
		return maxOccursProp.getInt();
	}
    //}
    
    //{Maximale Anzahl unbegrenzt?
    public boolean getMaxOccursUnbounded()
    {
        // A negative maxOccurs value marks the unbounded case; zero or any positive value counts
        // as a finite upper bound.
        return getMaxOccurs()<0;
    }
    //}

    //{Cached Values Reset
    protected void resetCached()
    {
    }
    //}
}
