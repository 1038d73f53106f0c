package com.prireren.schema.model;

/**
 * Being also a particle, an element carries min and max occurs.
 */
public interface XSElement extends XSReference, XSParticle { 	
	
	public String getId(); 	
	
	// points into a SimpleType or ComplexType object 
	public XSType getType();
	
	// "global": [substitution group]
	public XSElement getSubstitutionGroup();
	
	/**
	 * Compare with XSConstants VC_* values.
	 */
	public int getConstraintType();
	public String getConstraintValue();

	// properties
	public int getForm();
	/**
	 * Hold DERIVATION_* bits, possibly several combined in one int.
	 */
	public int getBlock();
	public int getFinal();
	public boolean getAbstract();
	public boolean getNillable();		
}
