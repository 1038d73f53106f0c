/*
 * Builds one compound operation that deletes, moves, copies or links a set of source components
 * into a single target component. The constructor checks the mode, the target and the sources. For
 * each source it then pre-builds an action (Shift, NewChild, NewChildReference, SetType or a
 * base-type setter) and/or a delete. Any failure drops mode to OP_PASTE_MODE_NONE and leaves
 * prepared false. execute, undo and redo replay the per-source pairs, and reset must run first in
 * each pass because it creates or clears the pending list that the overridden notifyModified fills
 * and flushNotifications drains.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ModelException;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSComplexType;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSGroup;
import com.prireren.schema.model.XSModelGroup;
import com.prireren.schema.model.XSNamed;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSReference;
import com.prireren.schema.model.XSType;
import com.prireren.schema.model.impl.Attribute;
import com.prireren.schema.model.impl.AttributeGroup;
import com.prireren.schema.model.impl.ComplexType;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.impl.SimpleType;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ExchangeDescriptor;
import com.prireren.schema.modifier.Operation;

import java.util.Enumeration;
import java.util.Vector;

public class Exchange extends Abstract {

    protected class Proxy extends Abstract {

        //
        // notation: we will use a dummy Proxy object to notify the UI.
        //

        protected int targetId = -1;

        protected Proxy() {
            super(null);
        }

        public void execute() throws ValidationException, ParamNotSet {
        }

        public void redo() {
        }

        public void undo() {
        }

        public String getDesc() {
            return null;
        }

        public int getId() {
            return targetId;
        }

        public String getName() {
            return null;
        }

        public boolean getReadonly() {
            return false;
        }

        public int getVariant() {
            return 0;
        }

        public String getVariant(int i) {
            return null;
        }

        public Object getVariantAsObject(int i) {
            return null;
        }

        public int getVariantCnt() {
            return 0;
        }

        public void setVariant(int i) {
        }

        public void setVariantAsObject(int i, Object obj) {
        }
    }

    /**
     * The target comes from the descriptor's m_component, and every insert, shift or type change
     * is aimed at it.
     */
    protected Component target = null;
    /**
     * contexts, components, actions and deletions are parallel arrays indexed by source position;
     * actions[i] and deletions[i] belong to components[i], and either may stay null.
     */
    protected Component [] contexts = null;
    protected Component [] components = null;
    protected Abstract [] actions = null;
    protected Abstract [] deletions = null;

    /**
     * Set true only as the constructor's last step, after every source got its operations; execute
     * refuses to run otherwise and getVariantCnt reports 0.
     */
    protected boolean prepared = false;

    protected Integer mode = Operation.OP_PASTE_MODE_NONE;
    protected ExchangeDescriptor descriptor = null;

    /**
     * Per-pass notification state, cleared by reset. pendingObjects holds modified objects without
     * duplicates, and the event fields hold the single event chosen by notifyEvent.
     */
    protected Vector pendingObjects = null;
    protected int eventKind = -1;
    protected XSObject eventObject = null;
    protected Operation eventOperation = null;
    /**
     * Static, so one Proxy is created lazily and shared by all Exchange instances.
     */
    protected static Proxy sharedProxy = null;

    /**
     * Bit flags from conflictFlags; the constructor ORs each source's flag into a mask, so a
     * second source with the same conflict kind aborts the exchange. Example: two complex types
     * pasted into an element both give FLAG_TYPE_IN_DECLARATION (4); after the first the mask is
     * 4, and 4 & 4 != 0 rejects the second.
     */
    protected static final int FLAG_NONE = 0;
    protected static final int FLAG_GROUP_IN_COMPLEX     = (1 << 0);
    protected static final int FLAG_TYPE_IN_TYPE         = (1 << 1);
    protected static final int FLAG_TYPE_IN_DECLARATION  = (1 << 2);

    /**
     * Returns true only when the component is an attribute (references resolved first) and the
     * target, if it is a complex type, attribute group or schema, already holds a same-named
     * attribute equal to it after resolving its own reference. An unresolvable reference or any
     * other target gives false.
     */
    protected boolean hasMatchingAttribute(Component component) {

        //
        // check whether component is an attribute and target already contains matching one
        //

        if (component.getComponentID() != Constants.ID_ATTRIBUTE)
            return false;

        Attribute a = (Attribute) component;

        if (a.getReference()) {
            a = (Attribute) a.resolveReference();
            if (a == null)
                return false;
        }

        XSAttribute existing = null;

        if (target instanceof ComplexType)
            existing = ((ComplexType) target).getAttribute(a.getName());
        else if (target instanceof AttributeGroup)
            existing = ((AttributeGroup) target).getAttribute(a.getName());
        else if (target instanceof Schema)
            existing = ((Schema) target).getAttribute(a.getName());

        if (existing != null)
            if (existing.getReference())
                existing = (XSAttribute) existing.resolveReference();

        if (existing != null)
            if (existing.equals(a))
                return true;

        return false;
    }

    /**
     * Each failed check sets mode to NONE and returns early, so a half-built exchange is never
     * marked prepared.
     */
    public Exchange(Accessor a, ExchangeDescriptor d) {
        super(a);

        prepared = false;

        descriptor = d;
        target = (Component) d.m_component;

        // try for the raw modes ...
        mode = descriptor.m_operation;

        // Rejects the target for this mode before any source is examined.
        if (!isModeAllowed(mode, target)) {
            mode = Operation.OP_PASTE_MODE_NONE;
            return;
        }

        // Rejects null sources and any selection in which one component is an ancestor of another.
        if (!checkSource(mode, d.m_components)) {
            mode = Operation.OP_PASTE_MODE_NONE;
            return;
        }

        // Contexts, when given, must pair one-to-one with components; a null array means no
        // context for any source.
        if ((d.m_contexts != null) && (d.m_contexts.length != d.m_components.length)) {
            mode = Operation.OP_PASTE_MODE_NONE;
            return;
        }

        components = new Component[d.m_components.length];
        contexts = new Component[d.m_components.length];

        for(int i=0; i<components.length; i++) {
            components[i] = (Component) d.m_components[i];
            if (d.m_contexts != null) {
                contexts[i] = (Component) d.m_contexts[i];
            }
            else
                contexts[i] = null;
        }

        actions = new Abstract[d.m_components.length];
        deletions = new Abstract[d.m_components.length];

        int searchMask = FLAG_NONE;

        // The conflict check runs before the operations are built, so the mask includes every
        // earlier source.
        for(int i=0; i<actions.length; i++) {

            // check for conflicts
            // ---> group in complex type
            // ---> type in anotherType
            // ---> type in declaration

            int potentialFlags = conflictFlags((XSObject) components[i], (XSObject) target);
            if ((potentialFlags & searchMask) != FLAG_NONE) {
                mode = Operation.OP_PASTE_MODE_NONE;
                return;
            }

            searchMask |= potentialFlags;

            // In delete mode only deletions are filled; the matching actions stay null.
            if (mode == Operation.OP_PASTE_MODE_DELETE) {
                deletions[i] = createDelete(contexts[i], components[i]);
                if (deletions[i] == null) {
                    mode = Operation.OP_PASTE_MODE_NONE;
                    return;
                }
            }

            if (mode == Operation.OP_PASTE_MODE_MOVE) {
                // A move with no context, or within the target itself, is a reorder done by Shift.
                // Otherwise it becomes an insert into the target plus a delete from the old
                // context, built in that order.
                if ((contexts[i] == null) || (contexts[i] == target)) {
                    actions[i] = createShift(components[i]);
                    if (actions[i] == null) {
                        mode = Operation.OP_PASTE_MODE_NONE;
                        return;
                    }
                }
                else {
                    actions[i] = createNewChild(components[i]);
                    if (actions[i] == null) {
                        mode = Operation.OP_PASTE_MODE_NONE;
                        return;
                    }
                    deletions[i] = createDelete(contexts[i], components[i]);
                    if (deletions[i] == null) {
                        mode = Operation.OP_PASTE_MODE_NONE;
                        return;
                    }
                }
            }

            if (mode == Operation.OP_PASTE_MODE_COPY) {
                actions[i] = createNewChild(components[i]);
                if (actions[i] == null) {
                    mode = Operation.OP_PASTE_MODE_NONE;
                    return;
                }
            }

            // Link mode first reduces the source to the named component it refers to. It then
            // tries four operation kinds in a fixed order, and the first non-null one wins.
            if (mode == Operation.OP_PASTE_MODE_LINK) {

                // try to resolve the reference on the source side
                Component resolved = resolveSource(components[i]);
                if (resolved == null) {
                    mode = Operation.OP_PASTE_MODE_NONE;
                    return;
                }

                actions[i] = null;

                // try for one element insert ...
                if (actions[i] == null)
                    actions[i] = createNewChildReference(resolved);

                // try for one element type ..
                if (actions[i] == null)
                    actions[i] = createSetType(resolved);

                // try for complexType base ..
                if (actions[i] == null)
                    actions[i] = createSetBaseTypeForCT(resolved);

                // try for simpleType base ..
                if (actions[i] == null)
                    actions[i] = createSetBaseTypeForST(resolved);

                if (actions[i] == null) {
                    mode = Operation.OP_PASTE_MODE_NONE;
                    return;
                }
            }
        }

        prepared = true;
    }

    /**
     * Maps the source and target kinds to one conflict flag. Groups and model groups into a
     * complex type, types into a type, and types into an element or attribute declaration each
     * have a flag; any other pair gives FLAG_NONE, which never conflicts.
     */
    protected int conflictFlags(XSObject sourceComp, XSObject targetComp) {

        // have a base check for conflicting elements
        // eg: move group in complex
        // eg: move complexType in complexType

       if (sourceComp instanceof XSModelGroup) {
           if (targetComp instanceof XSComplexType)
               return FLAG_GROUP_IN_COMPLEX;
       }
       else if (sourceComp instanceof XSGroup) {
           if (targetComp instanceof XSComplexType)
               return FLAG_GROUP_IN_COMPLEX;
       }
       else if (sourceComp instanceof XSType) {
           if (targetComp instanceof XSType)
               return FLAG_TYPE_IN_TYPE;
           else if (targetComp instanceof XSElement)
               return FLAG_TYPE_IN_DECLARATION;
           else if (targetComp instanceof XSAttribute)
               return FLAG_TYPE_IN_DECLARATION;
       }

       return FLAG_NONE;
    }

    /**
     * Delete is accepted for any target, even null. Copy, link and move need a non-null target
     * that belongs to a schema, is not itself a reference and is writable per the accessor; every
     * other mode, including NONE, is refused.
     */
    protected boolean isModeAllowed(Integer mode, XSObject targetComp) {

        // check whether mode is allowed in general
        // check whether target comp support mode ..
        // check read-only for targetComp

        if (mode == Operation.OP_PASTE_MODE_DELETE)
            return true;

        if (  (mode == Operation.OP_PASTE_MODE_COPY) ||
              (mode == Operation.OP_PASTE_MODE_LINK) ||
              (mode == Operation.OP_PASTE_MODE_MOVE)
           ) {
            if (targetComp == null)
                return false;

            if (targetComp.getShema() == null)
                return false;

            if (targetComp instanceof XSReference)
                if (((XSReference) targetComp).getReference())
                    return false;

            if (accessor.getAllowedModify(targetComp))
                return true;

            return false;
        }

        return false;
    }

    /**
     * For each component, walks its parent chain and fails if any ancestor is also in the array.
     * Example: selecting a sequence and one of its child elements returns false. An empty array
     * passes; a mode other than the four paste modes fails.
     */
    public boolean checkSource(Integer mode, XSObject [] comps) {

        // check for structural problems in comps ..

        if (  (mode == Operation.OP_PASTE_MODE_DELETE) ||
              (mode == Operation.OP_PASTE_MODE_COPY) ||
              (mode == Operation.OP_PASTE_MODE_LINK) ||
              (mode == Operation.OP_PASTE_MODE_MOVE)
           ) {
            if (comps == null)
                return false;

            int length = comps.length;

            for(int i = 0; i < length; i++) {
                XSObject o = comps[i];
                while ((o = o.getParent()) != null) {
                    for(int j=0; j<length; j++)
                        if (comps[j] == o)
                            return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Returns null for a component without a parent, or when the component is the target or one of
     * its ancestors, since removing it would also remove the paste target.
     */
    protected Abstract createDelete(Component context, Component comp) {

        // try to create a delete operation for context/comp

        if ((Component) comp.getParent() == null)
            return null;

        if (target != null) {
            Component o = target;
            while (o != null) {
                if (o == comp)
                    return null;
                o = (Component) o.getParent();
            }
        }

        // The context-based delete is preferred; if it is read-only or checkPossible throws, the
        // code falls back to a full Delete, which must itself be writable and possible.
        Abstract d = new DeleteInContext(accessor, context, comp);

        try {
            if (d.getReadonly() == false) {
                d.checkPossible();
                // quick path
                return d;
            }
        }
        catch (ValidationException e) {
            ;
        }

        // maybe we deal with a ref and still need the
        // complete Delete operation ...

        d = new Delete(accessor, context, comp);
        try {
            if (d.getReadonly())
                return null;

            d.checkPossible();
            return d;
        }
        catch (ValidationException e) {
            return null;
        }
    }

    /**
     * Shifting is offered only inside all, choice and sequence targets.
     */
    protected Shift createShift(Component comp) {

        // try finding a suitable shift operation ..

        if (target == null)
            return null;

        // check the supported targets

        switch (target.getComponentID()) {
        case Constants.ID_ALL:
        case Constants.ID_CHOICE:
        case Constants.ID_SEQUENCE:
            break;
        default:
            return null;
        }

        // found a possible target ...
        Shift shift = new Shift(accessor, comp);

        if (shift.getReadonly())
            return null;

        // A Shift with fewer than two variants is rejected before checkPossible runs.
        if (shift.getVariantCnt() < 2)
            return null;

        try {
            shift.checkPossible();
            return shift;
        }
        catch (ValidationException e) {
            return null;
        }
    }

    /**
     * A reference that matches an attribute already in the target yields null, so no duplicate is
     * planned. The variant whose Integer value equals the component's ID is chosen, and the
     * component is stored as data for execute to clone later.
     */
    protected NewChild createNewChild(Component comp) {

        // try finding a suitable NewChild operation

        if (comp instanceof XSReference)
            if (((XSReference) comp).getReference())
            if (hasMatchingAttribute(comp))
                return null;

        NewChild c = new NewChild(accessor, target);

        for(int i=0; i<c.getVariantCnt(); i++)
            if (((Integer) c.getVariantAsObject(i)).intValue() == comp.getComponentID()) {
                c.setVariant(i);
                c.setData(comp);
                if (c.getReadonly())
                    return null;
                return c;
            }

        return null;
    }

    /**
     * Chooses the variant whose object is the resolved component itself (compared by identity); an
     * attribute already present in the target gives null.
     */
    protected NewChildReference createNewChildReference(Component resolved) {

        // try finding a suitable NewChildRef

        if (hasMatchingAttribute(resolved))
            return null;

        NewChildReference c = new NewChildReference(accessor, target);

        for(int i=0; i<c.getVariantCnt(); i++) {
            if (c.getVariantAsObject(i) == resolved) {
                c.setVariant(i);
                if (c.getReadonly())
                    return null;
                return c;
            }
        }

        return null;
    }

    /**
     * Only element and attribute targets take a type. The current variant is skipped, so a source
     * that is already the target's type gives null, and the constructor then tries the base-type
     * setters.
     */
    protected SetType createSetType(Component source) {

        // try finding a suitable SetType

        switch (target.getComponentID()) {
        case Constants.ID_ELEMENT:
        case Constants.ID_ATTRIBUTE:
            break;
        default:
            return null;
        }

        SetType type = new SetType(accessor, target);

        for(int i=0; i<type.getVariantCnt(); i++) {

            if (type.getVariant() == i)
                continue;

            if (type.getVariantAsObject(i) == source) {
                type.setVariant(i);
                if (type.getReadonly())
                    return null;
                return type;
            }
        }

        return null;
    }

    /**
     * Same scheme as createSetType for a complex-type target's base: the current variant is
     * skipped and the match is by identity.
     */
    protected SetBaseTypeForCT createSetBaseTypeForCT(Component type) {

        // try finding a suitable SetBaseType

        ComplexType ct = null;

        switch (target.getComponentID()) {
        case Constants.ID_COMPLEX_TYPE:
            ct = (ComplexType) target;
            break;
        default:
            return null;
        }

        SetBaseTypeForCT base = new SetBaseTypeForCT(accessor, ct);

        for(int i=0; i<base.getVariantCnt(); i++) {

            if (base.getVariant() == i)
                continue;

            if (base.getVariantAsObject(i) == type) {
                base.setVariant(i);
                if (base.getReadonly())
                    return null;
                return base;
            }
        }

        return null;
    }

    /**
     * Same scheme as createSetBaseTypeForCT, for a simple-type target.
     */
    protected SetBaseTypeForST createSetBaseTypeForST(Component type) {

        // try finding a suitable SetBaseType

        SimpleType st = null;

        switch (target.getComponentID()) {
        case Constants.ID_SIMPLE_TYPE:
            st = (SimpleType) target;
            break;
        default:
            return null;
        }

        SetBaseTypeForST base = new SetBaseTypeForST(accessor, st);

        for(int i=0; i<base.getVariantCnt(); i++) {

            if (base.getVariant() == i)
                continue;

            if (base.getVariantAsObject(i) == type) {
                base.setVariant(i);
                if (base.getReadonly())
                    return null;
                return base;
            }
        }

        return null;
    }

    /**
     * Returns null when the source is outside a schema, unnamed, or refers to a component outside
     * a schema. A named non-reference, or a reference that is unset or does not resolve, comes
     * back as the source itself; a resolved reference comes back as its target.
     */
    protected Component resolveSource(Component source) {

        // try to resolve the source or return null if source can not be
        // resolved

        if (source.getShema() == null)
            return null;

        if (!(source instanceof XSNamed))
            return null;

        if (((XSNamed) source).getName() == null)
            return null;

        if (!(source instanceof XSReference))
            return source;

        XSNamed named = null;
        XSReference ref = (XSReference) source;
        if (ref.getReference())
            named = (XSNamed) ref.resolveReference();

        if (named == null)
            return source;

        if (named.getShema() == null)
            return null;

        return (Component) named;
    }

    /**
     * Runs, for each index, the action and then the deletion. A ModelException in the deletion
     * drops only that deletion and keeps the action. One in the action drops both, so undo and
     * redo skip that index.
     */
    public void execute() throws ValidationException,ParamNotSet {

        // do the real work ...

        if (!prepared)
            ParamNotSet.throwDefault();

        reset(); // reset notification services ...

        for(int i=0; i<actions.length; i++) {
            try {
                if (actions[i] != null) {
                    actions[i].setHint((Component) descriptor.m_hint);
                    actions[i].setExchange(Exchange.this);
                    // A new-child action gets, as variant 0, a clone of its stored component made
                    // for the target, so the source object itself is never inserted.
                    if (actions[i].getId() == Operation.OP_TYPE_NEW_CHILD)
                        actions[i].setVariantAsObject(0, ValidComponentFactory.getInstance().clone(target, (Component) actions[i].getData()));
                    actions[i].execute();
                }

                if (deletions[i] != null) {
                    deletions[i].setExchange(Exchange.this);
                    try {
                        // Deletions receive this exchange's data before running.
                        deletions[i].setData(Exchange.this.getData());
                        deletions[i].execute();
                    }
                    catch(ModelException mex) {
                        // had a problem with delete, but action succeeded ..
                        deletions[i] = null;
                    }
                }
            }
            catch(ModelException mex) {
                // action failed ... kill both
                actions[i] = null;
                deletions[i] = null;
            }
        }

        // notify UI that all is done ...

        flushNotifications();
    }

    /**
     * Reverses execute: indexes run from last to first, and within each index the deletion is
     * undone before the action.
     */
    public void undo() {

        reset();

        for(int i=actions.length-1; i>=0; i--) {
            if (deletions[i] != null)
                deletions[i].undo();
            if (actions[i] != null)
                actions[i].undo();
        }

        flushNotifications();
    }

    /**
     * Replays the forward order of execute, action before deletion at each index.
     */
    public void redo() {

        reset();

        for(int i=0; i<actions.length; i++) {
            if (actions[i] != null)
                actions[i].redo();
            if (deletions[i] != null)
                deletions[i].redo();
        }

        flushNotifications();
    }

    /**
     * Needs reset to have run, because pendingObjects is created there. Each collected object goes
     * through super.notifyModified, bypassing this class's collecting override. The one chosen
     * event is sent with the shared Proxy carrying the recording operation's id and this
     * exchange's data.
     */
    protected void flushNotifications() {

        // flush modified receivers
        Enumeration e = pendingObjects.elements();
        while (e.hasMoreElements()) {
            XSObject obj = (XSObject) e.nextElement();
            super.notifyModified(obj);
        }

        // flush events ...
        if (eventOperation != null) {
            if (sharedProxy == null)
                sharedProxy = new Proxy();

            sharedProxy.targetId = eventOperation.getId();
            sharedProxy.setData(getData());

            accessor.getSynchronizer().notifyEvent(sharedProxy, eventKind, eventObject);
        }
    }

    /**
     * Collects the object at most once, and only for delivery later by flushNotifications.
     */
    protected void notifyModified(XSObject component) {
        // collected here and flushed after all sub operations ran
        if (pendingObjects.contains(component))
            return;
        pendingObjects.addElement(component);
    }

    /**
     * The first event is always kept. A later event replaces it unless it comes from a delete-type
     * operation. Example: if a new-child operation records a creation and a delete then reports,
     * the creation event stays.
     */
    protected void notifyEvent(Operation eventOperation, int eventKind, XSObject eventObject) {
        if (this.eventOperation == null) {
            this.eventOperation = eventOperation;
            this.eventKind = eventKind;
            this.eventObject = eventObject;
            return;
        }

        // a delete does not replace an already recorded event
        if (eventOperation.getId() == Operation.OP_TYPE_DELETE)
            return;

        this.eventOperation = eventOperation;
        this.eventKind = eventKind;
        this.eventObject = eventObject;
    }

    /**
     * Delete mode is named "delete"; every other mode, including NONE, is named "new child".
     */
    public String getName() {

        if (mode == Operation.OP_PASTE_MODE_DELETE)
            return "delete";
        else if (mode == Operation.OP_PASTE_MODE_COPY)
            return "new child";
        else if (mode == Operation.OP_PASTE_MODE_LINK)
            return "new child"; // new ref
        else if (mode == Operation.OP_PASTE_MODE_MOVE)
            return "new child"; // move
        return "new child";
    }

    public String getDesc() {

        if (mode == Operation.OP_PASTE_MODE_DELETE)
            return Messages.getString("desc.delete");
        else if (mode == Operation.OP_PASTE_MODE_COPY)
            return Messages.getString("desc.copy");
        else if (mode == Operation.OP_PASTE_MODE_LINK)
            return Messages.getString("desc.link");
        else if (mode == Operation.OP_PASTE_MODE_MOVE)
            return Messages.getString("desc.move");
        return Messages.getString("desc.unknown");
    }

    /**
     * Clears the event and creates pendingObjects on first use or empties it, so each pass starts
     * with no pending notifications.
     */
    protected void reset() {
        eventOperation = null;
        eventKind = -1;
        eventObject = null;

        if (pendingObjects != null)
            pendingObjects.clear();
        else
            pendingObjects = new Vector();
    }

    /**
     * Delete mode maps to OP_TYPE_DELETE; all other modes map to OP_TYPE_NEW_CHILD.
     */
    public int getId() {

        if (mode == Operation.OP_PASTE_MODE_DELETE)
            return Operation.OP_TYPE_DELETE;
        else if (mode == Operation.OP_PASTE_MODE_COPY)
            return Operation.OP_TYPE_NEW_CHILD;
        else if (mode == Operation.OP_PASTE_MODE_LINK)
            return Operation.OP_TYPE_NEW_CHILD;
        else if (mode == Operation.OP_PASTE_MODE_MOVE)
            return Operation.OP_TYPE_NEW_CHILD;
        return Operation.OP_TYPE_NEW_CHILD;
    }

    public int getVariant() {
        return 0;
    }

    /**
     * One variant is offered only once the constructor has prepared the exchange.
     */
    public int getVariantCnt() {
        if (prepared)
            return 1;
        return 0;
    }

    public String getVariant(int num) {
        return mode.toString();
    }

    /**
     * Returns NONE unless prepared; otherwise returns the mode that was checked.
     */
    public Object getVariantAsObject(int num) {
        if (!prepared)
            return Operation.OP_PASTE_MODE_NONE;
        if (getReadonly())
            return Operation.OP_PASTE_MODE_NONE;
        return mode;
    }

    public void setVariant(int num) {
    }

    public void setVariantAsObject(int num, Object p) {
    }

    public boolean getReadonly() {
        return false;
    }
}
