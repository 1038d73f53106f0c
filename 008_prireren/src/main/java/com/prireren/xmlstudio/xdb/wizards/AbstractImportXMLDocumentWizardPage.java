/*
 * Declares the two calls an import wizard makes on its first page at finish: the connection
 * description text and the imported data.
 */
package com.prireren.xmlstudio.xdb.wizards;

import com.prireren.xmlstudio.ide.wizards.AbstractXMLDocumentWizardPage;

import java.io.OutputStream;

import org.eclipse.jface.resource.ImageDescriptor;

public abstract class AbstractImportXMLDocumentWizardPage extends AbstractXMLDocumentWizardPage {
    public AbstractImportXMLDocumentWizardPage(String pageName, String title, ImageDescriptor titleImage) {
        super(pageName, title, titleImage);
    }

    public AbstractImportXMLDocumentWizardPage(String pageName) {
        super(pageName);
    }

    public abstract String getConnectionString();

    /**
     * Returns false on failure, with the message in retError[0].
     */
    public abstract boolean getImportedData(OutputStream dataOut, String nameFrom, String[] retError);
}
