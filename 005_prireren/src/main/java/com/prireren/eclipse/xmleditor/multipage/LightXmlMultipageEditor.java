/*
 * Multi-page XML editor that adds tree and HTML-browser pages and registers two schema actions. It
 * answers adapter requests for its model provider, document, action registry, parser bundle and
 * text editor, and passes any other request to the current editor. The action IDs follow the
 * numbered "<group>/n" scheme that the contributor's fillMenu walks. After its pages are created,
 * a document with no text content opens on the second page.
 */
package com.prireren.eclipse.xmleditor.multipage;

import com.prireren.eclipse.models.IModelManagerProvider;
import com.prireren.eclipse.models.content.XmlContentTypeRegistry;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.editor.XmlDocumentEditor;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.actions.AbstractXmlEditorAction;
import com.prireren.xmlstudio.ide.actions.BindSchemaAction;
import com.prireren.xmlstudio.ide.actions.OpenSchemaAction;
import com.prireren.xmlstudio.ide.editors.IActionRegistry;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.texteditor.ITextEditor;

public class LightXmlMultipageEditor extends XmlMultiPageEditor
{
    /**
     * configure also uses these IDs as the page labels.
     */
    private static final String[] pageIds = {
        "page.tree.editor",
        "page.html.browser",};

    protected void configure() {
        for (int i = 0; i < pageIds.length; ++i) {
            try {
                // An index of -1 means the factory made no page, so no label is set. A
                // PartInitException is logged and the loop continues, so the remaining pages are
                // still tried.
                int index = getPageFactory().createPage(this, pageIds[i], getContentType());
                if (index != -1)
                    setPageLabel(index, pageIds[i]);
            } catch (PartInitException e) {
                EclipseResourceUtils.log(XmlPlugin.getDefault(), e);
            }
        }
    }

    protected void registerActions() {
        super.registerActions();

        AbstractXmlEditorAction action = new BindSchemaAction();
        action.setEditor(this);
        // IDs "/1" and "/2" match the gapless numbering fillMenu walks, so a gap would hide the
        // later actions. Each action is also registered with group "MODEL_GRP_REG".
        actionRegistry.registerAction(action, IDEConstants.XML_DOCUMENT_GROUP_ACTION_SCHEMA + "/1");
        actionRegistry.registerWithGroup("MODEL_GRP_REG", IDEConstants.XML_DOCUMENT_GROUP_ACTION_SCHEMA + "/1");

        action = new OpenSchemaAction();
        action.setEditor(this);
        actionRegistry.registerAction(action, IDEConstants.XML_DOCUMENT_GROUP_ACTION_SCHEMA + "/2");
        actionRegistry.registerWithGroup("MODEL_GRP_REG", IDEConstants.XML_DOCUMENT_GROUP_ACTION_SCHEMA + "/2");
    }

    public Object getAdapter(Class adapter) {

        if(IModelManagerProvider.class.equals(adapter)){
            return getModelManagerProvider();
        }

        if(IDocument.class.equals(adapter)){
            return getDocumentProvider().getDocument(getEditorInput());
        }

        if(IActionRegistry.class.equals(adapter)){
            return getActionRegistry();
        }

        if(IPlugableParserBundle.class.equals(adapter)){

            // Maps the editor's content type to a MIME type, then reads the "mime.res.parser"
            // value in group "grp.resources" from MimeTypeRegistry.
            String mimeType = XmlContentTypeRegistry.getDefault().getMimeType(getContentType());
            return MimeTypeRegistry.getDefault().getParameterValue("grp.resources", mimeType, "mime.res.parser");
        }

        // XmlDocumentEditor is returned only while the source page is active, but ITextEditor
        // below is returned from any page.
        if(getActivePage() == getSourcePageIndex() && (XmlDocumentEditor.class.equals(adapter))){
            return currentEditor();
        }

        if(ITextEditor.class.equals(adapter)){
            return currentEditor();
        }

        // After dispose there is no current editor (the workbench still asks while closing).
        return currentEditor() == null ? super.getAdapter(adapter) : currentEditor().getAdapter(adapter);
    }

    protected void createPages() {
        super.createPages();

        // With no text content and more than one page, the editor switches to page index 1, the
        // page after the first.
        if (!XmlEditorUtils.hasTextContent(this) && getPageCount() > 1)
            setActivePage(1);
    }

}
