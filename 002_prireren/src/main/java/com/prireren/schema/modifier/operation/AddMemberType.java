package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.SimpleType;
import com.prireren.schema.model.property.ReferencesProp;
import com.prireren.schema.modifier.Accessor;

/**
 * Adds a member type to the memberTypes list of a simple type
 */
public class AddMemberType extends SetBaseTypeForST
{
    /**
     * Construct Proxy Add new member at end of type set
     *
     * @param access accessor
     * @param type   SimpleType where reference is added
     */
    public AddMemberType(Accessor access, SimpleType type)
    {
        super(access, type);
    }

    protected void replaceReferences(ReferencesProp prop) throws ValidationException
    {
        // The component of the selected variant is the one appended as the new member.
        Component comp = (Component )variants.elementAt(variant);

        savedValue =prop.getValue();                                  // save old value
        if (savedValue != null)
        {
            savedReferences=prop.getReferences();

            // The array grows by one and keeps the existing order, so 2 references become 3 with
            // the new component at index 2.
            newReferences = new Component[1+savedReferences.length];
            for (int i=0;i<savedReferences.length;i++) newReferences[i]= savedReferences[i];
            newReferences[newReferences.length -1]=comp;
            // The value is a space-separated list: "a b" plus "c" gives "a b c", matching the
            // order of the references.
            variantName=savedValue+" "+getVariant(variant);          // create desired string
        }
        else
        {
            // With no current value, the new member is the only entry in both value and
            // references.
            newReferences = new Component[1];
            newReferences[0]=comp;
            variantName=getVariant(variant);
        }

        prop.setValue(variantName);
        prop.setReferences(newReferences);
    }

    public String getDesc()
    {
        return Messages.setInternalVariable(Messages.getString("addmembertype.desc"),"%name",getVariant(variant));
    }

    public String getName()
    {
        return "add member type";
    }


    /**
     *For the initial variant returns the current memberTypes string
     */
    public String getVariant(int i)
    {
        // The initial variant shows the current memberTypes text, or "" when the property or its
        // value is missing.
        if (i==initialVariant)
        {
            ReferencesProp prop = (ReferencesProp )derivation.getProperty("memberTypes");
            if (prop == null) return "";
            String res = prop.getValue();
            if (res == null) return "";
            return res;
        }
        else
        return super.getVariant(i);
    }

    public int getId()
    {
        return OP_TYPE_PROPERTY_ADD;
    }
}

// end AddMemberType
