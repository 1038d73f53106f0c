/*
 * Presents one ReferenceInfo from ReferenceCollector as a display-only operation. execute calls
 * ParamNotSet.throwDefault, while undo and redo do nothing. The single variant is the property
 * written as name="value", and its object is the component that owns the reference.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.property.AbstractProp;
import com.prireren.schema.modifier.Accessor;

public class ReferenceProperty extends Abstract 
{
	protected XSObject owner=null;
    protected AbstractProp property=null;
	public ReferenceProperty(Accessor accessor,ReferenceCollector.ReferenceInfo info) 
	{
		super(accessor);
		owner 	 = info.m_component;
		property = info.m_property;
	}

	public void execute() 		    throws ValidationException,ParamNotSet{ParamNotSet.throwDefault();}
	public void undo(){}
	public void redo(){}
	/**
	 * Names the operation by the tag of the component that holds the reference; owner must be a
	 * Component or this cast throws ClassCastException.
	 */
	public String getName()		{ return ((Component)owner).getComponentTagName();    }
	public String getDesc()		{ return "";}
	public int getId()			{ return OP_TYPE_REFERENCE;}
	public int getVariantCnt() 	{ return 1; }

  /**
   * Gets variants as String
   * @param idx  index of variant
   * @return     The variant
   */
  public String getVariant(int idx) 		{ return property.getName() + "=\"" + property.getValue() + "\""; }
  public Object getVariantAsObject(int idx) { return owner; }
  public void setVariant(int idx)			{}
  public void setVariantAsObject(int idx, Object var){}

  public int getVariant() 			{ return 0;}
  /**
   * Readonly is fixed to true and both setters ignore their input, so callers cannot change what
   * is shown.
   */
  public boolean getReadonly()      { return true; }
  public String getCategory()	    { return Messages.getString("category.reference");}

  
}
