/*
 * Opens the generic XML document wizard with only its type page, preset to the "xml/xsd" content
 * type.
 */
package com.prireren.eclipse.xsd.designer.wizards;

import com.prireren.eclipse.models.content.XmlContentTypeRegistry;
import com.prireren.xmlstudio.ide.wizards.XmlDocumentWizard;

public class SchemaDocumentWizard extends XmlDocumentWizard {
	public void addPages() {
		super.addTypePage(XmlContentTypeRegistry.getDefault().getContentType("xml/xsd"));
	}
}
