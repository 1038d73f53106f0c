/*
 * Changes or clears the base type of a complex type. The constructor builds the choices: the
 * current base first if there is one, then the empty choice. It then adds simple or complex types
 * whose parent is a schema, found by enumerating the edited and default schemas through
 * onComponentFound and filtered by namespace and isValidAsBase. execute takes the content out of
 * its old wrapper and either moves it into a new content and derivation naming the chosen base, or
 * puts it straight back under the type. It then validates and rewrites the type's text.
 * revertContent undoes these moves for both failed validation and undo.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.ComplexType;
import com.prireren.schema.model.impl.ComplexTypeContent;
import com.prireren.schema.model.impl.ComplexTypeDerivation;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.impl.Type;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Overwriter;

import java.util.HashMap;
import java.util.Vector;

/***
 * Operation that sets the base type of a complex type.
 */
public class SetBaseTypeForCT  extends Abstract implements Schema.IComponentEnumerator
{
protected boolean		hasDerivedTypes=false;
protected ComplexType 		complexType=null;
protected Vector		baseCandidates=new Vector();
protected int	 		selectedIndex=0;
/**
 * Both indexes start at 0, the first entry, so execute throws until a different entry is selected.
 */
protected int	 		previousIndex=0;
protected ComplexTypeContent  oldContent=null;
protected int oldContentPosition=-1;
protected ComplexTypeDerivation oldDerivation=null;
protected ComplexTypeContent newContent=null;
protected ComplexTypeDerivation newDerivation=null;
protected Vector removedContent=null;
protected Vector removedPositions=null;
protected Vector addedContent=null;
protected Overwriter     overwriter=null;
/***
 The constructor.
 	@param owner edited complex type
*/
	public SetBaseTypeForCT(Accessor accessor,ComplexType owner) 
	{
		super(accessor);
		complexType = owner;
		hasDerivedTypes = false;
		Type base = (Type)complexType.getBaseType();
		previousIndex = 0;
		selectedIndex = 0;
		if (base==null) 
			baseCandidates.addElement(null);
		else
		{
			baseCandidates.addElement(base);
			baseCandidates.addElement(null);
		}
		((Schema)accessor.getSchema()).enumerateAll(this);
		((Schema)accessor.getSchema()).getDefaultSchema().enumerateAll(this);
		// with derived types, drop the empty choice and candidates with component ID 5
		if (hasDerivedTypes)	
		{
			for (int i=1;i<baseCandidates.size();)
			{
				Type c = (Type)baseCandidates.elementAt(i);
				if (c==null) {baseCandidates.removeElementAt(i);continue;}
				if (c.getComponentID()==Constants.ID_COMPLEX_TYPE)  {
					baseCandidates.removeElementAt(i);
				}else
					i++;
			}
		}
	}
	/**
	 * Walks up the base chain from c. It returns false on reaching base or revisiting a type, and
	 * true once the chain ends with no base or at a default component. For example, if B has base
	 * A and A has the edited type E as its base, canReach(B, E) returns false, so B is not offered
	 * as E's base.
	 */
	protected static boolean canReach(Type c,Type base,HashMap visited)
	{
		if (visited.containsKey(c)) return false;
		visited.put(c,c);
		if (c == base)
			return false;

		Type b = (Type)c.getBaseType();

		if (b==null) return true;

		if (!b.isDefaultComponent())
		{
			return canReach(b,base,visited);
		}
		return true;
	}
	/***
		Types already visited while walking a base type chain
	*/
  protected static HashMap visited=new HashMap();
	public static boolean isValidAsBase(Type c,ComplexType base)
	{
		visited.clear();
		return (canReach(c,base,visited)) && (true);
	}
	public void onComponentFound(Component component)
	{
		if (component.getComponentID()!=Constants.ID_SIMPLE_TYPE &&
		    component.getComponentID()!=Constants.ID_COMPLEX_TYPE)
		 return;
		Type t = (Type)component;
		
		Type pbase = (Type)t.getBaseType();
		// A type whose base is the edited type, and which lacks complex content, marks the edited
		// type as having derived types.
		if ((pbase!=null) && (pbase==complexType))
		{
			if (!((ComplexType)t).isComplexContent())
				hasDerivedTypes = true;
		}
//		only types whose parent has component ID 0 are candidates
		if (((Component)t.getParent()).getComponentID()!=Constants.ID_SCHEMA) return;
		// A type with a target namespace is offered only when the edited type's schema resolves a
		// prefix for that namespace.
		String ns = t.getShema().getTargetNamespace();
		if (ns!=null)
		{
			if (((Schema)complexType.getShema()).getNamespacesLow().resolvePrefix(ns)==null) return;
		}

		if (isValidAsBase(t,complexType))
		if (!baseCandidates.contains(t))
		 baseCandidates.addElement(t);
	}
	public void execute() throws ValidationException,ParamNotSet
	{
		if (getReadonly()) 
				accessor.throwNotAllowedModify(complexType);

		if (previousIndex==selectedIndex) ParamNotSet.throwDefault();

		// nullContent ends true when the old content is complex content or absent, and
		// nullDerivation ends true when the old derivation is an extension or absent. Together
		// they pick complex or simple content and extension or restriction below.
		boolean nullContent=true;
		boolean nullDerivation=true;
		oldDerivation = null;
		oldContent    = complexType.getComplexTypeContent();
		oldContentPosition = -1;
		
		if (oldContent!=null)
		{
			nullContent = (oldContent.getComponentID()==Constants.ID_COMPLEX_CONTENT);
			oldDerivation = complexType.getComplexTypeDerivation();
			if (oldDerivation!=null)
			 nullDerivation = (oldDerivation.getComponentID()==Constants.ID_EXTENSION);
			oldContentPosition = complexType.getContentLow().remove(oldContent);
		}

//		remove old content and add it to new one
//		if new base is null then collected content will be used otherwise
//		new content and derivation will be created
		removedContent   = new Vector();
		removedPositions = new Vector();
		addedContent     = new Vector();
		
		// The content to move sits in the old derivation if there is one, otherwise directly in
		// the type. Annotations stay where they are, and each removal position is stored for
		// revertContent.
		Component  parent=(oldDerivation!=null)?oldDerivation:complexType;
		Component[] content=parent.getContent();
		for (int i=0;i<content.length;i++)
		{
			Component c = content[i];
			if (c.getComponentID()!=Constants.ID_ANNOTATION)
			{
				int position = parent.getContentLow().remove(c);
				removedContent.addElement(c);
				removedPositions.addElement(new Integer(position));
			}
		}
		Type t = (Type)baseCandidates.elementAt(selectedIndex);
		String baseref = getVariant(selectedIndex);
		if (t!=null)
		{
			// A simple base forces simple content, and a complex base whose own base is missing or
			// not simple forces complex content. Otherwise the old content kind is kept, so a
			// complex base that derives from a simple type keeps the old complex or simple
			// content.
			if (t.getComponentID()==Constants.ID_SIMPLE_TYPE) 
			{
				nullContent    = false; 
				nullDerivation = true;
			}else
			{// complexType
				Type ct = (Type)((ComplexType)t).getBaseType();
				if (ct==null || ct.getComponentID()!=Constants.ID_SIMPLE_TYPE)
				{
					nullContent    = true; 
				}
			}
			
			if (nullContent)
			{
				newContent = new ComplexTypeContent(complexType,ComplexTypeContent.COMPLEX_CONTENT);
				if (nullDerivation)
				{
					newDerivation = new ComplexTypeDerivation(newContent,ComplexTypeDerivation.EXTENSION_FOR_COMPLEX_CONTENT);
				}else
				{
					newDerivation = new ComplexTypeDerivation(newContent,ComplexTypeDerivation.RESTRICTION_FOR_COMPLEX_CONTENT);
				} 
			}else
			{ 
				newContent = new ComplexTypeContent(complexType,ComplexTypeContent.SIMPLE_CONTENT);
				if (nullDerivation)
				{
					newDerivation = new ComplexTypeDerivation(newContent,ComplexTypeDerivation.EXTENSION_FOR_SIMPLE_CONTENT);
				}else
				{
					newDerivation = new ComplexTypeDerivation(newContent,ComplexTypeDerivation.RESTRICTION_FOR_SIMPLE_CONTENT);
				}
			}
			newContent.getContentLow().add(newDerivation);
			ReferenceProp bp =(ReferenceProp)newDerivation.getProperty("base");
			bp.setReference(t);
			// The base property receives both the chosen type and its qualified-name text from
			// getVariant.
			bp.setValue(baseref);
			
			for (int i=0;i<removedContent.size();i++)
			{
				Component c = (Component)removedContent.elementAt(i);
				// Items the new derivation rejects are skipped; only items listed in addedContent
				// are moved again by revertContent and redo.
				try{newDerivation.getContentLow().add(c);addedContent.addElement(c);}catch(ValidationException ve){}
			}
			complexType.getContentLow().add(newContent);
		}else
		{
			newContent = null;
			for (int i=0;i<removedContent.size();i++)
			{
				Component c = (Component)removedContent.elementAt(i);
				try{complexType.getContentLow().add(c);addedContent.addElement(c);}catch(ValidationException ve){}
			}
		}
		
		try
		{
			// On validation failure every move is reverted before rethrowing, so the Overwriter
			// never runs.
			accessor.validate();
		}catch(ValidationException ve){revertContent();throw ve;}
		
		overwriter = new Overwriter(complexType,accessor.getSynchronizer());

		overwriter.execute();

		notifyModified(complexType);
		notifyEvent(this,  ISynchronizer.EVENT_ID_CHANGED,complexType);
	}
	protected void revertContent()
	{
		if (newContent != null)
			complexType.getContentLow().remove(newContent);
			
		// Added items are first taken out of where execute put them. Removed items are then
		// reinserted in reverse order, so each stored position is valid when its item goes back.
		for (int i=0;i<addedContent.size();i++)
			if (newContent != null)newDerivation.getContentLow().remove((Component)addedContent.elementAt(i));
			else				   complexType.getContentLow().remove((Component)addedContent.elementAt(i));

		Component  parent=(oldDerivation!=null)?oldDerivation:complexType;
		for (int i=removedContent.size()-1;i>=0;i--)
		{
			Component c = (Component)removedContent.elementAt(i);
			int position = (Integer)removedPositions.elementAt(i);
			parent.getContentLow().insertToPosition(c,position);
		}
		// oldContentPosition is -1 when there was no old content, which skips this reinsertion.
		if (oldContentPosition>=0)
		 complexType.getContentLow().insertToPosition(oldContent,oldContentPosition);
	}
	public void undo() 
	{
		revertContent();
		overwriter.undo();
		notifyModified(complexType);
		notifyEvent(this,  ISynchronizer.EVENT_ID_CHANGED,complexType);
	}
	public void redo()
	{
		// Redo replays execute from the recorded lists, reusing the same newContent and
		// newDerivation objects instead of building new ones.
		if (oldContentPosition>=0)
		 complexType.getContentLow().removeFromPosition(oldContentPosition);

		Component  parent=(oldDerivation!=null)?oldDerivation:complexType;
		int size = removedContent.size();
		for (int i=0;i<size;i++)
		{
			Component c = (Component)removedContent.elementAt(i);
			parent.getContentLow().remove(c);
		}

		for (int i=0;i<addedContent.size();i++)
			if (newContent != null)
			{
				try{newDerivation.getContentLow().add((Component)addedContent.elementAt(i));}catch(ValidationException ve){}
			}
			else
			{
				try{complexType.getContentLow().add((Component)addedContent.elementAt(i));}catch(ValidationException ve){}
			}
		
		if (newContent != null)
			try{complexType.getContentLow().add(newContent);}catch(ValidationException ve){}
		
		overwriter.redo();

		notifyModified(complexType);
		notifyEvent(this,  ISynchronizer.EVENT_ID_CHANGED,complexType);
	}
	public String getName()	  { return "base type";}
	public String getDesc()		{ return Messages.setInternalVariable(Messages.getString("setbasetype.desc"),"%name",getVariant(selectedIndex));}
	public int getId() { return OP_TYPE_PROPERTY_ENUM;}

	public int getVariantCnt() 	{ return baseCandidates.size(); }

  /**
   * Gets variants as String
   * @param idx  index of variant
   * @return     The variant
   */
  public String getVariant(int idx) 		{ 
		Type bc = (Type)baseCandidates.elementAt(idx);
		if (bc==null)
			return Messages.getString("notype.label");
		if (bc.getName()==null) return Messages.getString("anonymous.label");
		return Utils.getQName(complexType,bc);
  }
  public Object getVariantAsObject(int idx)
  {
  	return baseCandidates.elementAt(idx);
  }
  public void setVariant(int idx)			{ selectedIndex = idx;}
  public void setVariantAsObject(int idx, Object var){}

  public int getVariant() 			{ return selectedIndex;}
  /**
   * Read-only when modification is denied, when the type has no parent, or when the type sits
   * directly inside a redefine.
   */
  public boolean getReadonly()    
  { 
	if (!accessor.getAllowedModify(complexType)) return true;
	Component c=(Component)complexType.getParent();
	if (c==null) return true;
	if (c.getComponentID()==Constants.ID_REDEFINE) return true;
	
  	return false; 
  }
}
