/*
 * Named model group or reference to one, with getParticle giving its content.
 */
package com.prireren.schema.model;

public interface XSGroup extends XSReference, XSParticle {
	public String getId();	

	// [particle]
	public XSParticle getParticle();
}
