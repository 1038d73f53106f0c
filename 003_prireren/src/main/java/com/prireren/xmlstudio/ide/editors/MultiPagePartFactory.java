package com.prireren.xmlstudio.ide.editors;

import com.prireren.core.utils.log.Debug;
import com.prireren.eclipse.dom.pview.DOMModelElementPropertiesProvider;
import com.prireren.eclipse.models.IModelWrapper;
import com.prireren.eclipse.models.IXmlDecoratorProvider;
import com.prireren.eclipse.models.dom.DOMModelLabelProvider;
import com.prireren.eclipse.models.dom.DOMSourceModelManager;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.IDEUserResources;
import com.prireren.xmlstudio.ide.WorkbenchMessagesProxy;
import com.prireren.xmlstudio.ide.XmlStudioActionImages;
import com.prireren.xmlstudio.ide.XmlStudioPlugin;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.viewers.propertypage.DOMPropertySheetPage;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.w3c.dom.Document;

/**
 * Factory for the pages of the multi page editor; also gives access to action titles, labels and images
 * needed for the workbench integration of the XML Studio. 
 */
public class MultiPagePartFactory 
{
    /** The shared instance of this class. */
    private static MultiPagePartFactory instance;
    
    /** The ID for the HTML report page. */
    public static final String REPORT_PAGE_ID = "page.html.report";
    
    /** The ID for the HTML browser page. */
    public static final String BROWSER_PAGE_ID = "page.html.browser";
    
    /** The ID for the source editor page. */
    public static final String SOURCE_PAGE_ID = "page.source.editor";
    
    /** The ID for the DOM tree editor page. */
    public static final String TREE_PAGE_ID = "page.tree.editor";
    
    /** The ID for the UML diagram editor page. */
    public static final String UMLDIA_PAGE_ID = "page.umldia.editor";

    /** The ID for the XSD diagram editor page. */
    public static final String XSDDIA_PAGE_ID = "page.xsddia.editor";
    
    /** The ID for the composite editor page. */
    public static final String COMPOSITE_PAGE_ID = "page.composite.editor";
    
    /** The label to display for the action to rename a XML model node. */
    public static final String ACTION_TITLE_MODEL_RENAME = WorkbenchMessagesProxy.RenameResourceAction_text;
    
    /** The label to display for the action to move a XML model node. */
    public static final String ACTION_TITLE_MODEL_MOVE = WorkbenchMessagesProxy.MoveProjectAction_text;

    /** The label to display for actions with undefined names. */
    public static final String ACTION_TITLE_UNDEFINED = "<<undefined>>"; //$NON-NLS-1$

    /** The label to display for the edit action to copy the current selection. */
    public static final String ACTION_TITLE_EDITOR_COPY = WorkbenchMessagesProxy.Workbench_copy;
    
    /** The label to display for the edit action to cut the current selection. */
    public static final String ACTION_TITLE_EDITOR_CUT = WorkbenchMessagesProxy.Workbench_cut;
    
    /** The label to display for the edit action to paste. */
    public static final String ACTION_TITLE_EDITOR_PASTE = WorkbenchMessagesProxy.Workbench_paste;
    
    /** The label to display for the edit action to delete the current selection. */
    public static final String ACTION_TITLE_EDITOR_DELETE = WorkbenchMessagesProxy.Workbench_delete;
    
    /** The label to display for the edit action to undo last change. */
    public static final String ACTION_TITLE_EDITOR_UNDO = WorkbenchMessagesProxy.Workbench_undo;
    
    /** The label to display for the edit action to redo last change. */
    public static final String ACTION_TITLE_EDITOR_REDO = WorkbenchMessagesProxy.Workbench_redo;
    
    /** The label to display for the edit action to select all text in the current document. */
    public static final String ACTION_TITLE_EDITOR_SELECT_ALL = WorkbenchMessagesProxy.Workbench_selectAll;
    
    /** The label to display for the editor action to evaluate a XPath query. */
    public static final String ACTION_TITLE_EDITOR_XPATH = IDEUserResources.getActionLabel("xpathquery"); //$NON-NLS-1$
    
    /** The label to display for the editor action to validate the current document. */
    public static final String ACTION_TITLE_EDITOR_VALIDATE = IDEUserResources.getActionLabel("validate"); //$NON-NLS-1$
    
    /** The label to display for the editor action to check the DOM tree. */
    public static final String ACTION_TITLE_EDITOR_CHECK = IDEUserResources.getActionLabel("check"); //$NON-NLS-1$
    
    /** The label to display for the editor action to display and change the encoding type. */
    public static final String ACTION_TITLE_EDITOR_ENCODING = IDEUserResources.getActionLabel("encoding"); //$NON-NLS-1$
    
    /** The label to display for the editor action to display and change the format. */
    public static final String ACTION_TITLE_EDITOR_FORMAT = IDEUserResources.getActionLabel("format"); //$NON-NLS-1$
    
    /** The label to display for the DOM tree viewer action to collapse all nodes of the tree. */
    public static final String ACTION_TITLE_VIEWER_COLLAPSE_ALL = IDEUserResources.getActionLabel("collapse"); //$NON-NLS-1$
    
    /** The label to display for the DOM tree viewer action to expand all nodes of the tree. */
    public static final String ACTION_TITLE_VIEWER_EXPAND_ALL = IDEUserResources.getActionLabel("expand"); //$NON-NLS-1$
    
    /** The label to display for the DOM tree viewer action to refresh the tree. */
    public static final String ACTION_TITLE_VIEWER_REFRESH = IDEUserResources.getActionLabel("refresh"); //$NON-NLS-1$
    
    /** The label to display for the DOM tree viewer action to load the tree content from a new file. */
    public static final String ACTION_TITLE_DOCUMENT_CONTENT_LOAD = IDEUserResources.getActionLabel("load_content"); //$NON-NLS-1$
    
    /** The label to display for the DOM tree viewer action to export the tree content to a new file. */
    public static final String ACTION_TITLE_DOCUMENT_CONTENT_EXPORT = IDEUserResources.getActionLabel("export_content"); //$NON-NLS-1$
    
    /** The label to display for the DOM tree viewer action to remove all nodes from a model. */
    public static final String ACTION_TITLE_MODEL_REMOVE_ALL = IDEUserResources.getActionLabel("removeall"); //$NON-NLS-1$
    
    /** The label to display for the DOM tree viewer action to insert or set one new attribute. */
    public static final String ACTION_TITLE_MODEL_SET_ATTRIBUTE = IDEUserResources.getActionLabel("setattr"); //$NON-NLS-1$
    
    /** The label to display for the DOM tree viewer action to insert a new required attribute. */
    public static final String ACTION_TITLE_MODEL_SET_REQUIRED = IDEUserResources.getActionLabel("reqattr"); //$NON-NLS-1$
    
    /** The label to display for the DOM tree viewer action to insert a new node as first child. */
    public static final String ACTION_TITLE_MODEL_ADD_CHILD = IDEUserResources.getActionLabel("add_child"); //$NON-NLS-1$
    
    /** The label to display for the DOM tree viewer action to insert one new node as sibling. */
    public static final String ACTION_TITLE_MODEL_INSERT_SIBLING = IDEUserResources.getActionLabel("insert_sibling"); //$NON-NLS-1$

    /** The label to display for the DOM tree viewer action to insert one new content node as first child. */
    public static final String ACTION_TITLE_MODEL_ADD_CHILD_CONTENT = IDEUserResources.getActionLabel("add_child_content"); //$NON-NLS-1$
    
    /** The label to display for the DOM tree viewer action to insert one new content node as sibling. */
    public static final String ACTION_TITLE_MODEL_INSERT_SIBLING_CONTENT = IDEUserResources.getActionLabel("insert_sibling_content"); //$NON-NLS-1$

    /** The label to display for the DOM tree viewer action to bind one document to a XML schema. */
    public static final String ACTION_TITLE_MODEL_SCHEMA_BIND = IDEUserResources.getActionLabel("schema_bind"); //$NON-NLS-1$

    /** The label to display for the DOM tree viewer action to open the XML schema, if preset in the current document. */
    public static final String ACTION_TITLE_MODEL_SCHEMA_OPEN = IDEUserResources.getActionLabel("schema_open"); //$NON-NLS-1$

    /** The label to display for the DOM tree viewer action to set the node and code filtering. */
    public static final String ACTION_TITLE_FILTER = "Node Filter"; //$NON-NLS-1$
    
    /** The label provider to use for generating the page titles and images of the editor tabs. */
    public ILabelProvider lprovider = new EditorLabelProvider(this);
    
    /** The page classes of this multipage editor. */
    private HashMap pageClasses;
    
    /** The document model wrapper classes. */
    private HashMap modelWrapperClasses;
    
    /** Mapping between action IDs and actual used labels. */
    private Map actionTitles = new HashMap();

    /** The constructor parameter types of a page class. */
    private static final Class[] pageConstructorParams = new Class[] { IEditorPart.class };

    /** The default method to get the shared instance of this class. */ 
    public static MultiPagePartFactory getDefault() 
    {
    	// The instance is created on the first call and kept. Every later call returns the same
    	// factory, with its registrations and action titles.
    	if (instance == null) {
    		instance = new MultiPagePartFactory();
    	}
		return instance;
	}
    
    /** The default constructor, register all page editors and action labels. */
    public MultiPagePartFactory() 
    {
        pageClasses = new HashMap();
        modelWrapperClasses = new HashMap();
        // Register the page classes and the model wrapper classes
        registerEditorPageClass(BROWSER_PAGE_ID, BrowserPage.class);
        // The report page uses the same BrowserPage class as the browser page, and initPage tells
        // the two apart by page ID.
        registerEditorPageClass(REPORT_PAGE_ID, BrowserPage.class);
	    // The DOM manager is keyed by the Document interface itself. createEditorModel looks up
	    // the exact class it is given, so callers must pass Document.class and not an implementing
	    // class.
	    registerEditorModelWrapperClass(Document.class, DOMSourceModelManager.class);
	    // Prefill the action titles table
	    actionTitles.put(ActionFactory.CUT.getId(), ACTION_TITLE_EDITOR_CUT);
	    actionTitles.put(ActionFactory.COPY.getId(), ACTION_TITLE_EDITOR_COPY);
	    actionTitles.put(ActionFactory.PASTE.getId(), ACTION_TITLE_EDITOR_PASTE);
	    actionTitles.put(ActionFactory.DELETE.getId(), ACTION_TITLE_EDITOR_DELETE);
	    actionTitles.put(ActionFactory.SELECT_ALL.getId(), ACTION_TITLE_EDITOR_SELECT_ALL);
	    actionTitles.put(ActionFactory.UNDO.getId(), ACTION_TITLE_EDITOR_UNDO);
	    actionTitles.put(ActionFactory.REDO.getId(), ACTION_TITLE_EDITOR_REDO);
	    // The XPath title is stored under the XPath view ID. The XPath query branch of
	    // initModelAction sets its label directly and does not read this entry.
	    actionTitles.put(IDEConstants.XPATH_VIEW_ID, ACTION_TITLE_EDITOR_XPATH);
	    actionTitles.put(IDEConstants.XML_DOCUMENT_ENCODING_ACTION_ID, ACTION_TITLE_EDITOR_ENCODING);
	    actionTitles.put(IDEConstants.XML_DOCUMENT_FORMAT_ACTION_ID, ACTION_TITLE_EDITOR_FORMAT);
	    actionTitles.put(IDEConstants.XML_MODEL_REMOVE_ALL_ACTION_ID, ACTION_TITLE_MODEL_REMOVE_ALL);
	    actionTitles.put(IDEConstants.XML_MODEL_SET_ATTR_ACTION_ID, ACTION_TITLE_MODEL_SET_ATTRIBUTE);
	    actionTitles.put(IDEConstants.XML_MODEL_SET_REQATTR_ACTION_ID, ACTION_TITLE_MODEL_SET_REQUIRED);
	    actionTitles.put(IDEConstants.XML_MODEL_RENAME_ACTION_ID, ACTION_TITLE_MODEL_RENAME);
	    actionTitles.put(IDEConstants.XML_MODEL_ADD_CHILD_ACTION_ID, ACTION_TITLE_MODEL_ADD_CHILD);
	    actionTitles.put(IDEConstants.XML_MODEL_INSERT_SIBLING_ACTION_ID, ACTION_TITLE_MODEL_INSERT_SIBLING);
	    actionTitles.put(IDEConstants.XML_MODEL_ADD_CHILD_CONTENT_ACTION_ID, ACTION_TITLE_MODEL_ADD_CHILD_CONTENT);
	    actionTitles.put(IDEConstants.XML_MODEL_INSERT_SIBLING_CONTENT_ACTION_ID, ACTION_TITLE_MODEL_INSERT_SIBLING_CONTENT);
	    actionTitles.put(IDEConstants.XML_MODEL_MOVE_ACTION_ID, ACTION_TITLE_MODEL_MOVE);
	    actionTitles.put(IDEConstants.XML_VIEWER_COLLAPSE_ALL_ACTION_ID, ACTION_TITLE_VIEWER_COLLAPSE_ALL);
	    actionTitles.put(IDEConstants.XML_VIEWER_EXPAND_ALL_ACTION_ID, ACTION_TITLE_VIEWER_EXPAND_ALL);
	    actionTitles.put(IDEConstants.XML_VIEWER_REFRESH_ACTION_ID, ACTION_TITLE_VIEWER_REFRESH);
	    actionTitles.put(IDEConstants.XML_DOCUMENT_LOAD_CONTENT_ACTION_ID, ACTION_TITLE_DOCUMENT_CONTENT_LOAD);
	    actionTitles.put(IDEConstants.XML_DOCUMENT_EXPORT_CONTENT_ACTION_ID, ACTION_TITLE_DOCUMENT_CONTENT_EXPORT);
	    // The filter title is a fixed string, the only entry here not taken from the message or
	    // user resources.
	    actionTitles.put(IDEConstants.XML_VIEWER_SET_FILTER_ACTION_ID, ACTION_TITLE_FILTER);
    }
    
    /** 
     * Returns the title of the action with the passed ID.
     * @param actionId the ID of the action
     * @return the registered title, the ID itself if no title is registered, or {@link #ACTION_TITLE_UNDEFINED} for 'null'
     */
    public String getActionTitle(String actionId) 
    {
	    if (actionId == null) {
	        return ACTION_TITLE_UNDEFINED;
	    } else {
	        String title = (String)actionTitles.get(actionId);
	        return (title == null) ? actionId : title;
	    }
	}
    
    /**
     * Registers the Java class of a page type.
     * 
     * @param editorId the ID of this page type
     * @param cls the Java class of this page type
     */
    public void registerEditorPageClass(String editorId, Class cls)
    {
		// A later registration under the same ID replaces the earlier class.
		pageClasses.put(editorId, cls);
    }
    
    /** 
     * Initialize the passed action object with an icon, text or tooltip.
     */
    public void initModelAction(IAction action, String imageId) {
        // Small check, initialize only Eclipse actions
        if (!(action instanceof Action) || imageId == null) return;

        Action eclipseAction = (Action)action;
        
        // The branches compare imageId against action IDs, so callers pass the action's ID here.
        // Titles then come from actionTitles through getActionTitle, and an ID with no matching
        // branch leaves the action unchanged.
        if (IDEConstants.XML_MODEL_REMOVE_ALL_ACTION_ID.equals(imageId)) {
            action.setImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_REMOVE_ALL);
            action.setText(getActionTitle(imageId));
            
        } else if (IDEConstants.XML_MODEL_SET_ATTR_ACTION_ID.equals(imageId)) {
            action.setImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_CREATE_ATTR);
            action.setText(getActionTitle(imageId));
            
        } else if (IDEConstants.XML_MODEL_SET_REQATTR_ACTION_ID.equals(imageId)) {
            // Clears any image the action already had, so the required attribute action shows text
            // only. Rename and move do the same.
            action.setImageDescriptor(null);
            action.setText(getActionTitle(imageId));
            
        } else if (IDEConstants.XML_DOCUMENT_VALIDATE_ACTION_ID.equals(imageId)) {
            // The validation action is left unchanged
            
        } else if (IDEConstants.XML_MODEL_RENAME_ACTION_ID.equals(imageId)) {
            // XML_MODEL_RENAME
            action.setText(getActionTitle(imageId));
            action.setImageDescriptor(null);
        
        } else if (ActionFactory.UNDO.getId().equals(imageId)) {
            // ActionFactory.UNDO
            action.setText(getActionTitle(imageId));
            action.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_UNDO));
            action.setDisabledImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_UNDO_DISABLED));
            action.setHoverImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_UNDO));
            // The action definition ID ties the action to the workbench's standard undo command,
            // so that command's key binding applies. Redo, copy, cut, paste and delete do the same
            // below.
            action.setActionDefinitionId("org.eclipse.ui.edit.undo"); //$NON-NLS-1$
        
        } else if (ActionFactory.REDO.getId().equals(imageId)) {
            // ActionFactory.REDO
            action.setText(getActionTitle(imageId));
            action.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_REDO));
            action.setDisabledImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_REDO_DISABLED));
            action.setHoverImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_REDO));
            action.setActionDefinitionId("org.eclipse.ui.edit.redo"); //$NON-NLS-1$
        
        } else if (IDEConstants.XML_MODEL_MOVE_ACTION_ID.equals(imageId)) {
            action.setText(getActionTitle(imageId));
            action.setImageDescriptor(null);
            
        } else if (IDEConstants.XML_VIEWER_COLLAPSE_ALL_ACTION_ID.equals(imageId)) {
            // XML_VIEWER_COLLAPSE_ALL
            action.setText(getActionTitle(imageId));
            // The tooltip reuses the action label resource rather than a tooltip resource, so
            // tooltip and text read the same. Expand and refresh follow the same pattern.
            action.setToolTipText(IDEUserResources.getActionLabel("collapse")); //$NON-NLS-1$
            action.setImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_COLLAPSE);
        
        } else if (IDEConstants.XML_VIEWER_EXPAND_ALL_ACTION_ID.equals(imageId)) {
            // XML_VIEWER_EXPAND_ALL
            action.setText(getActionTitle(imageId));
            action.setToolTipText(IDEUserResources.getActionLabel("expand")); //$NON-NLS-1$
            action.setImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_EXPAND);
        
        } else if (IDEConstants.XML_VIEWER_REFRESH_ACTION_ID.equals(imageId)) {
            // XML_VIEWER_REFRESH
            action.setText(getActionTitle(imageId));
            action.setToolTipText(IDEUserResources.getActionLabel("refresh")); //$NON-NLS-1$
            action.setImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_REFRESH);
            // The disabled image is set to the enabled one, so the action shows the same icon when
            // disabled. Load content does the same.
            action.setDisabledImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_REFRESH);
        
        } else if (IDEConstants.XML_DOCUMENT_LOAD_CONTENT_ACTION_ID.equals(imageId)) {
            // XML_DOCUMENT_LOAD_CONTENT
            action.setText(getActionTitle(imageId));
            action.setToolTipText(IDEUserResources.getActionTooltip("load_content")); //$NON-NLS-1$
            action.setImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_IMPORT);
            action.setDisabledImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_IMPORT);
        
        } else if (IDEConstants.XML_DOCUMENT_EXPORT_CONTENT_ACTION_ID.equals(imageId)) {
            // XML_DOCUMENT_EXPORT_CONTENT
            action.setText(getActionTitle(imageId));
            action.setToolTipText(IDEUserResources.getActionTooltip("export_content")); //$NON-NLS-1$
            action.setImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_EXPORT);

        } else if (IDEConstants.XML_DOCUMENT_IMPORT_ACTION_ID.equals(imageId)) {
            // XML_DOCUMENT_IMPORT
            action.setText(IDEUserResources.getActionLabel("import_node")); //$NON-NLS-1$
            // Import and XPath query take their label and tooltip straight from the resources, not
            // through actionTitles.
            action.setToolTipText(IDEUserResources.getActionTooltip("import_node")); //$NON-NLS-1$
            action.setImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_IMPORT);

        } else if (IDEConstants.XML_DOCUMENT_XPATHQUERY_ACTION_ID.equals(imageId)) {
            // XML_DOCUMENT_XPATHQUERY
            action.setText(IDEUserResources.getActionLabel("xpathquery")); //$NON-NLS-1$
            action.setToolTipText(IDEUserResources.getActionTooltip("xpathquery")); //$NON-NLS-1$
            action.setImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_XPATH);

        } else if (ActionFactory.COPY.getId().equals(imageId)) {
            // ActionFactory.COPY
            action.setText(getActionTitle(imageId));
            action.setActionDefinitionId("org.eclipse.ui.edit.copy"); //$NON-NLS-1$
            action.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
            action.setDisabledImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY_DISABLED));
            action.setHoverImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_COPY));
        
        } else if (ActionFactory.CUT.getId().equals(imageId)) {
            // ActionFactory.CUT
            action.setText(getActionTitle(imageId));
            action.setActionDefinitionId("org.eclipse.ui.edit.cut"); //$NON-NLS-1$
            action.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_CUT));
            action.setDisabledImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_CUT_DISABLED));
            action.setHoverImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_CUT));
            
        } else if (ActionFactory.PASTE.getId().equals(imageId)) {
            // ActionFactory.PASTE
            action.setText(getActionTitle(imageId));
            action.setActionDefinitionId("org.eclipse.ui.edit.paste"); //$NON-NLS-1$
            action.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
            action.setDisabledImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_PASTE_DISABLED));
            action.setHoverImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
        
        } else if (ActionFactory.DELETE.getId().equals(imageId)) {
            // ActionFactory.DELETE
            action.setText(getActionTitle(imageId));
            action.setActionDefinitionId("org.eclipse.ui.edit.delete"); //$NON-NLS-1$
            action.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
            action.setDisabledImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE_DISABLED));
            action.setHoverImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));

        } else if (IDEConstants.XML_VIEWER_SET_FILTER_ACTION_ID.equals(imageId)) {
			// XML_VIEWER_SET_FILTER
			action.setText(getActionTitle(imageId));
			action.setImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_FILTER);
			action.setToolTipText(IDEUserResources.getActionTooltip("dom_filter")); //$NON-NLS-1$

		}
        // This is a separate check after the chain, not another else-if. It sets only the image
        // and tooltip, so the action keeps whatever text it already has.
        if (IDEConstants.XML_VIEWER_SET_LABEL_TYP_ACTION_ID.equals(imageId)) {
            // XML_VIEWER_SET_LABEL_TYP
            action.setImageDescriptor(XmlStudioActionImages.getDefault().IDESC_ACTION_LABELTYP);
            action.setToolTipText(IDEUserResources.getActionTooltip("dom_label")); //$NON-NLS-1$

        }
        
        // Also a separate check that sets only the image and tooltip, leaving the action's text as
        // it is.
        if (IDEConstants.XML_VIEWER_GOHOME_ACTION_ID.equals(imageId)) {
            // XML_VIEWER_GOHOME
            action.setImageDescriptor(
                    PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_DEF_VIEW));
            action.setToolTipText(IDEUserResources.getActionTooltip("browser_home")); //$NON-NLS-1$
        }
    }
    
    /**
     * Registers the Java class of the document model wrapper used for a document class.
     * @param docClass the document class handled by the model wrapper
     * @param cls the Java class of the model wrapper
     */
    public void registerEditorModelWrapperClass(Class docClass, Class cls)
    {
		// A later registration for the same document class replaces the earlier wrapper class.
		modelWrapperClasses.put(docClass, cls);
    }
    
    /**
     * Returns a new document model wrapper for the passed model class.
     * @param cls a class supported by DOM managers
     * @return a new model wrapper instance or 'null' if the model is not supported yet
     */
    public IModelWrapper createEditorModel(Class cls)
    {
        try {
            // The exact Class is the map key, so only the registered class finds its wrapper. An
            // unregistered class makes get return null and the call throw NullPointerException,
            // which the catch turns into a logged null result. The wrapper class needs an
            // accessible no-argument constructor, and it must implement IModelWrapper, or the cast
            // fails into the same catch.
            return (IModelWrapper)((Class)this.modelWrapperClasses.get(cls)).newInstance();
        } catch (Exception ex) {
        	Debug.printLog(ex);
            return null;
        }
    }
    
    /**
     * Add a new page with the passed page ID and page name to the XML Studio multi page editor.
     * 
     * @param parent the XML Studio multi page editor which get the new page
     * @param pageId the registered ID of the page type
     * @param pageName the name passed on to the page initialization
     * @return the index of the new editor page, or -1 if the page could not be created
     * @throws PartInitException declared for the page creation
     */
    public int createPage(MultiPageEditorPart parent, String pageId, String pageName) throws PartInitException
    {
    	try {
            Class pageClass = (Class)pageClasses.get(pageId);
            // An unregistered ID, or a class not derived from AbstractMultipageEditorPart, gives
            // -1 without a log entry.
            if (pageClass == null || !isPageClass(pageClass)) {
                return -1;
            }
        	
            // getConstructor matches parameter types exactly, so every page class needs a public
            // constructor that takes exactly one IEditorPart. The multi page editor itself is
            // passed as that argument.
            AbstractMultipageEditorPart multiPage = (AbstractMultipageEditorPart)pageClass.getConstructor(pageConstructorParams).newInstance(new Object[] { parent });
            // Runs before addPage, so a report page already has its error source when it is added
            // to the editor.
            initPage(multiPage, pageId, pageName);
            int result = parent.addPage(multiPage, multiPage.getEditorInput());
            // Hide the browser viewer if it is not initialized properly
            if (result > -1 && multiPage instanceof BrowserPage && !((BrowserPage)multiPage).isInitialized()) {
                // This check runs only after addPage, so a browser page that did not initialize is
                // removed again by its index and disposed. The caller sees -1, as if the page had
                // never been created.
                parent.removePage(result);
                multiPage.dispose();
                return -1;
            }
            return result;
        } catch (Exception ex) {
            // Any Exception ends up here, including a PartInitException from addPage, and is
            // logged before -1 is returned. The declared PartInitException therefore never reaches
            // callers, while Errors such as NoClassDefFoundError are not caught.
            EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), ex);
            return -1;
        }
    }

    /**
     * Plug-in specific initialization of the newly created page.
     * @param page the new page of this composite editor
     * @param id the ID of the page type
     * @param editorName the name used to look up the page resources in the mime type registry
     */
    protected void initPage(AbstractMultipageEditorPart page, String id, String editorName) {
        // Initialize the report viewer depending on the file type
        if (REPORT_PAGE_ID.equals(id)) {
            // This cast relies on REPORT_PAGE_ID being registered with BrowserPage or a subclass.
            // Any other class throws ClassCastException, which createPage catches and turns into
            // -1.
            BrowserPage pg = (BrowserPage)page;
            // Register the stylesheet used to transform the document into a HTML error report,
            // build the style sheet URL from the mime type to resource mapping
            Object styleSheet = (String)MimeTypeRegistry.getDefault().getParameterValue("grp.resources", editorName, "mime.res.stylesheet:err"); //$NON-NLS-1$ //$NON-NLS-2$
            try {
                if (styleSheet != null) {
                    // On a malformed URL the catch keeps the plain String. setErrorSource
                    // therefore receives a URL, the unconverted String, or null.
                    styleSheet = new URL(styleSheet.toString());
                }
            } catch (Exception ex) {
                // Can not load URL
            }
            pg.getBrowserViewer().setErrorSource(styleSheet);
        }
    }

    /**
     * Returns the label provider to use for generating the page titles and images of the editor tabs.
     */
    public ILabelProvider getLabelProvider() {
        return lprovider;
    }
    
    /**
     * Returns true if the 'pageClass' is an extended AbstractMultipageEditorPart class.
     * Overwrite this method if you need another base class.
     */
    protected boolean isPageClass(Class pageClass) {
        // Walks the superclass chain up to Object. Class.equals compares identity, so the base
        // class must be the one this class's class literal resolves to.
        while (pageClass != Object.class) {
            if (pageClass.equals(AbstractMultipageEditorPart.class)) {
                return true;
            }
            pageClass = pageClass.getSuperclass();
        }
        return false;
    }
    
    /**
     * Create a new property sheet page used to display the properties of a DOM tree and its elements.
     */
    public IPropertySheetPage getDOMPropertySheetPage() {
        DOMPropertySheetPage page = new DOMPropertySheetPage();
        // getDefaultPropertiesProvider does not use its argument, so null is passed here.
        page.setPropertySourceProvider(getDefaultPropertiesProvider(null));
        return page;
    }

    /**
     * Returns the default decorator provider used to label the properties of a DOM tree and its elements.
     */
    public static IXmlDecoratorProvider getDefaultDecoratorProvider(Object model) {
        // The model argument is not used.
        return DOMModelLabelProvider.getDefault();
    }

    /**
     * Returns the default properties provider used to retrieve and display the properties of a DOM tree and its elements.
     */
    public static IPropertySourceProvider getDefaultPropertiesProvider(Object model) {
        // The model argument is not used.
        return DOMModelElementPropertiesProvider.getDefault();
    }

    /**
     * Provides the labels and images for the tabbed pages in the multi page editor.
     */
    static class EditorLabelProvider extends LabelProvider {
        
        /** The multipage part factory, which created this label provider. */
        private final MultiPagePartFactory factory;
        
        /** Keeps the factory which created this label provider. */
        EditorLabelProvider(MultiPagePartFactory factory) {
            this.factory = factory;
        }
        
        /** 
         * Returns the image for the passed key, like 'page.html.browser' or 'page.tree.editor'. 
         */
        public Image getImage(Object name) {
        	
            if (BROWSER_PAGE_ID.equals(name)) {
                return XmlStudioActionImages.getDefault().getImage("../icons/editor_browser.gif"); //$NON-NLS-1$
            } else if (REPORT_PAGE_ID.equals(name)) {
        		return XmlStudioActionImages.getDefault().getImage("../icons/editor_report.gif"); //$NON-NLS-1$
        	} else if (SOURCE_PAGE_ID.equals(name)) {
        		return XmlStudioActionImages.getDefault().getImage("../icons/editor_source.gif"); //$NON-NLS-1$
        	} else if (TREE_PAGE_ID.equals(name)) {
        		return XmlStudioActionImages.getDefault().getImage("../icons/editor_editree.gif"); //$NON-NLS-1$
        	} else if (UMLDIA_PAGE_ID.equals(name)) {
        		return XmlStudioActionImages.getDefault().getImage("../icons/editor_uml.gif"); //$NON-NLS-1$
        	} else if (XSDDIA_PAGE_ID.equals(name)) {
        		return XmlStudioActionImages.getDefault().getImage("../icons/editor_schema.gif"); //$NON-NLS-1$
        	} else if (COMPOSITE_PAGE_ID.equals(name)) {
        		// The composite page reuses the source page icon.
        		return XmlStudioActionImages.getDefault().getImage("../icons/editor_source.gif"); //$NON-NLS-1$
        	} else {
                // Unknown keys, including null, give no image on the tab.
                return null;
            }
        }
        
        /** 
         * Returns the text for the passed key, like 'page.html.browser' or 'page.tree.editor'. 
         */
        public String getText(Object name) 
        {
        	if (BROWSER_PAGE_ID.equals(name)) {
				return IDEUserResources.getPageTitle("browser"); //$NON-NLS-1$
			} else if (REPORT_PAGE_ID.equals(name)) {
				return IDEUserResources.getPageTitle("report"); //$NON-NLS-1$
			} else if (SOURCE_PAGE_ID.equals(name)) {
				return IDEUserResources.getPageTitle("source"); //$NON-NLS-1$
			} else if (TREE_PAGE_ID.equals(name)) {
				return IDEUserResources.getPageTitle("tree"); //$NON-NLS-1$
			} else if (UMLDIA_PAGE_ID.equals(name)) {
				return IDEUserResources.getPageTitle("uml"); //$NON-NLS-1$
			} else if (XSDDIA_PAGE_ID.equals(name)) {
				return IDEUserResources.getPageTitle("designer"); //$NON-NLS-1$
			} else {
				// COMPOSITE_PAGE_ID has no branch in this method, so, like any unknown or null
				// key, it gets the 'undefined' page title.
				return IDEUserResources.getPageTitle("undefined"); //$NON-NLS-1$
			}
        }
    }
}
