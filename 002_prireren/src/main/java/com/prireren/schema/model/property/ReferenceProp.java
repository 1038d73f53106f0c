package com.prireren.schema.model.property;

import com.prireren.schema.model.impl.Component;

public class ReferenceProp extends QNameProp
{
	/**
	 * Resolved target, set only from outside. It stays null until then and is not cleared when
	 * setValue changes the string.
	 */
	protected Component				reference =		null;
	protected int[]					referenceIDs = 	null;

	
	/**
	 * Create a Property that references another component within the schemas. 
	 * @param component
	 * @param name
	 * @param referenceIDs IDs of the component types this property is allowed
	 * to reference. The ReferenceProp does not check this constraint on its
	 * own. This check has to be done outside the class.
	 * @param optional
	 */
	public ReferenceProp(
			Component component, 
			String name, 
			int[] referenceIDs,
			boolean optional)
	{
		super(component, name, optional);
		this.referenceIDs = referenceIDs;
	}
		
	public int[] getReferenceIDs()
	{
		return referenceIDs;
	}
	
	public Component getReference()
	{
		return reference;
	}
	
	public void setReference(Component reference)
	{
		this.reference = reference;
	}
}
