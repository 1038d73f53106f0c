package com.prireren.eclipse.xmleditor.multipage;

import com.prireren.eclipse.models.content.XmlContentTypeRegistry;
import com.prireren.eclipse.xmleditor.XmlPlugin;
import com.prireren.eclipse.xmleditor.editor.XmlEditorUtils;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.actions.AbstractXmlEditorAction;
import com.prireren.xmlstudio.ide.actions.BindSchemaAction;
import com.prireren.xmlstudio.ide.actions.OpenSchemaAction;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import org.eclipse.ui.PartInitException;

public class LightXmlMultipageEditor extends XmlMultiPageEditor
{
    private static final String[] pageIds = {
        "page.tree.editor",
        "page.html.browser",};

    /**
     * A page that fails to open is logged, and the remaining pages are still tried. An index of -1
     * means no page was added, so no name is set.
     */
    protected void configure() {
        for (int i = 0; i < pageIds.length; ++i) {
            try {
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

        // The "/1" and "/2" suffixes match the numbering fillMenu walks. A missing number would
        // hide every later action.
        AbstractXmlEditorAction action = new BindSchemaAction();
        action.setEditor(this);
        actionRegistry.registerAction(action, IDEConstants.XML_DOCUMENT_GROUP_ACTION_SCHEMA + "/1");
        actionRegistry.registerWithGroup("MODEL_GRP_REG", IDEConstants.XML_DOCUMENT_GROUP_ACTION_SCHEMA + "/1");

        action = new OpenSchemaAction();
        action.setEditor(this);
        actionRegistry.registerAction(action, IDEConstants.XML_DOCUMENT_GROUP_ACTION_SCHEMA + "/2");
        actionRegistry.registerWithGroup("MODEL_GRP_REG", IDEConstants.XML_DOCUMENT_GROUP_ACTION_SCHEMA + "/2");
    }

    static Class modelManagerProviderClass;

    public Object getAdapter(Class adapter) {

        // adapter classes are resolved by name on first use and cached
        if((modelManagerProviderClass == null ? (modelManagerProviderClass = loadClass("com.prireren.eclipse.models.IModelManagerProvider")) : modelManagerProviderClass).equals(adapter)){
            return getModelManagerProvider();
        }

        if((documentInterfaceClass == null ? (documentInterfaceClass = loadClass("org.eclipse.jface.text.IDocument")) : documentInterfaceClass).equals(adapter)){
            return getDocumentProvider().getDocument(getEditorInput());
        }

        if((actionRegistryClass == null ? (actionRegistryClass = loadClass("com.prireren.xmlstudio.ide.editors.IActionRegistry")) : actionRegistryClass).equals(adapter)){
            return getActionRegistry();
        }

        // Looked up in the mime type registry under "mime.res.parser", using the content type of
        // the input file.
        if((parserBundleClass == null ? (parserBundleClass = loadClass("com.prireren.eclipse.xmleditor.jaxp.IPlugableParserBundle")) : parserBundleClass).equals(adapter)){

            String mimeType = XmlContentTypeRegistry.getDefault().getMimeType(getContentType());
            return MimeTypeRegistry.getDefault().getParameterValue("grp.resources", mimeType, "mime.res.parser");
        }

        // XmlDocumentEditor is handed out only while the XML page is active. On other pages the
        // request falls through to the text editor's own adapters.
        if(getActivePage() == getSourcePageIndex() && ((xmlDocumentEditorClass == null ? (xmlDocumentEditorClass = loadClass("com.prireren.eclipse.xmleditor.editor.XmlDocumentEditor")) : xmlDocumentEditorClass).equals(adapter))){
            return currentEditor();
        }

        if((textEditorClass == null ? (textEditorClass = loadClass("org.eclipse.ui.texteditor.ITextEditor")) : textEditorClass).equals(adapter)){
            return currentEditor();
        }

        // After dispose there is no current editor (the workbench still asks while closing).
        return currentEditor() == null ? super.getAdapter(adapter) : currentEditor().getAdapter(adapter);
    }

    static Class documentInterfaceClass;
    static Class actionRegistryClass;
    static Class parserBundleClass;
    static Class xmlDocumentEditorClass;
    static Class textEditorClass;

    /**
     * Wraps the checked ClassNotFoundException in an unchecked error, so the cached lookups in
     * getAdapter need no try block.
     */
    static Class loadClass(String className){
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    protected void createPages() {
        super.createPages();

        // A file with no text content opens on the second page instead, if there is one.
        if (!XmlEditorUtils.hasTextContent(this) && getPageCount() > 1)
            setActivePage(1);
    }

}
