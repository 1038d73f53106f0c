/*
 * Builds the designer viewer's context menu from the editor's registered actions and the
 * modifier's current operations. The no-argument buildContextMenu reads the viewer selection. A
 * single ComponentEditPart passes its component to the two-argument overload, while a multiple
 * selection passes null, which limits the menu to the edit actions. The component overload adds
 * navigation, link page opening, split-mode choices and page closing for the root. It also adds a
 * shift submenu and one submenu per writable operation, filled by fillMenu or fillTypeMenu with
 * one ModifierAction per variant.
 */
package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.actions.a1.ModifierAction;
import com.prireren.eclipse.xsd.designer.actions.a1.Navigate;
import com.prireren.eclipse.xsd.designer.actions.a1.OpenClosePage;
import com.prireren.eclipse.xsd.designer.actions.a1.Splitting;
import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;
import com.prireren.eclipse.xsd.designer.model.m1.Schema;
import com.prireren.eclipse.xsd.designer.model.m1.SchemaLink;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentEditPart;
import com.prireren.schema.model.XSLink;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.XSType;
import com.prireren.schema.modifier.Operation;
import com.prireren.xmlstudio.ide.IDEConstants;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * Menu handler for context menu
 *
 */
public class MenuHandler extends ContextMenuProvider {
	
	/**
	 * private data
	 */
	protected SchemaGraphicalEditor editor;

	/**
	 * Constructor
	 * @param editor
	 * @param viewer
	 */
	public MenuHandler(SchemaGraphicalEditor editor, EditPartViewer viewer) {
		super(viewer);
		this.editor = editor;
	}

	/**
	 * Add action
	 * @param actionId Action id
	 * @param menu Menu 
	 */
	protected void addAction(String actionId, IMenuManager menu) {
		// Ids the editor has no action for are skipped without error, so the menu shows only
		// registered actions.
		IAction action = this.editor.getAction(actionId);
		if (action != null) {
			menu.add(action);
		}
	}

	/**
	 *
	 * @param modifier Modifier
	 * @param operation Operation 
	 * @param menu Menu 
	 */
	public static void fillMenu(Modifier modifier, Operation operation, IMenuManager menu) {
		// A null operation adds nothing; zero variants leave the submenu empty. Each
		// ModifierAction is bound to one variant index, from 0 to getVariantCnt() - 1.
		if (operation != null) {
			int num = operation.getVariantCnt();
			for (int i = 0; i < num; i++) {
				menu.add(new ModifierAction(modifier, operation, i));
			}
		}
	}
	
	/**
	 *
	 * @param modifier Modifier 
	 * @param operation Operation
	 * @param menu Menu 
	 */
	public static void fillTypeMenu(Modifier modifier, Operation operation, IMenuManager menu) {
		// The primitive and standard submenus are added before filling, so they appear even if no
		// variant lands in them.
		if (operation != null) {
			// create primitive and standard data types submenu
			MenuManager primitive = new MenuManager(Messages.getString("action.primitive.label"));
			menu.add(primitive);
			MenuManager standard = new MenuManager(Messages.getString("action.standard.label"));
			menu.add(standard);
			
			// fill menu
			int num = operation.getVariantCnt();
			for (int i = 0; i < num; i++) {
				ModifierAction action = new ModifierAction(modifier, operation, i);
				// Variants are cast to XSType. A null type, or one outside the XML Schema
				// namespace, is added straight to the given menu rather than a submenu.
				XSType type = (XSType) operation.getVariantAsObject(i);
				if (type == null || type.getTargetNamespace() == null || !type.getTargetNamespace().equals("http://www.w3.org/2001/XMLSchema")) {
					// add other schemas to root menu
					menu.add(action);
				}
				else {
					// determine if primitive or standard data type
					boolean add = false;

					XSType base = type.getBaseType();
					// An XML Schema type counts as primitive when it has no base type, an unnamed
					// base, or the base anySimpleType. A type whose base is any other named type
					// goes to the standard submenu.
					if (base == null || base.getName() == null || base.getName().equals("anySimpleType")) {
						add = true;
					}
					if (add) {
						primitive.add(action);
					}
					else {
						standard.add(action);
					}
				}
			}
		}
	}

	/**
	 *
	 * @param menu Menu 
	 * @param component ModelComponent 
	 */
	public void buildContextMenu(IMenuManager menu, ModelComponent component) {
		// These edit actions are added before the null check, so a multiple selection still gets
		// undo, redo, clipboard, delete and image export.
		addAction(ITextEditorActionConstants.UNDO, menu);
		addAction(ITextEditorActionConstants.REDO, menu);
		menu.add(new Separator());
		addAction(ITextEditorActionConstants.CUT, menu);
		addAction(ITextEditorActionConstants.COPY, menu);
		addAction(ITextEditorActionConstants.PASTE, menu);
		menu.add(new Separator());
		addAction(ITextEditorActionConstants.DELETE, menu);
		addAction("XSD.ImageExport.action.clip", menu);
		
		// A null component stands for a multiple selection, and the menu stops after the edit
		// actions.
		if (component == null) {
			return;
		}
		
		menu.add(new Separator());
		addAction(IDEConstants.XML_VIEWER_EXPAND_ALL_ACTION_ID, menu);
		addAction(IDEConstants.XML_VIEWER_COLLAPSE_ALL_ACTION_ID, menu);
		
		menu.add(new Separator());
		MenuManager navigate = new MenuManager(Messages.getString("navigate.label"));
		menu.add(navigate);
		addAction(Navigate.getActionID(Navigate.NAVIGATE_CURRENT), navigate);
		addAction(Navigate.getActionID(Navigate.NAVIGATE_PARENT), navigate);
		addAction(Navigate.getActionID(Navigate.NAVIGATE_SCHEMA), navigate);
		navigate.add(new Separator());
		addAction(Navigate.getActionID(Navigate.NAVIGATE_BACK), navigate);
		addAction(Navigate.getActionID(Navigate.NAVIGATE_FORWARD), navigate);
		
		// Open separate editor page
		if (component.getID() == ModelComponent.XT_LINK && component instanceof SchemaLink) {
			menu.add(new Separator());
			XSLink link = (XSLink) ((SchemaLink) component).getObject();
			XSSchema schema = link.getSchema();
			if (schema != null) {
				
				IAction action = this.editor.getAction("designer.import.neweditor.schema.action");
				if (action != null && action.isEnabled()) {
					menu.add(action);
				}
				
				menu.add(new OpenClosePage(this.editor.getBaseEditor(), schema, true));
			}				
		}
		
		// Splitting navigation history
		MenuManager spMenu = new MenuManager(Messages.getString("action.splitting"));
		menu.add(spMenu);
		// Lists only the two split modes other than the current one. Any mode other than
		// horizontal or vertical, including none, offers vertical and horizontal.
		switch (this.editor.getSplitMode()) {
			case SWT.HORIZONTAL:
				addAction(Splitting.getActionID(SWT.NONE), spMenu);
				addAction(Splitting.getActionID(SWT.VERTICAL), spMenu);
				break;
			case SWT.VERTICAL:
				addAction(Splitting.getActionID(SWT.NONE), spMenu);
				addAction(Splitting.getActionID(SWT.HORIZONTAL), spMenu);
				break;
			default:
				addAction(Splitting.getActionID(SWT.VERTICAL), spMenu);
				addAction(Splitting.getActionID(SWT.HORIZONTAL), spMenu);
				break;
		}
		
		// Close separate editor page
		if (component.getID() == ModelComponent.XT_ROOT) {
			XSSchema schema = ((Schema) component).getSchema();
			if (this.editor.getBaseEditor().getOpened(schema)) {
				menu.add(new Separator());
				menu.add(new OpenClosePage(this.editor.getBaseEditor(), schema, false));
			}				
		}
		
		// Check if shifting is available
		menu.add(new Separator());
		
		// The shift submenu is shown only if at least one of the four shift actions is enabled.
		// All four are then added, including disabled ones.
		boolean isShiftable = false;
		IAction action = this.editor.getAction("designer.component.shift.top");
		if (action != null && action.isEnabled()) {
			isShiftable = true;
		}

		action = this.editor.getAction("designer.component.shift.up");
		if (action != null && action.isEnabled()) {
			isShiftable = true;
		}
		
		action = this.editor.getAction("designer.component.shift.down");
		if (action != null && action.isEnabled()) {
			isShiftable = true;
		}
		
		action = this.editor.getAction("designer.component.shift.bottom");
		if (action != null && action.isEnabled()) {
			isShiftable = true;
		}
		
		if (isShiftable) {
			MenuManager shift = new MenuManager(Messages.getString("action.shift.label"));
			menu.add(shift);
			addAction("designer.component.shift.top", shift);
			addAction("designer.component.shift.up", shift);
			addAction("designer.component.shift.down", shift);
			addAction("designer.component.shift.bottom", shift);
		}
		

		// standard modifier actions
		menu.add(new Separator());
		// Read-only operations are skipped. Each remaining operation id maps to its own submenu,
		// and ids not handled in the switch add nothing.
		Modifier modifier = editor.getModifier();
		Operation operations[] = modifier.getOperations();
		for (int i = 0; i < operations.length; i++) {	
			if (operations[i].getReadonly()) {
				continue;
			}
			
			switch (operations[i].getId()) {
				// add abstract element
				case Operation.OP_TYPE_NEW_CHILD: {
					MenuManager add = new MenuManager(Messages.getString("action.newchild.label"));
					menu.add(add);
					fillMenu(modifier, operations[i], add);
					break;
				}

				// add abstract element sibling
				case Operation.OP_TYPE_NEW_SIBLING: {
					MenuManager add = new MenuManager(Messages.getString("action.newsibling.label"));
					menu.add(add);
					fillMenu(modifier, operations[i], add);
					break;
				}
				
				// set type and base type
				case Operation.OP_TYPE_PROPERTY_ENUM: {
					// Enum property operations are told apart by name. Type and base type use the
					// primitive/standard split, while compositor uses a flat list. Any other name
					// adds nothing.
					if (operations[i].getName().equals(Operation.OP_NAME_TYPE)) {	
						MenuManager settype = new MenuManager(Messages.getString("action.settype.label"));
						menu.add(settype);
						fillTypeMenu(modifier, operations[i], settype);
					}
					if (operations[i].getName().equals(Operation.OP_NAME_BASE_TYPE)) {
						MenuManager settype = new MenuManager(Messages.getString("action.setbasetype.label"));
						menu.add(settype);
						fillTypeMenu(modifier, operations[i], settype);
					}
					if (operations[i].getName().equals(Operation.OP_NAME_SET_COMPOSITOR)) {
						MenuManager settype = new MenuManager(Messages.getString("action.setcompositor.label"));
						menu.add(settype);
						fillMenu(modifier, operations[i], settype);
					}
					break;
				}
				
				// add abstract element reference
				case Operation.OP_TYPE_NEW_CHILD_REFERENCE: {
					MenuManager addref = new MenuManager(Messages.getString("action.newchildreference.label"));
					menu.add(addref);
					fillMenu(modifier, operations[i], addref);
					break;
				}

				// add abstract element sibling reference
				case Operation.OP_TYPE_NEW_SIBLING_REFERENCE: {
					MenuManager addref = new MenuManager(Messages.getString("action.newsiblingreference.label"));
					menu.add(addref);
					fillMenu(modifier, operations[i], addref);						
					break;
				}
				
				// import and include actions
				case Operation.OP_TYPE_IMPORT: {
					// Import operations add the editor's import action rather than per-variant
					// actions.
					addAction("designer.import.schema.action", menu);
					menu.add(new Separator());
					break;
				}
				
				// add redefine
				case Operation.OP_TYPE_NEW_REDEFINE: {
					MenuManager addRedefine = new MenuManager(Messages.getString("action.newredefine.label"));
					menu.add(addRedefine);
					fillMenu(modifier, operations[i], addRedefine);
					break;
				}
			}
		}
	}
	
	/**
	 *
	 * @param menu Menu 
	 */
	public void buildContextMenu(IMenuManager menu) {
		
		// Nothing is added for a null, empty or non-structured selection.
		ISelection selection = getViewer().getSelection();		
		if (selection == null || selection.isEmpty()) {
			return;
		}
		
		if (!(selection instanceof IStructuredSelection)) {
			return;
		}
		
		IStructuredSelection ss = (IStructuredSelection) selection;
		// A single selected element that is not a ComponentEditPart adds nothing; any larger
		// selection takes the null-component path.
		if (ss.size() == 1) {
			Object o = ss.getFirstElement();
			if (o instanceof ComponentEditPart) {
				buildContextMenu(menu, ((ComponentEditPart) o).getComponent());
			}
		}
		else {
			// multiple selection
			buildContextMenu(menu, null);
		}
	}
}
