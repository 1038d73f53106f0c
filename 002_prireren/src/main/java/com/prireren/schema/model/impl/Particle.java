/*
 * Base for components that can carry minOccurs and maxOccurs. The properties are created only when
 * the parent is neither schema nor redefine, so top-level declarations have none.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.model.XSParticle;
import com.prireren.schema.model.property.MaxOccurProp;
import com.prireren.schema.model.property.MinOccurProp;

public abstract class Particle extends ComponentWithID implements XSParticle {
	protected MaxOccurProp maxOccursProp = null;
	protected MinOccurProp minOccursProp = null;

	public Particle(Component parent) {
		super(parent);
		if (parent.getComponentID() != Constants.ID_SCHEMA &&
			parent.getComponentID() != Constants.ID_REDEFINE) {
			addProperty(maxOccursProp = new MaxOccurProp(this, true));
			addProperty(minOccursProp = new MinOccurProp(this, true));
		}
	}

	/**
	 * Without occurrence properties both bounds default to 1, and a negative maxOccurs value from
	 * getInt is read as unbounded.
	 */
	public int getMinOccurs() {
		if (minOccursProp == null) return 1;
		return minOccursProp.getInt();
	}

	public int getMaxOccurs() {
		if (maxOccursProp == null) return 1;
		return maxOccursProp.getInt();
	}

	public boolean getMaxOccursUnbounded() {
		if (maxOccursProp == null) return false;
		return getMaxOccurs() < 0;
	}
}
