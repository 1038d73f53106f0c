/*
 * Builds the list of child kinds that may be added to a target component, then inserts a new child
 * of the chosen kind as an undoable edit. setVariant picks a kind and resolves the container that
 * will hold it, which for facets, inline types and some complex-type children is the target's
 * derivation node. execute creates and appends the child, clears a type, base or itemType
 * reference that an inline type replaces, validates with rollback, then edits the source text.
 * undo and redo replay these steps from saved positions and saved reference state, so the order is
 * setVariant, execute, then undo or redo.
 */
package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ParamNotSet;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSReference;
import com.prireren.schema.model.impl.Attribute;
import com.prireren.schema.model.impl.ComplexType;
import com.prireren.schema.model.impl.ComplexTypeDerivation;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Content;
import com.prireren.schema.model.impl.Element;
import com.prireren.schema.model.impl.RuleGroup;
import com.prireren.schema.model.impl.SimpleType;
import com.prireren.schema.model.impl.Type;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.infoset.Location;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.modifier.Accessor;
import com.prireren.schema.modifier.ISynchronizer;
import com.prireren.schema.modifier.operation.textsynchronizer.Common;
import com.prireren.schema.modifier.operation.textsynchronizer.InsertAfter;
import com.prireren.schema.modifier.operation.textsynchronizer.Overwriter;

import java.util.Vector;

/**
 * Adding a new child component to a component.
 */
public class NewChild extends Abstract {

    protected Component target = null;           // component that is the target of operation.
    /**
     * Content storage of the target after collectVariants, replaced by the parent container's
     * storage once a variant is chosen; undo and redo insert and remove through it.
     */
    protected Content content = null;
    /**
     * Entries taken from variantIds by component ID; getVariant reads them as Integer, and
     * addVariant keeps each kind once.
     */
    protected Vector variants = new Vector();
    /**
     * -1 until setVariant is called; execute raises ParamNotSet while it is negative.
     */
    protected int variantIndex = -1;
    protected boolean referenceCleared = false;  // set when a base or type reference was cleared by this operation.
    protected Common editCommand = null;         // edit command created to complete this edit.
    /**
     * Position returned by the content storage on insertion; undo removes and redo reinserts at
     * this index.
     */
    protected int insertPosition = -1;           // position, where new component was inserted.
    protected Component createdComponent = null; // component, that was created by this operation.
    protected Component parentContainer = null;  // parent component, where the new component is added.
    /**
     * Type reference of an element or attribute parent that execute cleared, kept so rollback and
     * undo can put it back; null when nothing was cleared.
     */
    protected Type referencedType = null;        // referenced type saved for this operation.
    /**
     * Set when a simple type is added under a simple type; it switches on the saving and restoring
     * of the base/itemType state.
     */
    protected boolean isSimpleRestriction = false;
    /**
     * savedValue, savedReference, savedChild and savedChildPosition hold what saveReferenceState
     * removed, for restoreReferenceState and redo.
     */
    protected String savedValue = null;
    protected Component savedReference = null;
    protected Component savedChild = null;
    protected int savedChildPosition = -1;

    public NewChild(Accessor n_accessor, Component n_component) {
        super(n_accessor);
        target = n_component;
        collectVariants();
    }

    /**
     * Returns true if this component type is excluded.
     */
    protected boolean isExcludedType(int cid) {
        // A redefine target gets no variants at all; the listed kinds are never offered as new
        // children, and group or attribute-group definitions are offered only directly under the
        // schema.
        if (target.getComponentID() == Constants.ID_REDEFINE) return true;
        switch (cid) {
            case Constants.ID_IMPORT:
            case Constants.ID_INCLUDE:
            case Constants.ID_COMPLEX_CONTENT:
            case Constants.ID_SIMPLE_CONTENT:
            case Constants.ID_RESTRICTION:
            case Constants.ID_EXTENSION:
            case Constants.ID_KEY:
            case Constants.ID_KEY_REF:
            case Constants.ID_UNIQUE:
            case Constants.ID_LIST:
            case Constants.ID_UNION:
            case Constants.ID_REDEFINE:
                return true;
            case Constants.ID_GROUP:
            case Constants.ID_ATTRIBUTE_GROUP:
                if (target.getComponentID() != Constants.ID_SCHEMA) return true;
                break;
        }
        return false;
    }

    protected void addVariant(int cid) {
        if (isExcludedType(cid)) return;
        // when target is a reference, only component type 3 is accepted
        if (cid != Constants.ID_ANNOTATION && target instanceof XSReference && ((XSReference)target).getReference()) return;
        // A kind listed in several groups is entered only once; contains compares the entries by
        // equals.
        if (variants.contains(variantIds[cid])) return;
        variants.addElement(variantIds[cid]);
    }

    protected void addGroupVariants(RuleGroup[] groups, Vector[] storages) {
        for (int ig = 0; ig < groups.length; ig++) {
            // storages[ig] is the stored content for groups[ig]; a group that Content.isFullGroup
            // reports as full contributes nothing, so kinds already at their limit are not
            // offered.
            if (Content.isFullGroup(groups[ig], storages[ig])) continue;
            for (int ic = 0; ic < groups[ig].getIDs().length; ic++) {
                addVariant(groups[ig].getIDs()[ic]);
            }
        }
    }

    /**
     * Filling in the list of components that are possible to create.
     */
    protected void collectVariants() {
        if (target == null) return;
        // flat list of children to do a check that we do not create conflicts.
        // so we enumerate children of each group, and using content information
        // we avoid entering already set children into the list.
        content = target.getContentLow();
        // The target's own content rule supplies the base variants; simple and complex types add
        // more below.
        addGroupVariants(content.getRule().getGroups(), content.getStorages());
        // Collect all components of a simple type.
        if (target.getComponentID() == Constants.ID_SIMPLE_TYPE) {
            SimpleType stargint = (SimpleType)target;
            // A simple type is offered a nested simple type, subject to the exclusions in
            // addVariant; facets follow only for a restriction.
            addVariant(Constants.ID_SIMPLE_TYPE);
            if (stargint.getDerivationMethod() == XSConstants.DERIVATION_RESTRICTION) {
                int allflagsl = Utils.getAllowedFacets(stargint);
                int defflagsl = stargint.getDefinedFacetsMask();
                // Walks the facet IDs from ID_FACET_LENGTH to ID_FACET_PRECISION; getFacetType
                // maps each one to its bit in the facet masks.
                for (int fl = Constants.ID_FACET_LENGTH; fl <= Constants.ID_FACET_PRECISION; fl++) {
                    int fmask = ValidComponentFactory.getFacetType(fl);
                    // A facet outside the allowed mask is never offered.
                    if ((allflagsl & fmask) == 0) continue;
                    // A facet already in the defined mask is skipped unless its mask is 2048 or 8,
                    // which may be offered again; an allowed facet that is not yet defined is
                    // always offered.
                    if ((fmask & defflagsl) != 0 && fmask != 2048 && fmask != 8) continue;
                    addVariant(fl);
                }
            }
        }
        // Collect all components of a complexType.
        if (target.getComponentID() == Constants.ID_COMPLEX_TYPE) {
            ComplexType ctargint = (ComplexType)target;
            // With complex content the groups of the derivation node supply extra variants;
            // otherwise a restriction offers facets under the same rules as a simple type.
            if (ctargint.isComplexContent()) {
                ComplexTypeDerivation derivation = ctargint.getComplexTypeDerivation();
                Content derivation_content = derivation.getContentLow();
                addGroupVariants(derivation_content.getRule().getGroups(), derivation_content.getStorages());
            }
            else if (ctargint.getDerivationMethod() == XSConstants.DERIVATION_RESTRICTION) {
                int allflagsl = Utils.getAllowedFacets(ctargint);
                int defflagsl = ctargint.getDefinedFacetsMask();
                for (int fl = Constants.ID_FACET_LENGTH; fl <= Constants.ID_FACET_PRECISION; fl++) {
                    int fmask = ValidComponentFactory.getFacetType(fl);
                    if ((allflagsl & fmask) == 0) continue;
                    if ((fmask & defflagsl) != 0 && fmask != 2048 && fmask != 8) continue;
                    addVariant(fl);
                }
            }
        }
    }

    public int getId() {
        return OP_TYPE_NEW_CHILD;
    }

    public int getVariantCnt() {
        return variants.size();
    }

    public Component getCreatedComponent() {
        return createdComponent;
    }

    public String getVariant(int index) {
        // The stored Integer is turned back into a component ID and shown by its name.
        int cid = ((Integer)variants.elementAt(index)).intValue();
        return Utils.getNameFromComponentID(cid);
    }

    public Object getVariantAsObject(int index) {
        return variants.elementAt(index);
    }

    public void setVariant(int n_index) {
        variantIndex = n_index;
        // Choosing a variant also fixes parentContainer and content, which execute, undo and redo
        // rely on.
        resolveParentContainer();
    }

    protected int getVariantComponentID() {
        return ((Integer)variants.elementAt(variantIndex)).intValue();
    }

    protected void resolveParentContainer() {
        // Resolve parent container.
        int cid_variant = getVariantComponentID();
        // By default the new child goes directly into the target.
        parentContainer = target;
        if (target.getComponentID() == Constants.ID_SIMPLE_TYPE) {
            // Facets and a nested simple type belong to the simple type's derivation node, not to
            // the simple type itself.
            if (cid_variant >= Constants.ID_FACET_LENGTH && cid_variant <= Constants.ID_FACET_PRECISION) {
                parentContainer = (Component)((SimpleType)target).getSimpleTypeDerivation();
            }
            if (cid_variant == Constants.ID_SIMPLE_TYPE) {
                parentContainer = (Component)((SimpleType)target).getSimpleTypeDerivation();
            }
        }
        if (target.getComponentID() == Constants.ID_COMPLEX_TYPE) {
            // Variants that find their place in the complexTypeDerivation
            ComplexType ct = (ComplexType)target;
            switch (cid_variant) {
                case Constants.ID_GROUP:
                case Constants.ID_ALL:
                case Constants.ID_CHOICE:
                case Constants.ID_SEQUENCE:
                    // Model groups move into the derivation only for complex content with a
                    // derivation present; otherwise they stay on the complex type.
                    if (ct.isComplexContent()) {
                        ComplexTypeDerivation ctd = ct.getComplexTypeDerivation();
                        if (ctd != null) {
                            parentContainer = ctd;
                        }
                    }
                    break;
                case Constants.ID_ATTRIBUTE:
                case Constants.ID_ATTRIBUTE_GROUP:
                case Constants.ID_ANY_ATTRIBUTE:
                    {
                        // Attribute kinds move into the derivation whenever one exists, whatever
                        // the content kind.
                        ComplexTypeDerivation ctd = ct.getComplexTypeDerivation();
                        if (ctd != null) {
                            parentContainer = ctd;
                        }
                    }
                    break;
            }
            // Facet is processed separately from the other components.
            if (cid_variant >= Constants.ID_FACET_LENGTH && cid_variant <= Constants.ID_FACET_PRECISION) {
                parentContainer = ct.getComplexTypeDerivation();
            }
        }
        // Get content storage.
        content = parentContainer.getContentLow();
    }

    /**
     * Creating the child component for the selected variant. Flags the
     * case of a simple type added to a simple type.
     */
    protected Component createVariantComponent() throws ValidationException {
        int cid_variant = ((Integer)variants.elementAt(variantIndex)).intValue();
        // check for simple restriction type
        if (target.getComponentID() == Constants.ID_SIMPLE_TYPE && cid_variant == Constants.ID_SIMPLE_TYPE) {
            // The flag is set before the reuse check below, so a component supplied through
            // setVariantAsObject also triggers the reference handling.
            isSimpleRestriction = true;
        }
        // A component set by setVariantAsObject is used as is, instead of creating a new one.
        if (createdComponent != null) return createdComponent;
        return ValidComponentFactory.getInstance().createComponent(parentContainer, cid_variant);
    }

    protected void saveReferenceState() throws ValidationException {
        // Marks the edit so the text synchronizer rewrites the whole container instead of
        // inserting the child alone.
        referenceCleared = true;
        // processing 'base' attribute reference of simpleRestriction
        ReferenceProp prop_base = (ReferenceProp)parentContainer.getProperty("base");
        ReferenceProp prop_itemtype = (ReferenceProp)parentContainer.getProperty("itemType");
        // In XML Schema a restriction or list takes either a base/itemType attribute or an inline
        // simpleType, so the attribute is cleared for the new inline type after its value and
        // resolved reference are saved.
        if (prop_base != null) {
            savedValue = prop_base.getValue();
            savedReference = prop_base.getReference();
            prop_base.setValue(null);
            prop_base.setReference(null);
            Component[] childs = parentContainer.getContent(Constants.ID_SIMPLE_TYPE);
            // A single existing inline simple type is removed too, and its position is kept for
            // restoreReferenceState.
            if (childs.length == 1) {
                savedChild = childs[0];
                savedChildPosition = parentContainer.getContentLow().remove(savedChild);
            }
        }
        if (prop_itemtype != null) {
            savedValue = prop_itemtype.getValue();
            savedReference = prop_itemtype.getReference();
            prop_itemtype.setValue(null);
            prop_itemtype.setReference(null);
            Component[] childs = parentContainer.getContent(Constants.ID_SIMPLE_TYPE);
            if (childs.length == 1) {
                savedChild = childs[0];
                savedChildPosition = parentContainer.getContentLow().remove(savedChild);
            }
        }
    }

    public void execute() throws ValidationException, ParamNotSet {
        if (getReadonly()) accessor.throwNotAllowedModify(target);
        // Without a chosen variant parentContainer is unset, so execute stops here with
        // ParamNotSet.
        if (variantIndex < 0) ParamNotSet.throwDefault();

        // The component is created before anything in the model changes.
        createdComponent = createVariantComponent();

        // processing 'base' attribute reference of simpleRestriction
        if (isSimpleRestriction) {
            // The reference state is cleared before insertion, so the saved child's position
            // refers to the content as it was before the new child arrived.
            saveReferenceState();
        }

        // Creating executing the insertion into parent component.
        Component insertBefore = null;
        switch (parentContainer.getComponentID()) {
            case Constants.ID_ALL:
            case Constants.ID_CHOICE:
            case Constants.ID_SEQUENCE:
                break;
            default:
                insertBefore = null;
                break;
        }
        if (insertBefore != null) {
            int pos = parentContainer.getContentLow().getPosition(insertBefore);
            if (pos >= 0) {
                parentContainer.getContentLow().insertToPosition(createdComponent, pos);
                insertPosition = pos;
            }
            else {
                insertPosition = parentContainer.getContentLow().add(createdComponent);
            }
        }
        else {
            // The new child is appended; the returned position is what undo and redo use.
            insertPosition = parentContainer.getContentLow().add(createdComponent);
        }

        // Handling references
        int cid_variant = getVariantComponentID();
        // An inline simple or complex type replaces a type reference on an element or attribute,
        // so that reference is saved and cleared.
        if (cid_variant == Constants.ID_SIMPLE_TYPE || cid_variant == Constants.ID_COMPLEX_TYPE) {
            if (parentContainer.getComponentID() == Constants.ID_ELEMENT) {
                Element el = (Element)parentContainer;
                referencedType = el.getReferencedType();
                if (referencedType != null) {
                    el.setReferencedType(null);
                    referenceCleared = true;
                }
            }
            else if (parentContainer.getComponentID() == Constants.ID_ATTRIBUTE) {
                Attribute at = (Attribute)parentContainer;
                referencedType = at.getReferencedType();
                if (referencedType != null) {
                    at.setReferencedType(null);
                    referenceCleared = true;
                }
            }
        }

        // Validation and last steps.
        try {
            accessor.validate();
        } catch (ValidationException exc) {
            // Rollback puts back the base/itemType state, removes the new child and restores the
            // cleared type reference before rethrowing; no notification or text edit has happened
            // yet.
            if (isSimpleRestriction) restoreReferenceState();
            parentContainer.getContentLow().remove(createdComponent);
            if (referencedType != null) {
                if (parentContainer.getComponentID() == Constants.ID_ELEMENT) {
                    ((Element)parentContainer).setReferencedType(referencedType);
                }
                else if (parentContainer.getComponentID() == Constants.ID_ATTRIBUTE) {
                    ((Attribute)parentContainer).setReferencedType((SimpleType)referencedType);
                }
                referencedType = null;
            }
            throw exc;
        }
        notifyModified(target);

        // Edit command for the text synchronizer.
        Location modelLocation = parentContainer.getRoot().getInfoSet().getLocation(parentContainer);
        // Without a cleared reference, and when the container's start and end tag offsets differ,
        // only the new child's text is inserted after its preceding sibling; otherwise the
        // container's text is overwritten as a whole.
        if (!referenceCleared && modelLocation.getStartTagOffset() != modelLocation.getEndTagOffset()) {
            Component putAfter = null;
            Component[] cmps = parentContainer.getContent();
            // putAfter ends as the child just before the new one, or null when the new child comes
            // first.
            for (int idx = 0, iend = cmps.length; idx < iend; idx++) {
                if (cmps[idx] == createdComponent) break;
                putAfter = cmps[idx];
            }
            editCommand = new InsertAfter(createdComponent, putAfter, accessor.getSynchronizer());
        }
        else {
            editCommand = new Overwriter(parentContainer, accessor.getSynchronizer());
        }
        editCommand.execute();

        notifyEvent(this, ISynchronizer.EVENT_ID_CREATED, createdComponent);
    }

    protected void restoreReferenceState() {
        ReferenceProp prop_base = (ReferenceProp)parentContainer.getProperty("base");
        ReferenceProp prop_itemtype = (ReferenceProp)parentContainer.getProperty("itemType");
        if (prop_base != null) {
            try {
                prop_base.setValue(savedValue);
            } catch (ValidationException exc) {}
            prop_base.setReference(savedReference);
        }
        if (prop_itemtype != null) {
            try {
                prop_itemtype.setValue(savedValue);
            } catch (ValidationException exc) {}
            prop_itemtype.setReference(savedReference);
        }
        if (savedChild != null) {
            parentContainer.getContentLow().insertToPosition(savedChild, savedChildPosition);
        }
    }

    public void undo() {
        // The new child is removed before the saved inline type is reinserted, the reverse of
        // execute, so savedChildPosition matches the content it was taken from.
        content.removeFromPosition(insertPosition);
        if (isSimpleRestriction) restoreReferenceState();
        // Detached so the removed component no longer points at the container; redo reattaches it.
        createdComponent.setParent(null);
        // Restoring referencedType if needed
        if (referencedType != null) {
            if (parentContainer.getComponentID() == Constants.ID_ELEMENT) {
                ((Element)parentContainer).setReferencedType(referencedType);
            }
            else if (parentContainer.getComponentID() == Constants.ID_ATTRIBUTE) {
                ((Attribute)parentContainer).setReferencedType((SimpleType)referencedType);
            }
        }
        notifyModified(target);
        // The text edit is undone after the model, then listeners get a deleted event for the
        // component.
        editCommand.undo();
        notifyEvent(this, ISynchronizer.EVENT_ID_DELETED, createdComponent);
    }

    public void redo() {
        // Repeats the clearing of saveReferenceState without saving again, keeping the values
        // stored by execute; the saved child is removed before the new child goes back at
        // insertPosition, as in execute.
        if (isSimpleRestriction) {
            ReferenceProp prop_base = (ReferenceProp)parentContainer.getProperty("base");
            ReferenceProp prop_itemtype = (ReferenceProp)parentContainer.getProperty("itemType");
            if (prop_base != null) {
                try {
                    prop_base.setValue(null);
                } catch (ValidationException exc) {}
                prop_base.setReference(null);
            }
            if (prop_itemtype != null) {
                try {
                    prop_itemtype.setValue(null);
                } catch (ValidationException exc) {}
                prop_itemtype.setReference(null);
            }
            if (savedChild != null) {
                parentContainer.getContentLow().remove(savedChild);
            }
        }
        content.insertToPosition(createdComponent, insertPosition);
        createdComponent.setParent(parentContainer);
        // Clearing referencedType if needed
        if (referencedType != null) {
            if (parentContainer.getComponentID() == Constants.ID_ELEMENT) {
                ((Element)parentContainer).setReferencedType(null);
            }
            else if (parentContainer.getComponentID() == Constants.ID_ATTRIBUTE) {
                ((Attribute)parentContainer).setReferencedType(null);
            }
        }
        notifyModified(target);
        editCommand.redo();
        notifyEvent(this, ISynchronizer.EVENT_ID_CREATED, createdComponent);
    }

    public String getName() {
        return "new child";
    }

    public int getVariant() {
        return variantIndex;
    }

    public void setVariantAsObject(int index, Object obj) {
        // The index is ignored; the given component is used by the next execute instead of one
        // created by the factory.
        createdComponent = (Component)obj;
    }

    public boolean getReadonly() {
        return !accessor.getAllowedModify(target);
    }

    public String getDesc() {
        String r = Messages.getString("newchild.desc");
        // createdComponent is null until execute runs or setVariantAsObject supplies one.
        r = Messages.setInternalVariable(r, "%name", createdComponent.getComponentTagName());
        return r;
    }
}
