/*
 * Checks a value entered in a JFace cell editor against an XML Schema simple type, returning null
 * when the value is accepted and an error message otherwise. Each constructor resolves the type
 * once, from a schema-information lookup, a Xerces definition or a built-in type name. isValid and
 * isStrictValid then pass the value and the current validation context to the Xerces validate
 * call. The context defaults to a shared stub that resolves no namespace prefixes, and
 * DOMValidationContext resolves prefixes from the declarations visible at a DOM node. When no
 * simple type was found, both checks accept every value.
 */
package com.prireren.eclipse.dom.validators;

import com.prireren.xml.namespaces.DOMNodeNamespaceResolverProvider;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.xml.schema.PSVIInformationProvider;

import java.util.Locale;
import java.util.List;

import org.apache.xerces.impl.dv.InvalidDatatypeValueException;
import org.apache.xerces.impl.dv.SchemaDVFactory;
import org.apache.xerces.impl.dv.ValidatedInfo;
import org.apache.xerces.impl.dv.ValidationContext;
import org.apache.xerces.impl.dv.XSSimpleType;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.w3c.dom.Node;

public class XSDSimpleTypeValidator implements ICellEditorValidator {

	public static final String VALIDATOR_MSG_NON_NORMALIZED = IDEErrorMessages.getErrorMessage(11);
	public static final String VALIDATOR_MSG_UNDEFINED_ERROR = IDEErrorMessages.getErrorMessage(12);
	/**
	 * Shared by every instance until setValidationContext replaces it; the stub's methods keep no
	 * state between calls.
	 */
	public final static ValidationContext DEFAULT_VALIDATION_CONTEXT = new StubValidationContext();
	
	private XSSimpleTypeDefinition simpleType;
	private ValidationContext validationContext = DEFAULT_VALIDATION_CONTEXT;
	
	public XSDSimpleTypeValidator(Object type) {
		XSTypeDefinition definition = PSVIInformationProvider.getDefault().getTypeDefiniton(type);
		// Only simple-type definitions are kept, so a complex type or a failed lookup leaves
		// simpleType null, and then every value passes.
		if(definition != null && definition.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE) {
			simpleType = (XSSimpleTypeDefinition)definition;	
		}
	}

	public XSDSimpleTypeValidator(Node node) {
		XSTypeDefinition definition = PSVIInformationProvider.getDefault().getTypeDefinition(node);
		if(definition != null && definition.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE) {
			simpleType = (XSSimpleTypeDefinition)definition;	
		}
	}
	
	public void setValidationContext(ValidationContext context) {
		this.validationContext = context;
	}
	
	public XSDSimpleTypeValidator(XSSimpleTypeDefinition definition) {
		this.simpleType = definition;
	}

	public XSDSimpleTypeValidator(String builtInTypeName) {
		// The name is looked up among the built-in schema types, and whatever the factory returns
		// becomes simpleType unchanged.
		simpleType = SchemaDVFactory.getInstance().getBuiltInType(builtInTypeName);
	}	

	public XSDSimpleTypeValidator(String builtInTypeName, ValidationContext context) {
		simpleType = SchemaDVFactory.getInstance().getBuiltInType(builtInTypeName);
		setValidationContext(context);
	}
	
	public String isValid(Object value) {
	    // The instanceof test is needed because validate is declared on the Xerces XSSimpleType,
	    // not on XSSimpleTypeDefinition; a null type, a null value or another definition class all
	    // give null, meaning accepted.
	    if(simpleType != null && value != null && simpleType instanceof XSSimpleType) {
	    	try {
	    		// Receives the actual value computed by Xerces, which isValid does not use.
	    		ValidatedInfo info = new ValidatedInfo();
	    		
	    		((XSSimpleType)simpleType).validate( value, validationContext, info);

	    		return null;	    		
	    	}
	    	catch(InvalidDatatypeValueException iex) {
	    		// Prefixing with an empty string turns a null message into the text "null", so an
	    		// invalid value is never reported as null, which would mean valid.
	    		return "" + iex.getMessage();
	    	}
	    	catch(Exception xex) {
	    		// Any other failure is still reported as invalid, after the generic error text.
	    		return VALIDATOR_MSG_UNDEFINED_ERROR + xex.getMessage();
	    	}	    
	    }
	    return null;
	}

	public String isStrictValid(Object value) {
	    if(simpleType != null && value != null && simpleType instanceof XSSimpleType) {
	    	try {
	    		ValidatedInfo info = new ValidatedInfo();
	    		
	    		((XSSimpleType)simpleType).validate( value, validationContext, info);
	    		// A value that validates passes the strict check only if the actual value Xerces
	    		// computed is the same object or equal to the input; any other actual value is
	    		// reported with VALIDATOR_MSG_NON_NORMALIZED.
	    		if( info.actualValue == value || (value != null && value.equals(info.actualValue)))
	    			return null;	    		
	    		return VALIDATOR_MSG_NON_NORMALIZED;
	    	}
	    	catch(InvalidDatatypeValueException iex) {
	    		return "" + iex.getMessage();
	    	}
	    	catch(Exception xex) {
	    		return VALIDATOR_MSG_UNDEFINED_ERROR + xex.getMessage();
	    	}	    
	    }
	    return null;
	}
	
	/**
	 * Lets QName-style values be checked in place by resolving their prefixes against the
	 * namespace declarations in scope at the given node.
	 */
	public static class DOMValidationContext extends StubValidationContext {
		private Node node;
		
		public DOMValidationContext(Node node) {
			this.node = node;
		}
		
		public String getURI(String prefix) {
			if(node == null)
				return null;
			
			// Declarations are scanned in list order and the first matching prefix wins; the ==
			// test lets a null prefix match a null declared prefix, and with no match the stub's
			// null is returned.
			List namespaces = DOMNodeNamespaceResolverProvider.getDefault().getNodeNamespaces(node);
			for(int i = 0; i < namespaces.size(); i++) {
				Node nsNode = (Node)namespaces.get(i);
				String nsNodePrefix = DOMNodeNamespaceResolverProvider.getDefault().extractDeclaredPrefix(nsNode);
				if( prefix == nsNodePrefix || (nsNodePrefix != null && nsNodePrefix.equals(prefix)))
					return nsNode.getNodeValue();				
			}
			return super.getURI(prefix);
		}
	}
	
	/**
	 * Context for checking a value with no surrounding document: IDs and entities are ignored, no
	 * prefix resolves, and the default locale is used.
	 */
	public static class StubValidationContext implements ValidationContext {

		public void addId(String id) {
		}

		public void addIdRef(String id) {
		}

		public String getSymbol(String symbol) {
			return symbol;
		}

		public String getURI(String prefix) {
			return null;
		}

		public boolean isEntityDeclared(String name) {
			return false;
		}
		public boolean isEntityUnparsed(String name) {
			return false;
		}		
		public boolean isIdDeclared(String name) {
			return false;
		}
		public boolean needExtraChecking() {
			return false;
		}
		public boolean needFacetChecking() {
			// Facet checking is the only check switched on; extra checking, normalization and
			// namespaces stay off.
			return true;
		}
		public boolean needToNormalize() {
			return false;
		}
		public boolean useNamespaces() {
			return false;
		}
		public Locale getLocale() {
			return Locale.getDefault();
		}
		
	}

}
