/*
 * Sequence, choice or all group: a compositor code over child particles.
 */
package com.prireren.schema.model;

public interface XSModelGroup extends XSAnnotated, XSParticle {
	public String getId();
	public int getCompositor();
	public XSParticle[] getParticles();
}
