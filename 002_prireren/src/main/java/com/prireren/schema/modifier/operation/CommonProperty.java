/*
 * Presents a fixed category, name and single text value as a read-only property operation. execute
 * always fails through ParamNotSet.throwDefault, undo and redo do nothing, and every variant query
 * returns the one stored value whatever index is passed.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.modifier.Accessor;

/**
 * Read-only stub operation that only shows a category, name and value; it cannot be executed.
 */
public class CommonProperty extends Abstract
{
    protected String category = null;
    protected String name = null;
    protected String variant = null;

    public CommonProperty(Accessor access, String category, String name, String variant)
    {
        super(access);
        this.category = category;
        this.name = name;
        this.variant = variant;
    }

    public void execute() throws ValidationException, ParamNotSet
    {
        // Refuses to run, so any caller that executes this operation gets the default ParamNotSet
        // error and nothing in the model changes.
        ParamNotSet.throwDefault();
    }

    public void undo()
    {
    }

    public void redo()
    {
    }

    public String getName()
    {
        return name;
    }

    public int getId()
    {
        return OP_TYPE_PROPERTY_TEXT;
    }

    /**
     * Exactly one variant exists; getVariant(int) and getVariantAsObject ignore their index and
     * return it.
     */
    public int getVariantCnt()
    {
        return 1;
    }

    public String getVariant(int i)
    {
        return variant;
    }

    public Object getVariantAsObject(int i)
    {
        return variant;
    }

    public void setVariant(int i)
    {
    }

    public void setVariantAsObject(int i, Object obj)
    {
    }

    public int getVariant()
    {
        return 0;
    }

    public boolean getReadonly()
    {
        return true;
    }

    public String getCategory()
    {
        return category;
    }

    public String getDesc()
    {
        return "";
    }
}

// end CommonProperty
