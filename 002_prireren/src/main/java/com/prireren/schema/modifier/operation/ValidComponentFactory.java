package com.prireren.schema.modifier.operation;

import com.prireren.schema.Messages;
import com.prireren.schema.exception.ValidationException;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSNamed;
import com.prireren.schema.model.XSReference;
import com.prireren.schema.model.impl.Annotation;
import com.prireren.schema.model.impl.AnnotationItem;
import com.prireren.schema.model.impl.Any;
import com.prireren.schema.model.impl.AnyAttribute;
import com.prireren.schema.model.impl.Attribute;
import com.prireren.schema.model.impl.AttributeGroup;
import com.prireren.schema.model.impl.ComplexType;
import com.prireren.schema.model.impl.ComplexTypeContent;
import com.prireren.schema.model.impl.ComplexTypeDerivation;
import com.prireren.schema.model.impl.Component;
import com.prireren.schema.model.impl.Constants;
import com.prireren.schema.model.impl.Element;
import com.prireren.schema.model.impl.Facet;
import com.prireren.schema.model.impl.Factory;
import com.prireren.schema.model.impl.Group;
import com.prireren.schema.model.impl.ModelGroup;
import com.prireren.schema.model.impl.Notation;
import com.prireren.schema.model.impl.Schema;
import com.prireren.schema.model.impl.SimpleType;
import com.prireren.schema.model.impl.SimpleTypeDerivation;
import com.prireren.schema.model.impl.Type;
import com.prireren.schema.model.impl.Utils;
import com.prireren.schema.model.property.AbstractProp;
import com.prireren.schema.model.property.ReferenceProp;
import com.prireren.schema.model.property.ReferencesProp;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class ValidComponentFactory
{
    /**
     * These default names are read once, when the class is initialized, and are used as bases for
     * generated names.
     */
    protected static final String defaultPublicId =
        Messages.getString("default.publicid"); //$NON-NLS-1$
    protected static final String defaultComplexTypeName =
        Messages.getString("default.ctype.name"); //$NON-NLS-1$
    protected static final String defaultSimpleTypeName =
        Messages.getString("default.stype.name"); //$NON-NLS-1$
    protected static final String defaultGroupName =
        Messages.getString("default.group.name"); //$NON-NLS-1$
    protected static final String defaultElementName =
        Messages.getString("default.element.name"); //$NON-NLS-1$
    protected static final String defaultAttributeName =
        Messages.getString("default.attribute.name"); //$NON-NLS-1$
    protected static final String defaultAttributeGroupName =
        Messages.getString("default.attributegroup.name"); //$NON-NLS-1$
    protected static final String defaultNotationName =
        Messages.getString("default.notation.name"); //$NON-NLS-1$

    /**
     * Not final, so code with protected access can replace the shared instance that getInstance
     * returns.
     */
    protected static ValidComponentFactory INSTANCE =
        new ValidComponentFactory();

    protected ValidComponentFactory()
    {}

    public static ValidComponentFactory getInstance()
    {
        return INSTANCE;
    }

    /**
     * Generates a unique name of a component in relation to its parent.
     *
     * @param context -
     *            the parent component
     * @param initialName -
     *            the initial name (if not null then it's returned if unique)
     * @param defaultName -
     *            the default name
     * @param refIDs -
     *            an array of component IDs that can be contained by parent for
     *            which a unique name is requested
     *
     * @return a unique name.
     */
    protected String generateUniqueName(
        Component context,
        String initialName,
        String defaultName,
        int[] refIDs)
    {
        // A null default name falls back to a fixed literal, so the loop below always has a base
        // to index. Clone reaches this when the copied component has no name.
        if (defaultName == null)
        {
            defaultName = "defname"; //$NON-NLS-1$
        }

        // names inside model groups are not checked
        switch (context.getComponentID())
        {
        // For these parent IDs the default name is returned unchecked, and any initial name is
        // dropped.
        case Constants.ID_ALL:
        case Constants.ID_CHOICE:
        case Constants.ID_SEQUENCE:
            return defaultName;
        default:
            break;
        }

        Component[][] refComps = null;

        // At the root, candidates are checked against every visible schema, so a new top-level
        // name cannot clash with one in another visible schema. Elsewhere only the parent's own
        // content with IDs in refIDs is checked.
        if (context.getComponentID() == Constants.ID_SCHEMA)
        {
            // root
            Schema rootSchema = (Schema) context;
            Vector schemas =
                rootSchema.collectVisibleSchemas(rootSchema, false, true);
            refComps = new Component[schemas.size()][];
            for (int i = 0; i < schemas.size(); i++)
            {
                Schema schema = (Schema) schemas.elementAt(i);
                refComps[i] = schema.getContent(refIDs);
            }
        }
        else
        {
            refComps = new Component[1][];
            refComps[0] = context.getContent(refIDs);
        }

        // -1 : initial name
        // 0 : default name without index
        // > 0 : default name with index
        int mode = 0;
        if (initialName != null)
        {
            mode = -1;
        }

        // This ends only when a candidate matches no named component. The set is fixed and the
        // index keeps growing, so it always ends. Example: with initial "type2", base "type", and
        // "type2" and "type" taken, it tries "type2", then "type", then returns "type1".
        while (true)
        {

            String name = defaultName;

            switch (mode)
            {
            // no appending
            case 0:
                name = defaultName;
                break;
            // name with initial name
            case -1:
                name = initialName;
                break;
            // name with appending index
            default:
                name = defaultName + mode;
                break;
            }

            // The mode advances before the check, so after -1 (the initial name) come 0 (the plain
            // default) and then indexes 1, 2, 3 and so on.
            mode++;
            boolean unique = true;

            outer: for (int k = 0; k < refComps.length; k++)
            {
                Component[] components = refComps[k];
                for (int j = 0; j < components.length; j++)
                {
                    // Unnamed components, and names that are null, never block a candidate.
                    if (!(components[j] instanceof XSNamed))
                    {
                        continue;
                    }
                    XSNamed ref = (XSNamed) components[j];
                    String refname = ref.getName();
                    if (refname != null && refname.equals(name))
                    {
                        unique = false;
                        break outer;
                    }
                }
            }
            if (unique)
            {
                return name;
            }
        }
    }

    /**
     * Creates a reference of a given component.
     *
     * @param parent -
     *            the parent that will contain the reference
     * @param referenced -
     *            the component refered. Only element, type, group and attribute
     *            group can be referenced.
     *
     * @return the created reference component.
     *
     * @throws ValidationException
     */
    public Component createReference(Component parent, XSNamed referenced)
        throws ValidationException
    {
        Component newComponent = null;

        String uri = referenced.getTargetNamespace();

        // A QName can only be written if the referenced namespace has a prefix in the parent's
        // root. The check is skipped only when neither the root nor the referenced component has a
        // target namespace.
        if ((parent.getRoot().getTargetNamespace() != null || uri != null)
            && parent.getRoot().getNamespacesLow().resolvePrefix(
                referenced.getTargetNamespace()) == null)
        {

            Utils.throwNamespaceNoPrefix(parent);
        }

        // The reference is a new component with the same ID as the referenced one.
        newComponent =
            Factory.getInstance().createComponent(
                ((Component) referenced).getComponentID(),
                parent);

        ReferenceProp referenceprop =
            (ReferenceProp) newComponent.getProperty("ref"); //$NON-NLS-1$

        // A component of this ID without a "ref" property cannot act as a reference, and this is
        // reported as a validation error.
        if (referenceprop == null)
        {
            // should never happen
            // only element/type/group/attribute group can be refered
            Utils.throwAttrRefNotFound(newComponent);
        }

        // The QName text and the resolved component are both set so that they agree.
        referenceprop.setValue(Utils.getQName(parent, referenced));
        referenceprop.setReference((Component) referenced);

        // Only the parent link is set. The component is not added to the parent's content here.
        newComponent.setParent(parent);
        return newComponent;
    }

    /**
     * Create a component for the redefine element.
     *
     * @param parent -
     *            the parent of the figure to create
     * @param original -
     *            the origianl figure
     * @return the created component, or null if the original cannot be
     *         redefined.
     */
    public Component createComponentRedefine(Component parent, Component original)
        throws ValidationException
    {
        // Each redefinition keeps the original's name. Types derive from the original, and a group
        // refers back to it, as xs:redefine requires.
        switch (original.getComponentID())
        {
        case Constants.ID_COMPLEX_TYPE:

            ComplexType otype = (ComplexType) original;
            ComplexType ntype = new ComplexType(parent);
            // complex type content
            ComplexTypeContent ncontent =
                new ComplexTypeContent(ntype, ComplexTypeContent.COMPLEX_CONTENT);
            // The content (kind 0) is attached to the type before the derivation (kind 2) is
            // nested inside it.
            ntype.getContentLow().add(ncontent);

            // complex type derivation
            ComplexTypeDerivation nderive =
                new ComplexTypeDerivation(ncontent, ComplexTypeDerivation.EXTENSION_FOR_COMPLEX_CONTENT);
            ncontent.getContentLow().add(nderive);

            ReferenceProp nbase = (ReferenceProp) nderive.getProperty("base"); //$NON-NLS-1$
            // The base QName is computed relative to the new type, so it uses the prefixes visible
            // where the redefinition lives.
            nbase.setValue(Utils.getQName(ntype, otype));
            nbase.setReference(otype);
            ntype.setName(otype.getName());
            // the created redefined type content is empty
            return ntype;

        case Constants.ID_SIMPLE_TYPE:

            SimpleType ost = (SimpleType) original;
            SimpleType nst = new SimpleType(parent);
            // simple type derivation
            SimpleTypeDerivation nderivs =
                new SimpleTypeDerivation(nst, SimpleTypeDerivation.RESTRICTION);
            nst.getContentLow().add(nderivs);
            ReferenceProp bases = (ReferenceProp) nderivs.getProperty("base"); //$NON-NLS-1$
            bases.setValue(Utils.getQName(nst, ost));
            bases.setReference(ost);
            nst.setName(ost.getName());
            // the created redefined type content is empty
            return nst;

        case Constants.ID_GROUP:
            Group gold = (Group) original;
            Group gnew = new Group(parent);
            gnew.setName(gold.getName());
            // group content always a modelgroup
            ModelGroup mgroup =
                new ModelGroup(gnew, XSConstants.COMPOSITOR_SEQUENCE);
            gnew.getContentLow().add(mgroup);
            // The group's model group (kind 1) holds a single particle, a reference back to the
            // original group.
            Group gchoice = new Group(mgroup);
            mgroup.getContentLow().add(gchoice);
            ReferenceProp groupnewref =
                (ReferenceProp) gchoice.getProperty("ref"); //$NON-NLS-1$

            groupnewref.setValue(Utils.getQName(gchoice, gold));
            groupnewref.setReference(gold);
            return gnew;

        // An attribute group redefinition starts empty, with only the original's name.
        case Constants.ID_ATTRIBUTE_GROUP:
            AttributeGroup ago = (AttributeGroup) original;
            AttributeGroup agn = new AttributeGroup(parent);
            agn.setName(ago.getName());
            // the attribute group is empty
            return agn;
        }

        // no redefine for other components
        return null;
    }

    /**
     * Creates an empty component of the given ID. The component created has
     * default name.
     *
     * @param parent -
     *            the parent that will contain of the component to be created
     * @param id -
     *            the component ID
     *
     * @return an instance of appropriate component type with ID id (or null if
     *         such type is not supported)
     *
     * @throws ValidationException
     */
    public Component createComponent(Component parent, int id) throws ValidationException
    {
        Component comp;

        // Names are generated before the new component is in the parent's content, so it never
        // collides with itself.
        switch (id)
        {
        case Constants.ID_NOTATION:
            comp = new Notation(parent);
            ((Notation) comp).setName(generateUniqueName(
                parent,
                null,
                defaultNotationName,
                Constants.REF_IDS_NOTATION));

            ((Notation) comp).setPublicId(defaultPublicId);
            break;

        case Constants.ID_COMPLEX_TYPE:
            comp = new ComplexType(parent);
            ((ComplexType) comp).setName(generateUniqueName(
                parent,
                null,
                defaultComplexTypeName,
                Constants.REF_IDS_TYPE));
            break;

        case Constants.ID_SIMPLE_TYPE:

            comp = new SimpleType(parent);
            ((SimpleType) comp).setName(generateUniqueName(
                parent,
                null,
                defaultSimpleTypeName,
                Constants.REF_IDS_TYPE));

            // A new simple type starts as a derivation (kind 0) whose base is the root's built-in
            // "string" type.
            SimpleTypeDerivation derivation =
                new SimpleTypeDerivation(
                    ((SimpleType) comp),
                    0);
            SimpleType st =
                (SimpleType) parent.getRoot().resolveDefaultType("string");

            ((SimpleType) comp).getContentLow().add(derivation);
            derivation.setBase(st);
            break;

        case Constants.ID_ELEMENT:

            comp = new Element(parent);
            ((Element) comp).setName(generateUniqueName(
                parent,
                null,
                defaultElementName,
                Constants.REF_IDS_ELEMENT));

            break;

        case Constants.ID_GROUP:
            comp = new Group(parent);

            ((Group) comp).setName(generateUniqueName(
                parent,
                null,
                defaultGroupName,
                Constants.REF_IDS_GROUP));

            // if this group is at top level, create the content
            if (parent.getComponentID() == Constants.ID_SCHEMA)
            {
                // Only top-level groups get a model group (kind 2) as content. A group created
                // elsewhere is left empty.
                ModelGroup mg =
                    new ModelGroup(((Group) comp), XSConstants.COMPOSITOR_CHOICE);

                ((Group) comp).getContentLow().add(mg);
            }

            break;

        case Constants.ID_ATTRIBUTE:

            comp = new Attribute(parent);

            ((Attribute) comp).setName(generateUniqueName(
                parent,
                null,
                defaultAttributeName,
                Constants.REF_IDS_ATTRIBUTE));

            break;

        case Constants.ID_ATTRIBUTE_GROUP:
            comp = new AttributeGroup(parent);
            ((AttributeGroup) comp).setName(generateUniqueName(
                parent,
                null,
                defaultAttributeGroupName,
                Constants.REF_IDS_ATTRIBUTE_GROUP));

            break;

        case Constants.ID_ANY:
            comp = new Any(parent);
            break;

        case Constants.ID_ALL:
            comp = new ModelGroup(parent, XSConstants.COMPOSITOR_ALL);
            break;

        case Constants.ID_CHOICE:
            comp = new ModelGroup(parent, XSConstants.COMPOSITOR_CHOICE);
            break;

        case Constants.ID_SEQUENCE:
            comp = new ModelGroup(parent, XSConstants.COMPOSITOR_SEQUENCE);
            break;

        case Constants.ID_ANY_ATTRIBUTE:
            comp = new AnyAttribute(parent);
            break;

        // Facet IDs 29 to 40 map to kinds 1 to 2048, doubling at each step. getFacetType gives the
        // same mapping for those IDs.
        case Constants.ID_FACET_LENGTH:
            comp = new Facet(parent, XSConstants.FACET_LENGTH);
            ((Facet) comp).setValue(Messages.getString("default.len")); //$NON-NLS-1$

            break;

        case Constants.ID_FACET_MINLENGTH:
            comp = new Facet(parent, XSConstants.FACET_MINLENGTH);
            ((Facet) comp).setValue(Messages.getString("default.minlen")); //$NON-NLS-1$

            break;

        case Constants.ID_FACET_MAXLENGTH:
            comp = new Facet(parent, XSConstants.FACET_MAXLENGTH);
            ((Facet) comp).setValue(Messages.getString("default.maxlen")); //$NON-NLS-1$

            break;

        case Constants.ID_FACET_PATTERN:
            comp = new Facet(parent, XSConstants.FACET_PATTERN);
            ((Facet) comp).setValue(Messages.getString("default.pattern")); //$NON-NLS-1$

            break;

        case Constants.ID_FACET_WHITESPACE:
            comp = new Facet(parent, XSConstants.FACET_WHITESPACE);
            ((Facet) comp).setValue(Messages.getString("default.whitespace")); //$NON-NLS-1$

            break;

        case Constants.ID_FACET_MAXINCLUSIVE:
            comp = new Facet(parent, XSConstants.FACET_MAXINCLUSIVE);
            ((Facet) comp).setValue(Messages.getString("default.maxinclusive")); //$NON-NLS-1$

            break;

        case Constants.ID_FACET_MAXEXCLUSIVE:
            comp = new Facet(parent, XSConstants.FACET_MAXEXCLUSIVE);
            ((Facet) comp).setValue(Messages.getString("default.maxexclusive")); //$NON-NLS-1$

            break;

        case Constants.ID_FACET_MINEXCLUSIVE:
            comp = new Facet(parent, XSConstants.FACET_MINEXCLUSIVE);
            ((Facet) comp).setValue(Messages.getString("default.minexclusive")); //$NON-NLS-1$

            break;

        case Constants.ID_FACET_MININCLUSIVE:
            comp = new Facet(parent, XSConstants.FACET_MININCLUSIVE);
            ((Facet) comp).setValue(Messages.getString("default.mininclusive")); //$NON-NLS-1$

            break;

        case Constants.ID_FACET_TOTALDIGITS:
            comp = new Facet(parent, XSConstants.FACET_TOTALDIGITS);
            ((Facet) comp).setValue(Messages.getString("default.totaldig")); //$NON-NLS-1$

            break;

        case Constants.ID_FACET_FRACTIONDIGITS:
            comp = new Facet(parent, XSConstants.FACET_FRACTIONDIGITS);
            ((Facet) comp).setValue(Messages.getString("default.fraction")); //$NON-NLS-1$

            break;

        case Constants.ID_FACET_ENUMERATION:
            comp = new Facet(parent, XSConstants.FACET_ENUMERATION);
            ((Facet) comp).setValue(Messages.getString("default.enum")); //$NON-NLS-1$

            break;

        case Constants.ID_ANNOTATION:
            comp = new Annotation(parent);

            // A new annotation gets one documentation item (kind 1) followed by one appinfo item
            // (kind 0), each with default text.
            AnnotationItem documentation =
                new AnnotationItem(comp, XSConstants.DOCUMENTATION);
            documentation.setText(Messages.getString("default.documentation")); //$NON-NLS-1$
            ((Annotation) comp).getContentLow().add(documentation);

            AnnotationItem appinfo =
                new AnnotationItem(comp, XSConstants.APPINFO);
            appinfo.setText(Messages.getString("default.appinfo")); //$NON-NLS-1$
            ((Annotation) comp).getContentLow().add(appinfo);

            break;

        case Constants.ID_APPINFO:
            comp = new AnnotationItem(parent, XSConstants.APPINFO);
            break;

        case Constants.ID_DOCUMENTATION:
            comp = new AnnotationItem(parent, XSConstants.DOCUMENTATION);
            break;

        case Constants.ID_FACET_PRECISION:
            comp = new Facet(parent, XSConstants.FACET_PRECISION);
            ((Facet) comp).setValue(Messages.getString("default.precision")); //$NON-NLS-1$

            break;

        // Unsupported IDs give null rather than an exception, so callers must check the result.
        default:
            comp = null;

        }

        return comp;
    }

    /**
     * Copy attribute property values (default, fixed, etc) from original
     * component to new component.
     * NOTE : also copies the name when the new component is not a reference
     * and has no name.
     *
     * @param parent
     * @param newComponent
     * @param original
     * @throws ValidationException
     */
    protected void copyProperties(
        Component parent,
        Component newComponent,
        Component original)
        throws ValidationException
    {

        // Only properties the new component defines are visited. Properties found only on the
        // original are not copied.
        Collection properties = newComponent.getPropertiesCollection();

        for (Iterator pit = properties.iterator(); pit.hasNext();)
        {
            AbstractProp newProp = (AbstractProp) pit.next();
            AbstractProp originalProp =
                original.getProperty(newProp.getName());
            // A property the original lacks keeps the new component's default.
            if (originalProp == null)
            {
                continue;
            }

            if (newProp instanceof ReferenceProp)
            {
                // The original property of the same name is assumed to be the same property class.
                // The cast below depends on this.
                ReferenceProp referenceNewProp = (ReferenceProp) newProp;

                Component c =
                    ((ReferenceProp) originalProp).getReference();

                // An unresolved original reference clears both the reference and the text, so no
                // stale QName is carried over.
                if (c == null)
                {
                    // NOTE : discard this property needs to be
                    // regenerated
                    referenceNewProp.setReference(null);
                    referenceNewProp.setValue(null);
                    continue;
                }

                referenceNewProp.setReference(c);

                // the namespace must be binded to some prefix
                if (parent.getRoot().getNamespacesLow()
                    .resolvePrefix(((XSNamed) c).getTargetNamespace())
                    == null)
                {
                    // The referenced namespace must have a prefix in the new parent's root,
                    // otherwise the copy fails here. Properties handled before this point are
                    // already changed.
                    Utils.throwNamespaceNotBound(parent);
                }

                // The QName is rebuilt against the new parent, because its prefixes may differ
                // from those where the original lived.
                referenceNewProp.setValue(
                    Utils.getQName(parent, (XSNamed) c));

            }
            else if (newProp instanceof ReferencesProp)
            {
                ReferencesProp referencesNewProp = (ReferencesProp) newProp;

                Component cs[] =
                    ((ReferencesProp) originalProp).getReferences();

                // A null or empty list is set as given, and the text is cleared.
                if (cs == null || cs.length == 0)
                {
                    // NOTE : discard this property needs to be regenerated
                    referencesNewProp.setReferences(cs);
                    referencesNewProp.setValue(null);
                    continue;
                }

                // The text is the QNames joined by single spaces, so two references give "a:x
                // b:y". Any unbound namespace aborts with an error.
                StringBuffer sb = new StringBuffer();

                for (int i = 0; i < cs.length; i++)
                {
                    // the namespace must be binded to some prefix
                    if (parent.getRoot().getNamespacesLow()
                        .resolvePrefix(
                            ((XSNamed) cs[i]).getTargetNamespace())
                        == null)
                    {
                        Utils.throwNamespaceNotBound(parent);
                    }
                    String qname =
                        Utils.getQName(parent, (XSNamed) cs[i]);
                    if (i != 0)
                    {
                        sb.append(" "); //$NON-NLS-1$
                    }
                    sb.append(qname);
                }
                newProp.setValue(sb.toString());
                referencesNewProp.setReferences(cs);

            }
            else
            {
                newProp.setValue(originalProp.getValue());
            }
        }

        // This runs after the property loop. A new component that is not a reference and still has
        // no name takes the original's name.
        if (newComponent instanceof XSReference
            && original instanceof XSReference)
        {
            XSReference refnew = (XSReference) newComponent;
            XSReference refold = (XSReference) original;

            if (!refnew.getReference() && refnew.getName() == null)
            {
                // new component is not a reference and has no name
                if (refold.getName() != null)
                {
                    AbstractProp pnew = newComponent.getProperty("name"); //$NON-NLS-1$
                    if (pnew != null)
                    {
                        pnew.setValue(refold.getName());
                    }
                }
            }
        }

    }

    /**
     * Create a new copy of a given component and, below the top level of the
     * copy, adds it to a given parent. Children are copied recursively.
     *
     * @param parent -
     *            the parent of the component to be created (specified by comp)
     * @param original -
     *            an original component to be copied
     * @param indent -
     *            the depth of the copy; the top level (0) is not added to
     *            its parent
     *
     * @return a copy of the original component.
     *
     * @throws ValidationException
     */
    protected Component copyComponent(
        Component parent,
        Component original,
        int indent)
        throws ValidationException
    {
        // The copy is created through Factory with the original's ID, and its properties are
        // resolved against the given parent's root.
        Component comp =
            Factory.getInstance().createComponent(
                original.getComponentID(),
                parent);

        // copy all properties as well
        copyProperties(parent, comp, original);

        switch (original.getComponentID())
        {
        // Annotation items are also copied with AnnotationItem.copy, on top of their properties.
        case Constants.ID_DOCUMENTATION:
        case Constants.ID_APPINFO:
            ((AnnotationItem) comp)
                .copy((AnnotationItem) original);
        }

        // The depth 0 copy is returned detached, and the caller decides where it goes. Deeper
        // copies are appended to their copied parent.
        if (indent != 0)
        {
            parent.getContentLow().add(comp);
        }
        Component[] astNodes = original.getContent();

        // Children are copied in their original order. The recursion goes as deep as the original
        // tree.
        for (int i = 0; i < astNodes.length; i++)
        {
            copyComponent(comp, astNodes[i], indent + 1);
        }
        return comp;
    }

    /**
     * Gets the facet type of a facet component of ID id.
     *
     * @param id -
     *            the component ID
     *
     * @return one of the facet type values or 0 if the argument is not a
     *         supported facet ID.
     */
    public static int getFacetType(int id)
    {
        // Gives the facet kind that createComponent uses for IDs 29 to 40. Any other ID gives 0.
        switch (id)
        {
        case Constants.ID_FACET_LENGTH:
            return XSConstants.FACET_LENGTH;
        case Constants.ID_FACET_MINLENGTH:
            return XSConstants.FACET_MINLENGTH;
        case Constants.ID_FACET_MAXLENGTH:
            return XSConstants.FACET_MAXLENGTH;
        case Constants.ID_FACET_PATTERN:
            return XSConstants.FACET_PATTERN;
        case Constants.ID_FACET_WHITESPACE:
            return XSConstants.FACET_WHITESPACE;
        case Constants.ID_FACET_MAXINCLUSIVE:
            return XSConstants.FACET_MAXINCLUSIVE;
        case Constants.ID_FACET_MAXEXCLUSIVE:
            return XSConstants.FACET_MAXEXCLUSIVE;
        case Constants.ID_FACET_MINEXCLUSIVE:
            return XSConstants.FACET_MINEXCLUSIVE;
        case Constants.ID_FACET_MININCLUSIVE:
            return XSConstants.FACET_MININCLUSIVE;
        case Constants.ID_FACET_TOTALDIGITS:
            return XSConstants.FACET_TOTALDIGITS;
        case Constants.ID_FACET_FRACTIONDIGITS:
            return XSConstants.FACET_FRACTIONDIGITS;
        case Constants.ID_FACET_ENUMERATION:
            return XSConstants.FACET_ENUMERATION;
        default:
            return XSConstants.FACET_NONE;
        }
    }

    /**
     * Removes any trailing digits in a string. The digits are assumed to be
     * ascii (char.isDigit...). If str is null, returns null.
     *
     * @return String - str with all the trailing digits removed.
     */
    protected String stripTrailingDigits(String str)
    {
        if (str == null)
        {
            return null;
        }

        while (true)
        {
            if (str.length() == 0)
            {
                break;
            }
            // Only ASCII '0' to '9' are stripped. For example, "type12" gives "type", "123" gives
            // "", and "" is returned as is.
            char c = str.charAt(str.length() - 1);
            //NOTE : tricky .. ascii
            if (c >= '0' && c <= '9')
            {
                str = str.substring(0, str.length() - 1);
            }
            else
            {
                break;
            }
        }
        return str;
    }

    /**
     * Clones a given component.
     *
     * @param parent -
     *            the parent that will contain of the cloned component
     * @param original -
     *            the original component
     *
     * @return the cloned component.
     *
     * @throws ValidationException
     */
    public Component clone(Component parent, Component original) throws ValidationException
    {
        String name;
        String basename;
        // The clone is built at depth 0, so it is not added to the parent here.
        Component comp = copyComponent(parent, original, 0);

        // Where names must be unique, the copied name is kept if free. Otherwise the base without
        // trailing digits is indexed. Cloning "elem3" next to an existing "elem3" tries "elem3",
        // then "elem", then "elem1", and so on.
        switch (comp.getComponentID())
        {

        case Constants.ID_NOTATION:
            Notation nottype = (Notation) comp;
            name = nottype.getName();
            basename = stripTrailingDigits(name);
            nottype.setName(
                generateUniqueName(
                    parent,
                    name,
                    basename,
                    Constants.REF_IDS_NOTATION));
            break;

        case Constants.ID_SIMPLE_TYPE:
        case Constants.ID_COMPLEX_TYPE:
            Type ctype = (Type) comp;

            // Types are renamed only at the top level. Nested types keep the copied name.
            if (parent.getComponentID() == Constants.ID_SCHEMA)
            {
                // only if at top level, otherwise anonymous type
                name = ctype.getName();
                if (name == null)
                {
                    // A top-level type with no name starts from the default simple or complex type
                    // name.
                    if (ctype.getComponentID() == Constants.ID_SIMPLE_TYPE)
                    {
                        name = defaultSimpleTypeName;
                    }
                    else
                    {
                        name = defaultComplexTypeName;
                    }
                }

                basename = stripTrailingDigits(name);
                ctype.setName(
                    generateUniqueName(
                        parent,
                        name,
                        basename,
                        Constants.REF_IDS_TYPE));
            }
            break;

            // note that elements under model groups
            // can have same names
        case Constants.ID_ELEMENT:
            Element parentElem = (Element) comp;

            // nothing to do if context is a model group
            switch (parent.getComponentID())
            {
            // Under a model group the clone returns at once and keeps the original's name.
            case Constants.ID_ALL:
            case Constants.ID_CHOICE:
            case Constants.ID_SEQUENCE:
                return comp;
            }

            name = parentElem.getName();
            basename = stripTrailingDigits(name);
            parentElem.setName(
                generateUniqueName(
                    parent,
                    name,
                    basename,
                    Constants.REF_IDS_ELEMENT));
            break;

        case Constants.ID_GROUP:
            Group parentGroup = (Group) comp;

            name = parentGroup.getName();
            basename = stripTrailingDigits(name);
            parentGroup.setName(
                generateUniqueName(
                    parent,
                    name,
                    basename,
                    Constants.REF_IDS_GROUP));
            break;

        case Constants.ID_ATTRIBUTE:
            Attribute pAtt = (Attribute) comp;

            // References keep the name they refer to and are not renamed.
            if (!pAtt.getReference())
            {
                name = pAtt.getName();
                basename = stripTrailingDigits(name);
                pAtt.setName(
                    generateUniqueName(
                        parent,
                        name,
                        basename,
                        Constants.REF_IDS_ATTRIBUTE));
            }
            break;

        case Constants.ID_ATTRIBUTE_GROUP:
            AttributeGroup pAttg = (AttributeGroup) comp;

            // Attribute group references keep the referenced name as well.
            if (!pAttg.getReference())
            {
                name = pAttg.getName();
                basename = stripTrailingDigits(name);
                pAttg.setName(
                    generateUniqueName(
                        parent,
                        name,
                        basename,
                        Constants.REF_IDS_ATTRIBUTE_GROUP));
            }
            break;
        }
        return comp;
    }
}
