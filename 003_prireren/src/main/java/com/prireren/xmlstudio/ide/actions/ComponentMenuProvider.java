/*
 * Builds the context menus of XML editor viewers. It adds named group markers to a menu, then
 * fills those groups with model, clipboard, rename, move, expand/collapse and mime-registry editor
 * actions. Instances are cached per key in a static map, and a null key gets one shared default
 * instance. release removes a cached instance and disposes its actions. The contributeTo* methods
 * append to groups by ID, so contributeStandardGroups must first add the markers to the same menu.
 * Each instance owns one CCPActionGroup and one move action, and rebinds them to the given editor
 * context on every contribution.
 */
package com.prireren.xmlstudio.ide.actions;

import com.prireren.core.utils.CollectionUtils;
import com.prireren.eclipse.models.commands.CopyMoveNodeCommand;
import com.prireren.smartnode.mimetypes.MimeTypeRegistry;
import com.prireren.xmlstudio.ide.IDEConstants;
import com.prireren.xmlstudio.ide.XmlIDEUtils;
import com.prireren.xmlstudio.ide.actions.viewer.AbstractStructuredViewerAction;
import com.prireren.xmlstudio.ide.actions.viewer.CollapseAllAction;
import com.prireren.xmlstudio.ide.actions.viewer.ExpandAllAction;
import com.prireren.xmlstudio.ide.editors.IEditorContext;
import com.prireren.xmlstudio.ide.editors.MultiPagePartFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Document;

/**
 * Provides the popup menu (context menu) contributions for the XML editors.
 */
public class ComponentMenuProvider {
    /**
     * These IDs also name the markers. contributeStandardGroups adds them in the order undo/redo,
     * clipboard, editor, source, element, schema, viewer, addition, and the groups appear in the
     * menu in that order.
     */
    public static final String GROUP_ADDITION_ID = "xml.edit.addition" ;
    public static final String GROUP_SCHEMA_ID = "xml.edit.aschema";
    public static final String GROUP_ELEMENT_ID = "xml.edit.element";
    public static final String GROUP_VIEWER_ID = "xml.edit.viewer";
    public static final String GROUP_SOURCE_ID = "xml.edit.source";
    public static final String GROUP_EDITOR_ID = "xml.edit.editor";
    public static final String GROUP_CLIPBOARD_ID = "xml.edit.clipboard";
	public static final String GROUP_UNDOREDO_ID = "xml.edit.undoredo";	
	
	private CCPActionGroup clipboardActionGroup ; 
	private ModelMenuProvider modelMenuProvider;
	private AbstractStructuredViewerAction collapseAllAction = new CollapseAllAction();
	private AbstractStructuredViewerAction expandAllAction =   new ExpandAllAction(); 
	private CommandBasedAction moveCommandAction = new CommandBasedAction();
	/**
	 * Static, so this one Separator instance is shared by every provider and appended to several
	 * groups.
	 */
	static Separator separator = new Separator();
    /**
     * Raw map from a key supplied by the caller to its ComponentMenuProvider.
     */
    private static Map providers = new HashMap();
    private static ComponentMenuProvider defaultProvider;

	protected GroupMarker additionMarker = new GroupMarker(GROUP_ADDITION_ID);
    protected GroupMarker aschemaMarker = new GroupMarker(GROUP_SCHEMA_ID) ;
    protected GroupMarker elementMarker = new GroupMarker(GROUP_ELEMENT_ID);
    protected GroupMarker viewerMarker  = new GroupMarker(GROUP_VIEWER_ID);
    protected GroupMarker sourceMarker  = new GroupMarker(GROUP_SOURCE_ID);
    protected GroupMarker editorMarker  = new GroupMarker(GROUP_EDITOR_ID);
    protected GroupMarker clipboardMarker = new GroupMarker(GROUP_CLIPBOARD_ID); 
    protected GroupMarker undoRedoMarker = new GroupMarker(GROUP_UNDOREDO_ID);
    
	/**
	 * Sets up one move command in document-move mode, relative to the parent, with auto-notify on.
	 * The clipboard group gets the shared clipboard before makeActions, and contributeToCCPGroup
	 * applies it again later.
	 */
	public ComponentMenuProvider() {
		modelMenuProvider = new ModelMenuProvider();	
		
		CopyMoveNodeCommand command = new CopyMoveNodeCommand();
		command.setParameter(CopyMoveNodeCommand.COMMAND_PARAMETER_AUTO_NOTIFY, Boolean.TRUE);
		command.setCommandMode(CopyMoveNodeCommand.COMMAND_MODE_DOCUMENT_MOVE);
		command.setRelatedMode(CopyMoveNodeCommand.COMMAND_RELATED_PARENT);	
		
		MultiPagePartFactory.getDefault().initModelAction(moveCommandAction, 
				IDEConstants.XML_MODEL_MOVE_ACTION_ID);
		moveCommandAction.setCommand(command);
		
		clipboardActionGroup = new CCPActionGroup() ;
		clipboardActionGroup.setClipboard(XmlIDEUtils.getClipboard());
		clipboardActionGroup.makeActions();
	}
	
	/**
	 * Creates and caches one provider per non-null key, so a second call with an equal key returns
	 * the same instance. A null key falls back to the single default provider, which release never
	 * removes.
	 */
	public static ComponentMenuProvider getMenuProvider(Object key) {
		if (key != null) {
			ComponentMenuProvider menuProvider = (ComponentMenuProvider) providers.get(key);

			if (menuProvider != null) {
				return menuProvider;
			}

            menuProvider = new ComponentMenuProvider();
			providers.put(key, menuProvider);
			return menuProvider;
		}

		return getDefaultProvider();
	}	
	
	private static ComponentMenuProvider getDefaultProvider() {
		if(defaultProvider == null) {
			defaultProvider = new ComponentMenuProvider();
		}
		return defaultProvider;
	}
	
	/**
	 * Remove an attached provider object.
	 * 
	 * @param key
	 */
	public static void release(Object key) {
		if (key == null)
			return;
		// Lookup, removal and disposal all happen while holding the map's lock.
		synchronized (providers) {
			ComponentMenuProvider provider = (ComponentMenuProvider) providers
					.get(key);
			if (provider == null)
				return;
			providers.remove(key);
			provider.disposeMenu();
		}
	}	
	
	public MenuManager createViewerContextMenu(Viewer viewer) {
		MenuManager rmgr = new MenuManager();
		rmgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(rmgr.getMenu());
		// The menu is emptied before each showing, so its items have to be contributed again every
		// time it opens.
		rmgr.setRemoveAllWhenShown(true);
		rmgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager menuManager) {
			}
		});		
		
		return rmgr ;
	}	
	
	public void contributeStandardGroups(IMenuManager menu, ISelection selection) {
	    menu.add(undoRedoMarker);
	    menu.add(clipboardMarker);
	    menu.add(editorMarker);
	    menu.add(sourceMarker);
	    menu.add(elementMarker);
	    menu.add(aschemaMarker);
	    menu.add(viewerMarker);
	    menu.add(additionMarker);
	    
	    // The model contributions are added before the separator is appended to the source group.
	    modelMenuProvider.contributeToElementContentMenu(menu, selection);
  		menu.appendToGroup(GROUP_SOURCE_ID, separator);
	}
	
	public void contributeToExtendedSection(IMenuManager menu, IEditorContext context) {
		// The actions come from the mime-type registry's editor-actions parameter for text/xml.
		// Instances of AbstractXmlStudioAction receive the editor context before they are added.
		IAction action[] = (IAction [])CollectionUtils.toArray(MimeTypeRegistry.getDefault()
				.getParameterValue("grp.resources", "text/xml", "mime.res.editor.actions"), 
			IAction.class);

		for(int i = 0 ; i < action.length; i ++ ) {
			if(action[i] instanceof AbstractXmlStudioAction) {
				AbstractXmlStudioAction abAction = (AbstractXmlStudioAction)action[i];
				abAction.setEditorContext(context);
			}
			// prependToGroup puts each action at the start of the source group, so the order is
			// reversed. For example, the array [A, B, C] shows as C, B, A.
			menu.prependToGroup(GROUP_SOURCE_ID, action[i]);
		}
	
	}
	
	/**
	 * Both viewer actions are pointed at the context's viewer on every call. Expand is added
	 * before collapse in the viewer group.
	 */
	public void contributeToStructuredViewerGroup(IMenuManager editorsMenu, IEditorContext editorContext) {
		collapseAllAction.setViewer(editorContext.getViewer());
	    expandAllAction.setViewer(editorContext.getViewer());
	    
	    editorsMenu.appendToGroup( GROUP_VIEWER_ID,   expandAllAction);
	    editorsMenu.appendToGroup( GROUP_VIEWER_ID,   collapseAllAction); 
	}
	
	/**
	 * Undo/redo support is turned on here, so the undo group gets items whenever the clipboard
	 * group has both actions. The clipboard group uses the passed selection, while the move action
	 * uses the context's own selection.
	 */
	public void contributeToCCPGroup(IMenuManager menu, IEditorContext editorContext, ISelection selection) {
	    Assert.isNotNull(editorContext);	    
	    
	    clipboardActionGroup.setUndoRedoSupport(true);
	    clipboardActionGroup.setViewer(editorContext.getViewer());
	    clipboardActionGroup.setClipboard(XmlIDEUtils.getClipboard());
	    clipboardActionGroup.selectionChanged(selection);
	    moveCommandAction.setSelection(editorContext.getSelection());
	    
	    if(clipboardActionGroup.isUndoRedoSupported()) {
	    	menu.appendToGroup(GROUP_UNDOREDO_ID, clipboardActionGroup.getUndoAction());
		    menu.appendToGroup(GROUP_UNDOREDO_ID, clipboardActionGroup.getRedoAction());
		    menu.appendToGroup(GROUP_UNDOREDO_ID, separator);
	    }
	    
	    menu.appendToGroup(GROUP_CLIPBOARD_ID, clipboardActionGroup.getCutAction());
		menu.appendToGroup(GROUP_CLIPBOARD_ID, clipboardActionGroup.getCopyAction());
		menu.appendToGroup(GROUP_CLIPBOARD_ID, clipboardActionGroup.getPasteAction());	
		
		// The editor group gets delete, rename and move between two separators.
		menu.appendToGroup(GROUP_EDITOR_ID, separator);
		menu.appendToGroup(GROUP_EDITOR_ID, clipboardActionGroup.getDeleteAction());
		menu.appendToGroup(GROUP_EDITOR_ID, clipboardActionGroup.getRenameAction());
		menu.appendToGroup(GROUP_EDITOR_ID, moveCommandAction);
		menu.appendToGroup(GROUP_EDITOR_ID, separator);				
	}
	
	/**
	 * Detaches the viewer actions and rename only if they point at this exact viewer instance.
	 * Actions bound to another viewer are left untouched.
	 */
	private void clearViewer(Viewer viewer) {
		if (viewer == null)
			return;
		
		if (collapseAllAction != null
				&& collapseAllAction.getViewer() == viewer) {
			collapseAllAction.setViewer(null);
		}

		if (expandAllAction != null
				&& expandAllAction.getViewer() == viewer) {
			expandAllAction.setViewer(null);
		}
		
		RenameTreeItemNodeAction action = (RenameTreeItemNodeAction) clipboardActionGroup.getRenameAction();
		if (action != null && action.getViewer() == viewer) {  
			action.setViewer(null);
		}
	}
	
	/**
	 * Only a DOM Document input triggers the reset. Any other input is ignored.
	 */
	private void resetIfDocument(Object input) {
		if(!(input instanceof Document)) {
			return ;
		}
		
		clipboardActionGroup.dispose();
		moveCommandAction.reset();
		moveCommandAction.setSelection(StructuredSelection.EMPTY);
	}

    /**
     * Runs from release. modelMenuProvider is set to null, so this instance must not be used for
     * contributeStandardGroups afterwards.
     */
    protected void disposeMenu() {
    	clipboardActionGroup.dispose() ;
    	collapseAllAction.setViewer(null);
   	    expandAllAction.setViewer(null);
   	    moveCommandAction.setSelection(StructuredSelection.EMPTY);
   	    
   	    modelMenuProvider = null ;
	}
}
