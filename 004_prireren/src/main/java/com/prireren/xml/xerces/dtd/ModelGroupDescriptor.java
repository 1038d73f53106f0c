package com.prireren.xml.xerces.dtd;

import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xml.namespaces.INamespaceResolver;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A group of a DTD content model, a sequence (a,b) or a choice (a|b), with its occurrence and its
 * particles: element names and nested groups. It is written out as an XSD model group.
 */
public class ModelGroupDescriptor
{
	public static final String PCDATA = "#PCDATA";

	private boolean choice;

	/** 0, '?', '*' or '+' */
	private char occurrence;

	private boolean mixedContent;

	/** nested ModelGroupDescriptor, or an element as String[]{name, occurrence} */
	private List particles = new ArrayList();

	public void setMixedContent(boolean mixedContent)
	{
		this.mixedContent = mixedContent;
	}

	public void setChoice(boolean choice)
	{
		this.choice = choice;
	}

	public void setOccurrence(char occurrence)
	{
		this.occurrence = occurrence;
	}

	public void addGroup(ModelGroupDescriptor group)
	{
		particles.add(group);
	}

	/**
	 * #PCDATA makes the group mixed content and adds no particle.
	 */
	public void addElement(String name, char occurrence)
	{
		if (PCDATA.equals(name))
		{
			mixedContent = true;
			return;
		}
		particles.add(new String[]{name, occurrence == 0 ? "" : String.valueOf(occurrence)});
	}

	/**
	 * The group as an xsd:sequence or xsd:choice with an xsd:element reference for each element.
	 * An element name without prefix is referred to in the nsd namespace when the resolver binds
	 * a default namespace. A group of mixed content without elements gives null.
	 */
	public Node toXSDDOM(Document doc, INamespaceResolver resolver)
	{
		if (doc == null || (mixedContent && particles.isEmpty()))
			return null;
		Element group = createXsdElement(doc, choice ? "choice" : "sequence");
		setOccurrence(group, occurrence);
		for (int i = 0; i < particles.size(); i++)
		{
			Object particle = particles.get(i);
			if (particle instanceof ModelGroupDescriptor)
			{
				Node child = ((ModelGroupDescriptor)particle).toXSDDOM(doc, resolver);
				if (child != null)
					group.appendChild(child);
				continue;
			}
			String[] element = (String[])particle;
			Element reference = createXsdElement(doc, DTD2SchemaCollector.XSD_EL_ELEMENT);
			String name = element[0];
			if (name.indexOf(':') == -1 && resolver != null && resolver.getNamespace(null) != null)
				name = DOMOperations.createQName(DTD2SchemaCollector.NSD_PREFIX, name);
			reference.setAttributeNS(null, DTD2SchemaCollector.XSD_COMP_REF, name);
			setOccurrence(reference, element[1].length() == 0 ? 0 : element[1].charAt(0));
			group.appendChild(reference);
		}
		return group;
	}

	protected Element createXsdElement(Document doc, String localName)
	{
		return DOMOperations.createElement(doc, DOMOperations.XSD_URI,
			DOMOperations.createQName(DTD2SchemaCollector.XSD_PREFIX, localName));
	}

	protected void setOccurrence(Element particle, char occurrence)
	{
		if (occurrence == '?' || occurrence == '*')
			particle.setAttributeNS(null, "minOccurs", "0");
		if (occurrence == '*' || occurrence == '+')
			particle.setAttributeNS(null, "maxOccurs", "unbounded");
	}
}
