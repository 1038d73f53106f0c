/*
 * Database-import variant of the output page that supplies only its own title and description from
 * the message bundle.
 */
package com.prireren.xmlstudio.xdb.wizards;

import org.eclipse.core.resources.IContainer;
import org.eclipse.jface.viewers.ISelection;

public class ImportDBSelectOutputPage extends ImportSelectOutputPage {

    /**
     * Called from the superclass constructor, so it must not use any field of this class.
     */
    protected String getPageTitle() {
        return Messages.getString("WIZARDS.DB.title2");
    }

    protected String getPageDescription() {
        return Messages.getString("WIZARDS.DB.Description2");
    }

    public ImportDBSelectOutputPage(IContainer container, ISelection selection) {
        super(container, selection);
    }

}
