package com.prireren.schema.model;

/**
** Represents the IdentityConstraints of the XML schema infoset
************************************************************************/
public interface XSIdentityConstraint extends XSNamed {
	
	public String getId(); 
	public int getCategory();				// XSConstants.IC_KEY, ...
	public String getSelectorStr();
	public String[] getFieldStrs();
	/**
	 * Meaningful for the IC_KEYREF category.
	 */
	public XSIdentityConstraint getRefKey();	// [referenced key]
}
