/*
 * Node builder that takes its schema data from the shared PSVIInformationProvider and attaches the
 * matching schema component to each node it generates through DOMCoreProvider. Two lazily created
 * shared instances exist, a plain one and one switched to semantic mode; they are the same class
 * and differ only in that flag.
 */
package com.prireren.xmlstudio.xml.schema;

import com.prireren.eclipse.models.dom.DOMCoreProvider;
import com.prireren.xml.providers.AbstractDOMNodeBuilder;
import com.prireren.xml.providers.XSInformationProvider;

import org.apache.xerces.xs.XSObject;
import org.w3c.dom.Node;

public class DOMNodeGeneratorProvider extends AbstractDOMNodeBuilder
{
	private static AbstractDOMNodeBuilder defaultBuilder = null;
	
	private static AbstractDOMNodeBuilder semanticBuilder = null;
	
	public static AbstractDOMNodeBuilder getDefault()
	{
		// Created on the first call and kept in a static field, so later calls return the same
		// builder.
		if (defaultBuilder == null)
		{
			defaultBuilder = new DOMNodeGeneratorProvider();
		}
		return defaultBuilder;
	}
	
	public static AbstractDOMNodeBuilder getDefaultSemantic()
	{
		if (semanticBuilder == null)
		{
			semanticBuilder = new DOMNodeGeneratorProvider();
			semanticBuilder.setUseSematicMode(true);
		}
		return semanticBuilder;
	}

	// supplies the schema information provider used by the builder
	protected XSInformationProvider xsInformationProvider()
	{
		return PSVIInformationProvider.getDefault();
	}
	

	// attaches the schema component to the generated node
	protected void configureNode(XSObject component, Node node)
	{
		DOMCoreProvider.getDefault().updatePSVIInformation(node, component);
	}	
}
