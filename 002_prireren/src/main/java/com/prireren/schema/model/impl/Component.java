/*
 * Base of the schema node tree. Each node keeps a parent link, a name-keyed map of properties, and
 * a lazily built Content object that stores its children in the order set by the rule chosen
 * through getRuleID. Subclasses supply the rule and component IDs, and the rest of the class
 * builds on them to find the owning schema, to render a tag-and-attributes string, and to
 * deep-compare two subtrees, throwing ValidationException at the first difference. Content calls
 * setParent and resetCached whenever a child is added or removed.
 */
package com.prireren.schema.model.impl;

import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.property.AbstractProp;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public abstract class Component
    implements XSObject
{
    /**
     * Keyed by property name, so a second property added under the same name replaces the first.
     */
    protected HashMap properties = new HashMap();
    /**
     * Stays null until getContentLow first needs it.
     */
    protected Content contentModel = null;
    protected Component parent = null;

    public Component(Component inParent) {
        setParent(inParent);
    }

    /**
     * Content calls this after each insert or removal; the subclasses shown forward it to their
     * parent.
     */
    protected abstract void resetCached();

    // Parent nodes access
    public XSObject getParent() {
        return parent;
    }

    public void setParent(Component inParent) {
        parent = inParent;
    }

    // walks up the parents to the owning schema
    public Schema getRoot() {
        // Recursion stops at the first node, this one or an ancestor, that reports ID_SCHEMA; a
        // chain that ends without one returns null.
        if (getComponentID() == Constants.ID_SCHEMA) {
            return (Schema) this;
        }
        if (getParent() == null) {
            return null;
        }
        return ((Component) getParent()).getRoot();
    }


    //----------------------------------
    // Access to components
    //----------------------------------
    public Component[] getContent() {
        return getContentLow().getContent();
    }

    public Component[] getContent(int inComponentID) {
        return getContentLow().getContent(inComponentID);
    }

    public Component[] getContent(int[] inIDs) {
        return getContentLow().getContent(inIDs);
    }

    public Content getContentLow() {
        if (contentModel == null) {
            // Created once from the rule registered under this node's rule ID and then reused, so
            // the rule lookup happens only on the first access.
            contentModel = new Content(this, RuleStorage.getInstance().getRule(getRuleID()));
        }
        return contentModel;
    }

    //----------------------------------------------
    // Properties access
    //----------------------------------------------
    public AbstractProp getProperty(String inName) {
        return (AbstractProp) properties.get(inName);
    }

    public Collection getPropertiesCollection() {
        return properties.values();
    }

    protected void addProperty(AbstractProp inProperty) {
        properties.put(inProperty.getName(), inProperty);
    }
    //----------------------------------------------
    // Component specific methodes
    //----------------------------------------------
    public abstract int getRuleID();

    public abstract int getComponentID();
    //----------------------------------------------
    //----------------------------------------------


    public String getComponentTagName() {
        return Utils.getNameFromComponentID(getComponentID());
    }

    public String toString() {
        // Builds the tag name followed by name="value" pairs, for example a tag then  id="x",
        // skipping properties whose value is null; the pair order follows HashMap iteration and is
        // not fixed.
        StringBuffer sb = new StringBuffer();
        sb.append(getComponentTagName());
        Iterator iter = getPropertiesCollection().iterator();
        while (iter.hasNext()) {
            AbstractProp prop = (AbstractProp) iter.next();
            String val = prop.getValue();
            if (val != null) {
                sb.append(new StringBuffer().append(" ").append(prop.getName()).append("=\"").append(val)
                    .append("\"").toString());
            }
        }
        return sb.toString();
    }


    //----------------------------------------------
    // Comparison properties
    //----------------------------------------------
    protected static void compareProperties(Component ca, Component cb)
        throws ValidationException
    {
        // Checks only that each property of ca exists in cb with an equal value; compare calls
        // this in both directions so that extras on either side are caught.
        Collection propsA = ca.getPropertiesCollection();
        Iterator iter = propsA.iterator();
        while (iter.hasNext()) {
            AbstractProp pA = (AbstractProp) iter.next();
            String pAName = pA.getName();
            String pAVal = pA.getValue();
            AbstractProp pB = cb.getProperty(pAName);
            if (pB == null) {
                // pB is null here, so the code below depends on this call not returning normally.
                Utils.throwCanNotCompareAttrNotFound(ca, cb, pAName);
            }
            String pBVal = pB.getValue();
            boolean diff = false;
            // Two nulls count as equal and one null against a value counts as different, so null
            // versus "1" sets diff.
            if (pAVal != null && pBVal != null) {
                diff = !pAVal.equals(pBVal);
            } else {
                diff = !(pAVal == null && pBVal == null);
            }
            if (diff) {
                Utils.throwCanNotCompareAttrDiff(ca, cb, pAName, pAVal, pBVal);
            }
        }
    }

    /**
     * Null-aware equality: two nulls are equal, and a single null is not.
     */
    protected static boolean equalStrings(String a, String b) {
        if (a == null && b == null)
            return true;
        else if (a == null || b == null)
            return false;
        else
            return a.equals(b);
    }

    /**
     * Deep comparison. IDs must match first. Comments then compare their text, and processing
     * instructions compare target and data. Every other component compares its tag name, its
     * properties in both directions and then its children by index, recursing into each pair.
     */
    public void compare(Component c)
        throws ValidationException
    {
        if (getComponentID() != c.getComponentID()) {
            Utils.throwCanNotCompareDiff(this, c);
        }

        // The casts below require that any component reporting ID_COMMENT or ID_PI is an instance
        // of the matching class.
        switch (getComponentID()) {
            case Constants.ID_COMMENT: {
                Comment comA = (Comment) this;
                Comment comB = (Comment) c;
                if (!equalStrings(comA.getText(), comB.getText())) {
                    Utils.throwCanNotCompareComment(this, c);
                }
                break;
            }

            case Constants.ID_PI: {
                ProcessInstraction piA = (ProcessInstraction) this;
                ProcessInstraction piB = (ProcessInstraction) c;
                if (!equalStrings(piA.getTarget(), piB.getTarget()) ||
                    !equalStrings(piA.getData(), piB.getData())) {
                    Utils.throwCanNotComparePI(this, c);
                }
                break;
            }

            default: {
                if (!getComponentTagName().equals(c.getComponentTagName())) {
                    Utils.throwCanNotCompareDiff(this, c);
                }

                compareProperties(this, c);
                compareProperties(c, this);

                // Both child lists include comments and processing instructions, so those count
                // toward the length check and the pairing. The same children in a different order
                // fail the comparison.
                Component[] contentA = this.getContent();
                Component[] contentB = c.getContent();
                if (contentA.length != contentB.length) {
                    Utils.throwCanNotCompareDiffChilds(this, c);
                }
                for (int i = 0; i < contentA.length; i++) {
                    contentA[i].compare(contentB[i]);
                }
            }
        }
    }

    //------------------------------------
    // Specific XSSchema OM methodes
    //------------------------------------
    public XSSchema getShema() {
        // Gives the same result as getRoot, returned through the XSSchema interface, so a detached
        // node yields null.
        return getRoot();
    }

    /**
     * True when the owning schema has no default schema, or when that default is this very
     * component. A node with no schema ancestor gives false.
     */
    public boolean isDefaultComponent() {
        Schema root = getRoot();
        if (root == null) {
            return false;
        }
        if (root.getDefaultSchema() == null) {
            return true;
        }
        if (root.getDefaultSchema() == this) {
            return true;
        }
        return false;
    }

    /**
     * Only the direct parent is examined, so children of a redefine count but deeper descendants
     * do not.
     */
    public boolean isRedefined() {
        if (parent == null) {
            return false;
        }
        if (parent.getComponentID() == Constants.ID_REDEFINE) {
            return true;
        }
        return false;
    }

}
