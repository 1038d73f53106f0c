package com.prireren.schema.model;

public interface XSParticle extends XSObject {
	public int getMinOccurs(); // [min occurs] 
	public int getMaxOccurs(); // [max occurs]
	/**
	 * Test this before reading getMaxOccurs, which cannot express an unbounded count.
	 */
	public boolean getMaxOccursUnbounded();
}
