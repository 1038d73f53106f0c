package com.prireren.xml.xerces.dtd;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.io.LocationManager;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.impl.dtd.XMLAttributeDecl;
import org.apache.xerces.impl.dtd.XMLElementDecl;
import org.apache.xerces.impl.dtd.XMLEntityDecl;
import org.apache.xerces.xni.grammars.XMLGrammarDescription;
import org.xml.sax.InputSource;

/**
 * Reads the declarations of a Xerces DTD grammar: its elements with their attributes, handed to a
 * DTD collector, and its entities.
 */
public class DTDInformationProvider
{
	private static DTDInformationProvider instance;

	public static DTDInformationProvider getDefault()
	{
		if (instance == null)
			instance = new DTDInformationProvider();
		return instance;
	}

	/**
	 * Hands every element declaration of the grammar, with its attribute declarations as
	 * children, to the collector.
	 */
	public void collectDTDInfo(DTDGrammar grammar, AbstractDTDCollector collector)
	{
		if (grammar == null || collector == null)
			return;
		XMLGrammarDescription description = grammar.getGrammarDescription();
		if (description != null)
		{
			collector.setSystemID(description.getLiteralSystemId());
			collector.setPublicID(description.getPublicId());
		}
		XMLElementDecl elementDecl = new XMLElementDecl();
		XMLAttributeDecl attributeDecl = new XMLAttributeDecl();
		for (int index = grammar.getFirstElementDeclIndex(); index != -1; index = grammar.getNextElementDeclIndex(index))
		{
			if (!grammar.getElementDecl(index, elementDecl))
				continue;
			DTDComponent element = new DTDComponent(DTDComponent.KIND_ELEMENT, elementDecl.name.rawname);
			element.contentType = elementDecl.type;
			if (elementDecl.type == XMLElementDecl.TYPE_MIXED || elementDecl.type == XMLElementDecl.TYPE_CHILDREN)
				element.contentModel = grammar.getContentSpecAsString(index);
			for (int attr = grammar.getFirstAttributeDeclIndex(index); attr != -1; attr = grammar.getNextAttributeDeclIndex(attr))
			{
				if (!grammar.getAttributeDecl(attr, attributeDecl))
					continue;
				DTDComponent attribute = new DTDComponent(DTDComponent.KIND_ATTRIBUTE, attributeDecl.name.rawname);
				attribute.attributeType = attributeDecl.simpleType.type;
				attribute.defaultType = attributeDecl.simpleType.defaultType;
				attribute.defaultValue = attributeDecl.simpleType.defaultValue;
				attribute.values = attributeDecl.simpleType.enumeration;
				element.childComponents.add(attribute);
			}
			collector.addDTDComponent(element);
		}
	}

	/**
	 * The grammar written out as an XML Schema document.
	 */
	public Reader convertDTD2SchemaDocument(DTDGrammar grammar) throws IOException
	{
		DTD2SchemaCollector collector = new DTD2SchemaCollector();
		collectDTDInfo(grammar, collector);
		return collector.serializeToReader();
	}

	/**
	 * Names of the general entities the grammar declares.
	 */
	public String[] getDocumentEntities(DTDGrammar grammar)
	{
		return getEntities(grammar, false);
	}

	/**
	 * Names of the parameter entities the grammar declares, each with its leading '%'.
	 */
	public String[] getGrammarEntities(DTDGrammar grammar)
	{
		return getEntities(grammar, true);
	}

	protected String[] getEntities(DTDGrammar grammar, boolean parameterEntities)
	{
		if (grammar == null)
			return StringUtils.EMPTY_ARRAY;
		List names = new ArrayList();
		XMLEntityDecl entityDecl = new XMLEntityDecl();
		for (int index = 0; grammar.getEntityDecl(index, entityDecl); index++)
			if (entityDecl.isPE == parameterEntities && !names.contains(entityDecl.name))
				names.add(entityDecl.name);
		return StringUtils.toStringArray(names);
	}

	/**
	 * The replacement text (a String) of an internal entity, an InputSource on an external one, or
	 * null when the grammar does not declare the entity.
	 */
	public Object getEntityContent(DTDGrammar grammar, String entityName)
	{
		if (grammar == null || entityName == null)
			return null;
		int index = grammar.getEntityDeclIndex(entityName);
		XMLEntityDecl entityDecl = new XMLEntityDecl();
		if (index == -1 || !grammar.getEntityDecl(index, entityDecl))
			return null;
		if (entityDecl.value != null)
			return entityDecl.value;
		if (entityDecl.systemId == null)
			return null;
		// a relative system id is relative to the entity that declares it
		String location = entityDecl.baseSystemId == null ? entityDecl.systemId
			: LocationManager.getDefault().resolveDocumentBased(entityDecl.baseSystemId, entityDecl.systemId);
		InputSource source = new InputSource(location);
		source.setPublicId(entityDecl.publicId);
		return source;
	}

	/**
	 * A DTD name or value as it is shown: without surrounding white space.
	 */
	public String formatDTDValue(String value)
	{
		return value == null ? null : value.trim();
	}
}
