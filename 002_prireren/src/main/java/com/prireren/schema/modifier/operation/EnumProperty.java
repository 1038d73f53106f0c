/*
 * Offers the allowed values of an enum property as selectable variants and applies the selected
 * one as an undoable change. The constructor builds the values array, with a leading empty entry
 * when the property is optional, and records which index matches the current value; setVariant
 * changes the selection. execute sets the new value, validates and restores the old value on
 * failure, then runs a HeaderOverwriter synchronizer and raises a changed event; undo and redo
 * swap the stored old and new values.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.property.EnumProp;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Common;
import com.prireren.schema.modifier.operation.textsynchronizer.HeaderOverwriter;

/**
 * Proxy for change component enum property in node
 */
public class EnumProperty extends Abstract
{
    protected Component component = null;
    protected EnumProp enumProp= null;
    protected String[] values = null;
    protected int selectedIndex=-1;
    /**
     * Index of the value present at construction; stays -1 when the current value matches no
     * entry, e.g. a non-optional property with no value.
     */
    protected int originalIndex=-1;
    protected String originalValue = null;
    protected String newValue = null;
    protected Common synchronizer= null;

    /**
     * Construct
     *
     * @param access     accessor
     * @param comp       component where property is setted
     * @param prop       affected property
     */
    public EnumProperty(Accessor access, Component comp, EnumProp prop)
    {
        super(access);

        int pos;

        component = comp;
        enumProp = prop;

        // init values
        int cnt = enumProp.getEnumValues().length;
        // Example: values {a, b} on an optional property give ["", a, b], so the enum entries
        // start at pos 1.
        if (enumProp.getOptional()) cnt++;  // need include empty string

        pos=0;
        values=new String[cnt];
        if (enumProp.getOptional())  // if qptional zero string is default
        {
            values[0]="";
            pos=1;
            if (enumProp.getValue()==null || enumProp.getValue().length()==0) originalIndex=0;
        }
        // Selection defaults to index 0 and moves to the current value's index only if a matching
        // entry is found below.
        selectedIndex=0;

        String originalVal;

        originalVal=enumProp.getValue();

        for (int i=0;i<enumProp.getEnumValues().length;i++)
        {
            values[pos+i] = enumProp.getEnumValues()[i];

            if (originalVal!=null && values[pos+i].equals(originalVal)) // current value
            {
                originalIndex = pos+i;
                selectedIndex=originalIndex; // restore defaulted variant
            }
        }
    }

    public void execute() throws ValidationException, ParamNotSet
    {
        if (getReadonly()) accessor.throwNotAllowedModify(component);

        // Choosing the value already present is not a change and is reported as ParamNotSet.
        if (originalIndex==selectedIndex) ParamNotSet.throwDefault();

        newValue = values[selectedIndex];
        // The empty entry stands for removing the value, so it is stored as null.
        if (newValue.length()==0) newValue=null;

        // The old value is read at execute time, not at construction, so undo restores exactly
        // what this call replaced.
        originalValue= enumProp.getValue();

        enumProp.setValue(newValue);

        try
        {
            accessor.validate();
        }
        catch(ValidationException e)
        {
            enumProp.setValue(originalValue);
            throw e;
        }

        notifyModified(component);

        synchronizer = new HeaderOverwriter(component,accessor.getSynchronizer());

        synchronizer.execute();
        notifyEvent(this,ISynchronizer.EVENT_ID_CHANGED,component);
    }

    public void undo()
    {
        // setValue's ValidationException is ignored here so the notification and synchronizer
        // steps still run.
        try
        {
            enumProp.setValue(originalValue);
        }
        catch(ValidationException e){}

        notifyModified(component);

        synchronizer.undo();
        notifyEvent(this,ISynchronizer.EVENT_ID_CHANGED,component);
    }

    public void redo()
    {
        try
        {
            enumProp.setValue(newValue);
        }
        catch(ValidationException e){}

        notifyModified(component);

        synchronizer.redo();
        notifyEvent(this,ISynchronizer.EVENT_ID_CHANGED,component);

    }

    public int getId()
    {
        return OP_TYPE_PROPERTY_ENUM;
    }

    public int getVariantCnt()
    {
        return values.length;
    }

    public String getVariant(int i)
    {
        return values[i];
    }

    public Object getVariantAsObject(int i)
    {
        return values[i];
    }

    public void setVariant(int i)
    {
        selectedIndex = i;
    }

    public void checkPossible() throws ValidationException
    {
    }

    public String getName()
    {
        return enumProp.getName();
    }

    public int getVariant()
    {
        return selectedIndex;
    }

    public void setVariantAsObject(int i, Object obj)
    {
    }

    public boolean getReadonly()
    {
        return !accessor.getAllowedModify(component);
    }

    public String getDesc()
    {
        String tstr=Messages.getString("setenum.desc");

        tstr=Messages.setInternalVariable(tstr,"%name",getName());
        // newValue is only set by execute, so before that the description passes null for %value.
        tstr=Messages.setInternalVariable(tstr,"%value",newValue);

        return tstr;
    }

}

// end EnumProperty
