/*
 * Builds the default window layout for the XML perspective: navigators on the left, the outline
 * below them, problems and XPath views under the editor, and properties beside those, plus view
 * and new-wizard shortcuts. Each folder is placed relative to the editor area or to a folder made
 * earlier, so the order of creation matters.
 */
package com.prireren.xmlstudio.ide;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class XmlPerspectiveFactory implements IPerspectiveFactory {

    /**
     * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(IPageLayout)
     */
    public void createInitialLayout(IPageLayout layout) {
        String editorArea = layout.getEditorArea();

        // A folder ratio gives the share kept by the left or top part; here the new folder takes
        // 25% of the width, to the left of the editor.
        IFolderLayout topLeft = layout.createFolder("topLeft", //$NON-NLS-1$
                IPageLayout.LEFT, 0.25f, editorArea);
        // Splits topLeft, which keeps the upper 55% while the outline folder gets the lower 45%.
        IFolderLayout bottomLeft = layout.createFolder("bottomLeft", //$NON-NLS-1$
                IPageLayout.BOTTOM, 0.55f, "topLeft"); //$NON-NLS-1$
        // The editor keeps the top 75% and this folder takes the bottom 25%; because it is created
        // after topLeft, it spans only the editor's column.
        IFolderLayout messages = layout.createFolder("bottom", //$NON-NLS-1$
                IPageLayout.BOTTOM, 0.75f, editorArea);
        // Refers to "bottom", so it must follow that folder; the messages folder keeps 65% of the
        // width and this one takes 35%.
        IFolderLayout bottomRight = layout.createFolder("bottomRight", //$NON-NLS-1$
                IPageLayout.RIGHT, 0.65f, "bottom"); //$NON-NLS-1$

        //bottom
        messages.addView("org.eclipse.ui.views.ProblemView"); //$NON-NLS-1$
        messages.addView(IDEConstants.XPATH_VIEW_ID);
        
        // topLeft
        topLeft.addView(IPageLayout.ID_PROJECT_EXPLORER);
        topLeft.addView(IDEConstants.VIEW_XML_CATALOG);

        // bottom left
        bottomLeft.addView("org.eclipse.ui.views.ContentOutline"); //$NON-NLS-1$

        // bottom right
        bottomRight.addView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$

        //shortcuts*****************************************************************
        layout.addShowViewShortcut("org.eclipse.ui.views.ContentOutline"); //$NON-NLS-1$
        layout.addShowViewShortcut(IPageLayout.ID_PROJECT_EXPLORER);
        layout.addShowViewShortcut("org.eclipse.ui.views.ProblemView"); //$NON-NLS-1$
        layout.addShowViewShortcut("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
        layout.addShowViewShortcut(IDEConstants.VIEW_XML_CATALOG);
        layout.addShowViewShortcut(IDEConstants.XPATH_VIEW_ID);

        // common new wizards
        layout.addNewWizardShortcut("org.eclipse.ui.wizards.new.folder");//$NON-NLS-1$
        layout.addNewWizardShortcut("org.eclipse.ui.wizards.new.file"); //$NON-NLS-1$
        layout.addNewWizardShortcut("com.prireren.xmlstudio.ide.wizards.XmlDocumentWizard");//$NON-NLS-1$
        layout.addNewWizardShortcut("com.prireren.xmlstudio.ide.wizards.SchemaDocumentWizard");//$NON-NLS-1$
        layout.addNewWizardShortcut("com.prireren.xmlstudio.ide.wizards.XmlStylesheetWizard");//$NON-NLS-1$

    }
}
