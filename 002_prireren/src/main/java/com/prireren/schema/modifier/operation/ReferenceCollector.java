/*
 * Finds every component in a schema that points at one target component. collectReferences starts
 * a fresh list and has the schema enumerate all components, which calls back onComponentFound.
 * That method compares each single or multi-reference property against the target by identity.
 * Each hit is stored as a ReferenceInfo that pairs the component with the matching property.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.property.AbstractProp;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.model.property.ReferencesProp;

import java.util.Iterator;
import java.util.Vector;

public class ReferenceCollector implements Schema.IComponentEnumerator
{
protected Vector references=null;
protected Schema schema=null;
protected Component target=null;
	public	ReferenceCollector(Schema schema,Component target)
	{
		this.schema = schema;
		this.target = target;
	}

	public Vector collectReferences()
	{
		// references stays null until this runs, so onComponentFound depends on being reached
		// through this call.
		references = new Vector();
		schema.enumerateAll(this);
		return references;
	}
	
	public void onComponentFound(Component c)
	{
		for (Iterator i=c.getPropertiesCollection().iterator();i.hasNext();)
		{
			Object o=i.next();
			if (o instanceof ReferenceProp) {
				ReferenceProp p = (ReferenceProp)o;
				if (p.getReference()==target) {
					references.addElement(new ReferenceInfo(c,p));
			}
			} else
			if (o instanceof ReferencesProp) {
				ReferencesProp p = (ReferencesProp)o;
				Component[] refs = p.getReferences();
				for (int j=0;j<refs.length;j++)
				if (refs[j]==target)
				{
					references.addElement(new ReferenceInfo(c,p));
					// The break records the property only once, even when its list names the
					// target several times.
					break;
				}
			}
		}
	}
	
	public	class ReferenceInfo
	{
		public	Component m_component=null;
		public	AbstractProp m_property=null;
		public	ReferenceInfo(Component c,AbstractProp p)
		{
			m_component = c;
			m_property  = p;
		}
	}
}
