/*
 * Removes one member type from a simple type's derivation. The constructor lists the variants in
 * this order: an empty first choice, then each type named in the memberTypes attribute, then each
 * simple type nested in the derivation's content. execute removes the chosen member in one of two
 * ways: it rewrites the attribute text and reference list, or it takes the nested type out of the
 * content. It then validates and restores the old state on failure. An Overwriter then rewrites
 * the derivation's text, and undo and redo replay the stored before and after states.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.SimpleType;
import com.prireren.schema.model.impl.SimpleTypeDerivation;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.property.ReferencesProp;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Overwriter;

import java.util.Vector;

public class RemoveMemeberType extends Abstract 
{
	protected SimpleType type=null;
	protected Vector 	 variants=new Vector();
	protected ReferencesProp   memberTypesProp=null;
	protected SimpleTypeDerivation derivation=null;
	protected SimpleType member=null;
	protected String	originalValue=null;
	protected String	newValue=null;
	protected Component[] newReferences=null;
	protected int memberPosition=-1;
	protected int variantIndex=0;
	protected Overwriter overwriter=null;
	protected Component[] originalReferences=null;
	protected Component[] contentMembers=null;
	public RemoveMemeberType(Accessor accessor,SimpleType type) 
	{
		super(accessor);
		this.type = type;
		derivation = this.type.getSimpleTypeDerivation();
		// Without a derivation or a memberTypes property, variants stays empty, so getReadonly
		// reports true and execute is refused.
		if (derivation==null) return;
		
		memberTypesProp = (ReferencesProp)derivation.getProperty("memberTypes");
		if (memberTypesProp==null) return;
		
		originalValue = memberTypesProp.getValue();
		originalReferences = memberTypesProp.getReferences();
		contentMembers = derivation.getContent(Constants.ID_SIMPLE_TYPE);
		// first variant is the empty choice
		variants.addElement(null);
		for (int i=0;i<originalReferences.length;i++)
		 variants.addElement(originalReferences[i]);
		for (int i=0;i<contentMembers.length;i++)
		 variants.addElement(contentMembers[i]);
		variantIndex=0;
	}

	public void execute() throws ValidationException,ParamNotSet
	{
		if (getReadonly())
		 	 accessor.throwNotAllowedModify(type);
		if (derivation==null) ParamNotSet.throwDefault();
		if (variantIndex==0)  ParamNotSet.throwDefault();
		 
		member = (SimpleType)variants.elementAt(variantIndex);
		// Indexes 1 through originalReferences.length map to attribute entries because index 0 is
		// the empty choice. For example, with three listed types and two nested ones, index 3 is
		// the last listed type and index 4 the first nested one.
		if (variantIndex<=originalReferences.length) // remove value from value list
		{
			// The array is sized for exactly one removal; the chosen member comes from this same
			// list, so at least one entry is skipped.
			newReferences = new Component[originalReferences.length-1];
			String[] qnames = memberTypesProp.getQNames();
			int    a=0;
			newValue = "";
			for (int i=0;i<originalReferences.length;i++)
			{
				if (!originalReferences[i].equals(member))
				{
					newReferences[a] 	= originalReferences[i];
					// newValue is rebuilt from the stored qualified names, separated by spaces,
					// keeping the remaining members in their original order.
					if (a==0) 	newValue = qnames[i];
					else 		newValue+=" "+qnames[i];
					a++;
				}
			}
			// so update member types then.
			if (newValue.trim().length()==0) memberTypesProp.setValue(null);
			else memberTypesProp.setValue(newValue);
			memberTypesProp.setReferences(newReferences);
			try
			{
				// On validation failure the attribute text and references are put back before the
				// exception is rethrown, so a failed execute leaves the model as it was.
				accessor.validate(); 
			}catch(ValidationException ve) {memberTypesProp.setValue(originalValue);memberTypesProp.setReferences(originalReferences);throw ve;}
		}else
		{
			// remove returns the member's index in the content, which is kept so that failure
			// handling and undo can reinsert it at the same place.
			memberPosition  = derivation.getContentLow().remove(member);
			try
			{
				 accessor.validate();
			}catch(ValidationException ve) {derivation.getContentLow().insertToPosition(member,memberPosition);throw ve;}
		}
		notifyModified(type);
		overwriter = new Overwriter(derivation,accessor.getSynchronizer());
		overwriter.execute();
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, type);
	}
	
	public void undo() 
	{
		// newValue is set only on the attribute path, so it tells undo and redo which of the two
		// removals execute performed.
		if (newValue!=null)
		{
			try{memberTypesProp.setValue(originalValue);}catch(ValidationException ve){}
			memberTypesProp.setReferences(originalReferences);
		}else
			derivation.getContentLow().insertToPosition(member,memberPosition);
		
		notifyModified(type);
		overwriter.undo();
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, type);
	}
	public void redo() {
		if (newValue!=null)
		{
			try{
			if (newValue.trim().length()==0)
					memberTypesProp.setValue(null);
				else
					memberTypesProp.setValue(newValue);
			}catch(ValidationException ve) {}
			memberTypesProp.setReferences(newReferences);
		}else
			derivation.getContentLow().remove(member);

		notifyModified(type);
		overwriter.redo();
		notifyEvent(this, ISynchronizer.EVENT_ID_CHANGED, type);
	}
	public String getName()		{ return "del member type";}
	public String getDesc()		{ return Messages.setInternalVariable(Messages.getString("delmembertype.desc"),"%name",getVariant(variantIndex));}
	public int getId()			{ return OP_TYPE_PROPERTY_DEL;}
	public int getVariantCnt() 	{ return variants.size(); }

  /**
   * Gets variants as String
   * @param idx  index of variant
   * @return     The variant
   */
  public String getVariant(int idx) 		{ 
  	if (idx<0) return "";
	SimpleType t = (SimpleType)variants.elementAt(idx); 
	if (t==null) return "";
	if (t.getName()==null) return Messages.getString("anonymous.label");
	else
    	return Utils.getQName(type,t);
  }
  public Object getVariantAsObject(int idx)
  {
  	return variants.elementAt(idx);
  }
  public void setVariant(int idx)			{ variantIndex = idx; }
  public void setVariantAsObject(int idx, Object var){}

  public int getVariant() 			{ return variantIndex; }
  public boolean getReadonly()      
  { 
  	// Read-only when modification is denied, when there is nothing beyond the empty choice, when
  	// the type has no parent, or when its parent is a redefine.
  	if (!accessor.getAllowedModify(type)) return true;
  	if (variants.size()<=1) 		 return true;
  	Component p=(Component)type.getParent();
  	if (p==null) return true;
  	if (p.getComponentID()==Constants.ID_REDEFINE) return true;
  	
  	return false; 
  }
}
