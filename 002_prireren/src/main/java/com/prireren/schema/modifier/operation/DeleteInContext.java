/*
 * Deletes a type only in the context of one element or attribute by clearing that component's type
 * instead of removing the type definition. The constructor builds a SetType operation, on the
 * referenced declaration when the context is a reference, and selects variant 0; execute, undo and
 * redo all forward to it. When the context is neither kind or does not use the target as its type,
 * no SetType is built and checkPossible rejects the operation.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Attribute;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Element;
import com.prireren.schema.modifier.Accessor;

/**
* Proxy Delete operation. If the context component is an element or attribute whose type
* is the target, the type is removed through a SetType operation.
*/
public class DeleteInContext extends Delete
{
    protected Abstract typeModifier = null;

 public DeleteInContext(Accessor accessor, Component context, Component target)
 {
     super( accessor,  context,  target);

     switch (this.context.getComponentID())
     {
         case Constants.ID_ELEMENT: // element
             {
                 Element element = (Element )this.context;
                 if (element.getType()==this.target)
                 {
                    // The type check runs on the referring element, but the type is cleared on the
                    // declaration it resolves to.
                    if (element.getReference()) element=element.resolveReferenceAsElement();
                    typeModifier = new SetType(this.accessor,element);
                    // SetType shares this operation's data and reports this object as its proxy.
                    typeModifier.setData(getData());
                    typeModifier.setVariant(0);      // delete type
                    typeModifier.setProxy(this);
                 }
             }
             break;
         case Constants.ID_ATTRIBUTE: // attribute
             {
                 Attribute attr = (Attribute )this.context;
                 if (attr.getType()==this.target)
                 {
                    if (attr.getReference()) attr=attr.resolveReferenceAsAttribute();
                    typeModifier = new SetType(this.accessor,attr);
                    typeModifier.setData(getData());
                    typeModifier.setVariant(0);     // delete type
                    typeModifier.setProxy(this);
                 }
             }
             break;
     }
 }

    public String getDesc()
    {
        return Messages.setInternalVariable(Messages.getString("deletetype.desc"),"%name",context.getComponentTagName());
    }

    public void execute() throws ValidationException,ParamNotSet
    {
        typeModifier.execute();
    }

    public void undo()
    {
        typeModifier.undo();
    }

    public void redo()
    {
        typeModifier.redo();
    }

    public void checkPossible() throws ValidationException
    {
        // An empty message marks the operation unavailable when the constructor built no type
        // modifier.
        if (typeModifier==null) throw new ValidationException(target,"");
    }

    public boolean getReadonly()
    {
        // Both the target's parent and the context must be modifiable.
        if (super.getReadonly()) return true;
        return !accessor.getAllowedModify(context);
    }

}

// end DeleteInContext
