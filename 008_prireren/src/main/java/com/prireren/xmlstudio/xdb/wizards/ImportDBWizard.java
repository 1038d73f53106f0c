/*
 * Import wizard that picks its connection page by platform.
 */
package com.prireren.xmlstudio.xdb.wizards;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;

public class ImportDBWizard extends AbstractImportDBWizard {

    protected AbstractImportXMLDocumentWizardPage createImportPage(IContainer container, ISelection selection) {
        // Windows gets its own connection page; every other OS string gets the general page.
        if ("win32".equals(Platform.getOS())) { //$NON-NLS-1$
            return new DBConnectionPageWin(container, selection);
        }
        return new DBConnectionPage(container, selection);
    }

}
