/*
 * Turns schema components and associations into display text and icons: component names,
 * classifier labels, multiplicity ranges, association and derivation titles, scope, and namespace.
 * An anonymous type has no name of its own, so one is built from the element, attribute or
 * derivation that holds it. Several methods walk a type's parent chain to decide whether it is
 * global or local to an element, attribute or derivation. Icons come from a map keyed by the
 * classifier string, built on the first getLabelImage call.
 */
package com.prireren.eclipse.uml4xsd.providers;

import com.prireren.eclipse.uml4xsd.UmlPluginImages;
import com.prireren.eclipse.uml4xsd.model.IModelAssociation;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;
import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSAttributeGroup;
import com.prireren.schema.model.XSConstants;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSGroup;
import com.prireren.schema.model.XSModelGroup;
import com.prireren.schema.model.XSParticle;
import com.prireren.schema.model.XSSimpleType;
import com.prireren.schema.model.XSType;
import com.prireren.schema.model.impl.SimpleTypeDerivation;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

/**
 * Abstract strings for XSD components and associations
 * Contains only getXxx accessors for more generality (Strings or Images)
 */
public class XSComponentLabelProvider {

	/**
	 * Keyed by the classifier strings from getObjectClassifier; stays null until getLabelImage
	 * first needs it.
	 */
	private Map labelImages; 
	
	private void initLabelImages() {
		labelImages = new HashMap();
		
		labelImages.put("elementtype", UmlPluginImages.getImage("el/XSDElementDeclaration.gif"));
		labelImages.put("attribute", UmlPluginImages.getImage("el/XSDAttributeDeclaration.gif"));
		labelImages.put("complex_type", UmlPluginImages.IMG_COMPLEX_TYPE);
		labelImages.put("simple_type", UmlPluginImages.IMG_SIMPLE_TYPE);
		labelImages.put("attribute_group", UmlPluginImages.IMG_ATTRIBUTE_GROUP);
	}
	
	/**
	 * Return the display name of a schema component.
	 */	
	public String getObjectName(Object object) {
		if (object == null)
			return XSProviderFactory.NULL_STRING;

		if (object instanceof XSElement)
			return ((XSElement)object).getName();
		
		if (object instanceof XSType) {
			XSType type = (XSType)object;
			String name = ((XSType)object).getName();
			// An anonymous type inside an element takes that element's name prefixed with "t", so
			// a type under element "order" is labelled "torder"; attributes are handled the same
			// way below.
			if (name==null && ObjectHelper.isSafeInstanceOf(type.getParent(), XSElement.class)) {
				name = ((XSElement)type.getParent()).getName();
				if (name!=null)
					name = "t" + name;
			}
			if (name==null && ObjectHelper.isSafeInstanceOf(type.getParent(), XSAttribute.class)) {
				name = ((XSAttribute)type.getParent()).getName();
				if (name!=null)
					name = "t" + name;
			}
			//simple type can be hosted by a derivation => name set to the base type
			if (name==null && ObjectHelper.isSafeInstanceOf(type.getParent(), SimpleTypeDerivation.class)) {
				// For a type held by a derivation, the name is that of the base's own base type,
				// which may also be null.
				name = getBaseTypeName(((SimpleTypeDerivation)type.getParent()).getBase());
			}
			return name; //name can still be null
		}
		if (object instanceof XSAttribute)
			return ((XSAttribute)object).getName();
			
		if (object instanceof XSAttributeGroup)
			return ((XSAttributeGroup)object).getName();
			
		if (object instanceof XSModelGroup) {
			XSModelGroup mg = (XSModelGroup)object;
			// The model-group label is the classifier from XSProviderUtils rather than any group
			// name.
			return XSProviderUtils.getModelGroupClassifier(object);
		}

		if (object instanceof XSGroup)  //i.e. a xsd:group ref
			return ((XSGroup)object).getName();		

		return XSProviderFactory.UNKNOWN_STRING;
	}
	
	public String getClassifierLabel(Object object) {
		Object classifier = XSProviderUtils.getObjectClassifier(object);
		if (classifier == null)
			return XSProviderFactory.NULL_STRING;
		//special case : enumeration
		if (classifier == "simple_type" && XSProviderUtils.isEnumerationType((XSSimpleType)object))
			return "enumeration";			
		return classifier.toString();
	}
	
	public Image getLabelImage(Object object) {
		if (labelImages == null)
			initLabelImages();
		// A classifier with no entry in the map, or a null classifier, yields a null image.
		String key = (String)XSProviderUtils.getObjectClassifier(object);
		return (Image)labelImages.get(key);
	}

	public String getGroupPrefix(XSModelGroup group) {
		switch (group.getCompositor()) {
		// Sequences are prefixed "+", choices "-", and any other compositor gets no prefix.
		case XSConstants.COMPOSITOR_SEQUENCE : return "+";
		case XSConstants.COMPOSITOR_CHOICE : return "-";
		default: return "";
		}
	}

	public String getMultiplicityLabel(XSParticle particle) {
		int min = particle.getMinOccurs();
		// An unbounded maximum is encoded as -1 so the checks below can test it as one value.
		int max = (particle.getMaxOccursUnbounded() ? -1 : particle.getMaxOccurs());

		// Traces: min 0 and unbounded gives "*"; min 1 and unbounded gives "1..*"; min 2, max 5
		// gives "2..5"; only a negative minimum reaches the null return.
		if (min == 0 && max == -1)
			return "*";
		if (min != 0 && min != max) {
			if (min > 0 && max == -1)
				return min + "..*";
			if (min > 0 && max > -1)
				return min + ".." + max;
			return null;
		}
		// Reached when min equals max or min is 0 with a bounded max, so min 1, max 1 gives "1"
		// and min 0, max 3 gives "3".
		return String.valueOf(max);
	}

	public String getAssociationTypeLabel(Object association) {
		if (association instanceof IModelAssociation) {
			IModelAssociation a = (IModelAssociation)association;
			switch (a.getType()) {
			case XSProviderFactory.CLASS_ASSOCIATION : return XSProviderFactory.LABEL_REL_ASSOCIATION;
			case XSProviderFactory.CLASS_DEPENDENCY : return XSProviderFactory.LABEL_REL_DEPENDENCY;
			case XSProviderFactory.CLASS_GENERALIZATION : return XSProviderFactory.LABEL_REL_GENERALIZATION;
			// Association types other than association, dependency and generalization have no
			// label and return null.
			default: return null;
			}
		}
		return null;
	}

	public String getScopeLabel(Object object) {
		if (!(object instanceof XSType))
			return XSProviderFactory.SCOPE_GLOBAL;
		XSType type = (XSType)object;
		// A type whose parent is the schema itself is global; non-types are treated as global as
		// well.
		if (type.getShema() == type.getParent())
			return XSProviderFactory.SCOPE_GLOBAL;
		if (type.getParent() instanceof XSElement) {
			// A type inside a global element counts as global; inside a nested element the scope
			// label is the name of that element's type.
			if (type.getParent().getParent() == type.getShema()) //global element
				return XSProviderFactory.SCOPE_GLOBAL;
			else // variable element
				return XSProviderFactory.getComponentLabelProvider().getObjectName(((XSElement)type.getParent()).getType());
		}
		if (type.getParent() instanceof XSAttribute) {
			if (type.getParent().getParent() == type.getShema()) //global attribute
				return XSProviderFactory.SCOPE_GLOBAL;
			else // variable attribute
				return XSProviderFactory.getComponentLabelProvider().getObjectName(((XSAttribute)type.getParent()).getType());
		}
		if (type.getParent() instanceof SimpleTypeDerivation) {
			XSType base = ((SimpleTypeDerivation)type.getParent()).getBase();
			// A derivation whose base's base type lives in the schema namespace is scoped as XSD;
			// any other derivation counts as global.
			if (base != null && base.getBaseType() != null && XSProviderFactory.SCHEMA_NAMESPACE_ID.equals(base.getBaseType().getTargetNamespace()))
					return XSProviderFactory.SCOPE_XSD;
				return XSProviderFactory.SCOPE_GLOBAL;
			}
		// Any other parent kind is reported by its Java class name.
		return type.getParent().getClass().getName();
	}
	
	public boolean getImplementation(XSType object) {
		// True for every type nested directly in an element or attribute, whether that element is
		// global or not.
		if (object.getShema() == object.getParent())
			return false;
		if (object.getParent() instanceof XSElement)
			return true;
		if (object.getParent() instanceof XSAttribute)
			return true;
		return false;
	}

	public boolean getImplementation2(XSType object) {
		if (object.getShema() == object.getParent())
			return false;
		// Unlike getImplementation, a type inside a global element yields false here; only types
		// in nested elements, or in attributes, yield true.
		if (object.getParent() instanceof XSElement)
			return ((XSElement)object.getParent()).getParent() != object.getShema();
		if (object.getParent() instanceof XSAttribute)
			return true;
		return false;
	}

	public boolean getAbstract(XSType type) {
		return false;
	}	
	public String getBaseTypeName(XSType type) {
		if (type == null)
			return null;
		if (type.getBaseType() == null)
			return null;
		return type.getBaseType().getName();
	}	
	public String getTreeViewLabel(Object object) {
		// A null object, or one whose toString returns null, is shown with the "uml.unresolved"
		// resource string.
		String label = (object==null) ? null : object.toString();
		return (label==null) ? XSResourceBundle.getString("uml.unresolved") : label;
	}
	public String getComponentNamespace(Object object) {
		if (object instanceof XSType)
			return ((XSType)object).getTargetNamespace();
		return null;
	}
	public static String getDerivationTitle(int derivationMethod) {
		// Only extension and restriction have titles; any other derivation method returns null.
		switch (derivationMethod) {
		case XSConstants.DERIVATION_EXTENSION:
			return XSResourceBundle.getString("FigureLabelProvider.extend_11");
		case XSConstants.DERIVATION_RESTRICTION:
			return XSResourceBundle.getString("FigureLabelProvider.restrict_12");
		default:
			return null;
		}
	}
}
