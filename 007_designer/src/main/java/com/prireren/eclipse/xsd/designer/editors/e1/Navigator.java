/*
 * Keeps a separate history of diagram roots for each graphical viewer of the XSD editor and moves
 * that history when the user drills into a component, goes to its parent or the schema, or steps
 * back and forward. Components are found again after a root change by building a top-down path of
 * schema objects and walking edit part children along it, expanding containers on the way.
 * Keyboard and double-click input on the viewers is turned into selection moves, expand or
 * collapse, delete, link following and inline renaming. init must run before input arrives, and
 * every change to the root, the history or the selection ends with notifyListeners, so registered
 * INavigatorListeners can recompute enabled states.
 */
package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.eclipse.xsd.designer.DesignerPlugin;
import com.prireren.eclipse.xsd.designer.Messages;
import com.prireren.eclipse.xsd.designer.actions.a1.Delete;
import com.prireren.eclipse.xsd.designer.model.m1.ComponentFactory;
import com.prireren.eclipse.xsd.designer.model.m1.ModelComponent;
import com.prireren.eclipse.xsd.designer.model.m1.Schema;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentEditPart;
import com.prireren.eclipse.xsd.designer.parts.p1.EditPartTools;
import com.prireren.eclipse.xsd.designer.view.Component;
import com.prireren.eclipse.xsd.designer.view.ViewParametersResolver;
import com.prireren.schema.model.XSAttribute;
import com.prireren.schema.model.XSAttributeGroup;
import com.prireren.schema.model.XSComplexType;
import com.prireren.schema.model.XSElement;
import com.prireren.schema.model.XSFacet;
import com.prireren.schema.model.XSGroup;
import com.prireren.schema.model.XSLink;
import com.prireren.schema.model.XSModelGroup;
import com.prireren.schema.model.XSObject;
import com.prireren.schema.model.XSSchema;
import com.prireren.schema.model.XSSimpleType;
import com.prireren.schema.model.XSWildcard;
import com.prireren.schema.modifier.Operation;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * Registers itself with the editor in the constructor to hear active-viewer changes; mouse, key
 * and selection listeners are only attached to the viewers by init.
 */
public class Navigator implements MouseListener, KeyListener,
		ISelectionChangedListener, IXSDEditorListener {

	/**
	 * needRefresh is called after each root or history change, each selection change, each
	 * active-viewer change and after init.
	 */
	public static interface INavigatorListener {

		public void needRefresh();
	}

	protected XSDEditorAbstract editor = null;

	/**
	 * Action codes produced by getKeyAction and dispatched in keyPressed; ACTION_NONE leaves the
	 * key unhandled.
	 */
	protected static final int ACTION_NONE = 0;
	protected static final int ACTION_PARENT = 1;
	protected static final int ACTION_CHILD = 2;
	protected static final int ACTION_PREVIOUS = 3;
	protected static final int ACTION_NEXT = 4;
	protected static final int ACTION_EXPAND = 5;
	protected static final int ACTION_COLLAPSE = 6;
	protected static final int ACTION_DELETE = 7;
	protected static final int ACTION_EXPAND_ALL = 8;
	protected static final int ACTION_COLLAPSE_ALL = 9;

	/**
	 * m_stack holds visited roots, where null stands for the schema, and m_stackPos counts the
	 * entries up to and including the one shown, so entries from m_stackPos on are forward
	 * history. Example: stack [A, B, C] with position 2 shows B, back shows A and forward shows C;
	 * at position 0 the schema is shown.
	 */
	protected class StackInformation {
		public Vector m_stack = new Vector();
		public int m_stackPos = 0;
	}

	protected Vector navigatorListeners = new Vector();

	/**
	 * Maps each viewer to its StackInformation; entries are created lazily and never removed.
	 */
	protected HashMap stackInformations = new HashMap();

	/**
	 * Set by a double click and consumed by the following mouseUp, so link following or inline
	 * edit happens only at the end of a double click.
	 */
	protected boolean doubleClicked = false;

	public Navigator(XSDEditorAbstract editor) {
		super();
		this.editor = editor;
		this.editor.addEditorListener(this);
	}

	/**
	 * Never returns null: a viewer seen for the first time gets an empty history at position 0.
	 */
	protected StackInformation getStackInformation(
			ScrollingGraphicalViewerEx viewer) {
		if (stackInformations.containsKey(viewer))
			return (StackInformation) stackInformations.get(viewer);

		stackInformations.put(viewer, new StackInformation());
		return (StackInformation) stackInformations.get(viewer);
	}

	/**
	 * Drops history entries whose schema object no longer belongs to a schema, in every viewer's
	 * history. Example: stack [A, B, C] at position 3 with B deleted becomes [A, C] at position 2.
	 * When anything was removed, the viewer is re-rooted on the entry before the position, or on
	 * the schema at position 0. Null entries stand for the schema and are kept.
	 */
	public void checkDeleted() {

		Iterator iterator = stackInformations.keySet().iterator();

		while (iterator.hasNext()) {
			boolean removed = false;
			ScrollingGraphicalViewerEx viewer = (ScrollingGraphicalViewerEx) iterator
					.next();
			int i = 0;
			StackInformation information = getStackInformation(viewer);
			while (i < information.m_stack.size()) {

				ModelComponent component = (ModelComponent) information.m_stack
						.elementAt(i);

				if (component == null) {
					i++;
					continue;
				}

				XSObject parent = component.getObject().getShema();

				if (parent == null) {

					// The index is not advanced because the next entry has shifted into slot i;
					// the position only moves when the removed entry lay before it, so it keeps
					// pointing just past the same current entry.
					information.m_stack.removeElementAt(i);
					if (i < information.m_stackPos)
						information.m_stackPos--;
					removed = true;
					continue;
				}

				i++;
			}

			if (removed) {
				if (information.m_stackPos > 0) {
					ModelComponent component = (ModelComponent) information.m_stack
							.elementAt(information.m_stackPos - 1);
					// Re-rooting only when the root actually differs avoids resetting a selection
					// that is still valid.
					if (editor.getDiagram(viewer).getRoot() != component)
						setRootOnViewer(viewer, component);
				} else {
					if (editor.getDiagram(viewer).getRoot() != null)
						setRootOnViewer(viewer, null);
				}

				notifyListeners();
			}
		}
	}

	/**
	 * A listener added twice is kept once, so it is notified once per change.
	 */
	public void addNavigatorListener(INavigatorListener listener) {
		if (!navigatorListeners.contains(listener)) {
			navigatorListeners.addElement(listener);
		}
	}

	public void removeNavigatorListener(INavigatorListener listener) {
		if (navigatorListeners.contains(listener)) {
			navigatorListeners.removeElement(listener);
		}
	}

	protected void notifyListeners() {
		Iterator i = navigatorListeners.iterator();
		while (i.hasNext()) {
			INavigatorListener listener = (INavigatorListener) i.next();
			listener.needRefresh();
		}
	}

	/**
	 * Works on the active viewer's history, so callers navigate that same viewer first. Forward
	 * entries are discarded, the component is appended, and the oldest entries are dropped to keep
	 * 16 at most. Example: 16 entries at position 16 grow to 17 and position 17, then index 0 is
	 * removed, leaving 16 entries and position 16.
	 */
	protected void pushHistory(ModelComponent component) {
		StackInformation information = getStackInformation(editor
				.getActiveViewer());

		while (information.m_stackPos < information.m_stack.size()) {
			information.m_stack
					.removeElementAt(information.m_stack.size() - 1);
		}

		information.m_stack.addElement(component);
		information.m_stackPos++;

		while (information.m_stackPos > 16) {
			information.m_stack.removeElementAt(0);
			information.m_stackPos--;
		}
	}

	/**
	 * Tries, in order, to select the previously selected component by its path under the new root,
	 * then the new root component itself, then the diagram's root edit part. The old selection is
	 * read before setRoot so its path can be searched in the new diagram.
	 */
	protected void setRootOnViewer(ScrollingGraphicalViewerEx viewer,
			ModelComponent component) {

		boolean selected = false;
		ModelComponent oldSelected = null;

		ComponentEditPart old = editor.getCurrentSelection(viewer);
		if (old != null)
			oldSelected = old.getComponent();

		editor.getDiagram(viewer).setRoot(component);

		if (oldSelected != null) {
			// selectPatchLow is used so a failed match does not fall back to switching to the
			// schema root and pushing history.
			selected = selectPatchLow(viewer, createPath(oldSelected));
			if (!selected && component != null)
				selected = selectComponent(viewer, component.getObject());
		} else if (component != null)
			selected = selectComponent(viewer, component.getObject());

		if (!selected) {
			ComponentEditPart part = editor.getRootEditPart(viewer);
			if (part != null)
				viewer.select(part);
			if (part != null)
				viewer.reveal(part);
		}
	}

	protected void navigateTo(ModelComponent component) {
		setRootOnViewer(editor.getActiveViewer(), component);
	}

	/**
	 * True whenever an entry precedes the current one; back from position 1 shows the schema.
	 */
	public boolean getBackAvailable() {
		return getStackInformation(editor.getActiveViewer()).m_stackPos > 0;
	}

	/**
	 * Moves the position back one and shows the entry before the new position, or the schema at 0.
	 * Example: position 2 becomes 1 and shows m_stack[0]. History is not pushed, so forward
	 * entries stay available.
	 */
	public void gotoBack() {

		if (!getBackAvailable())
			return;

		StackInformation information = getStackInformation(editor
				.getActiveViewer());

		information.m_stackPos--;
		ModelComponent component = null;
		if (information.m_stackPos > 0)
			component = (ModelComponent) information.m_stack
					.elementAt(information.m_stackPos - 1);

		navigateTo(component);

		notifyListeners();
	}

	public boolean getForwardAvailable() {
		StackInformation information = getStackInformation(editor
				.getActiveViewer());
		return information.m_stackPos < information.m_stack.size();
	}

	/**
	 * Shows the entry at the current position and then advances past it, the mirror of gotoBack.
	 */
	public void gotoForward() {

		if (!getForwardAvailable())
			return;

		StackInformation information = getStackInformation(editor
				.getActiveViewer());
		ModelComponent component = (ModelComponent) information.m_stack
				.elementAt(information.m_stackPos);

		information.m_stackPos++;

		navigateTo(component);

		notifyListeners();
	}

	/**
	 * Requires exactly one structured selection in the active viewer whose component is one of the
	 * listed kinds and is not already the diagram root.
	 */
	public boolean getRootAvailable() {

		if (editor == null)
			return false;

		if (editor.getActiveDiagram() == null)
			return false;

		ISelection selection = editor.getActiveViewer().getSelection();

		if (selection == null || selection.isEmpty()
				|| !(selection instanceof IStructuredSelection))
			return false;

		if (((IStructuredSelection) selection).size() != 1)
			return false;

		ComponentEditPart part = editor.getCurrentSelection();
		if (part == null)
			return false;

		// only these component kinds can become the diagram root
		switch (part.getComponent().getID()) {
		case ModelComponent.XT_COMPLEX_TYPE:
		case ModelComponent.XT_SIMPLE_TYPE:
		case ModelComponent.XT_ELEMENT:
		case ModelComponent.XT_MODEL_GROUP:
		case ModelComponent.XT_ATTR_GROUP:
		case ModelComponent.XT_ATTRIBUTE:

			return part.getComponent() != editor.getActiveDiagram().getRoot();
		}

		return false;
	}

	/**
	 * Navigation runs before pushHistory; both act on the active viewer, so the pushed entry
	 * matches the root just shown.
	 */
	public void setRoot() {

		if (!getRootAvailable())
			return;

		ModelComponent curr;
		ComponentEditPart part = editor.getCurrentSelection();
		curr = part.getComponent();

		// the schema component itself is shown as a null root
		if (curr.getID() == ModelComponent.XT_ROOT)
			curr = null;

		navigateTo(curr);
		pushHistory(curr);

		notifyListeners();
	}

	public boolean getParentAvailable() {

		if (editor.getActiveDiagram() == null)
			return false;

		return editor.getActiveDiagram().getRoot() != null;
	}

	/**
	 * Relies on a non-null root having a parent component; a parent of kind XT_ROOT is shown as
	 * the schema, that is, a null root.
	 */
	public void setParent() {
		if (!getParentAvailable())
			return;

		ModelComponent parent = (ModelComponent) editor.getActiveDiagram()
				.getRoot().getParent();

		// the schema component itself is shown as a null root
		if (parent.getID() == ModelComponent.XT_ROOT)
			parent = null;

		navigateTo(parent);

		pushHistory(parent);

		notifyListeners();
	}

	public boolean getSchemaAvailable() {

		if (editor.getActiveDiagram() == null)
			return false;

		return editor.getActiveDiagram().getRoot() != null;
	}

	/**
	 * Available only when a component is the root, so the schema is never pushed twice in a row by
	 * this method.
	 */
	public void setSchema() {

		if (!getSchemaAvailable())
			return;

		navigateTo(null);

		pushHistory(null);

		notifyListeners();
	}

	/**
	 * Recurses to the topmost ancestor before appending, so the vector runs from the outermost
	 * object down to the component's own object, one entry per component level.
	 */
	public static void createPathRec(Vector result, ModelComponent component) {
		if (component == null)
			return;

		createPathRec(result, (ModelComponent) component.getParent());

		result.addElement(component.getObject());
	}

	public static Vector createPath(ModelComponent component) {
		Vector path = new Vector();
		createPathRec(path, component);
		return path;
	}

	/**
	 * Walks XSObject parents top-down like the component version, but only the listed schema kinds
	 * are appended, so other intermediate objects are left out of the path. Example: an element in
	 * a model group of a complex type yields [schema, complex type, model group, element].
	 */
	public static void createPathRec(Vector result, XSObject object) {

		if (object == null)
			return;

		createPathRec(result, object.getParent());

		if (object instanceof XSSchema)
			result.addElement(object);
		else if (object instanceof XSComplexType)
			result.addElement(object);
		else if (object instanceof XSSimpleType)
			result.addElement(object);
		else if (object instanceof XSElement)
			result.addElement(object);
		else if (object instanceof XSGroup)
			result.addElement(object);
		else if (object instanceof XSModelGroup)
			result.addElement(object);
		else if (object instanceof XSAttribute)
			result.addElement(object);
		else if (object instanceof XSAttributeGroup)
			result.addElement(object);
		else if (object instanceof XSFacet)
			result.addElement(object);
		else if (object instanceof XSLink)
			result.addElement(object);
		else if (object instanceof XSWildcard)
			result.addElement(object);
	}

	public static Vector createPath(XSObject object) {
		Vector path = new Vector();
		createPathRec(path, object);
		return path;
	}

	public boolean selectComponent(XSObject object) {
		return selectComponent(editor.getActiveViewer(), object);
	}

	/**
	 * An object that is already selected is only revealed, which avoids rebuilding the path and
	 * re-selecting.
	 */
	public boolean selectComponent(ScrollingGraphicalViewerEx viewer,
			XSObject object) {
		ComponentEditPart old = editor.getCurrentSelection(viewer);
		if (old != null && old.getComponent().getObject() == object) {
			viewer.reveal(old);
			return true;
		}
		return selectPatch(viewer, createPath(object));
	}

	public boolean selectPatch(Vector patch) {
		return selectPatch(editor.getActiveViewer(), patch);
	}

	/**
	 * Tries within the current root first; on failure switches the viewer to the schema root,
	 * which also pushes history and notifies listeners, and searches once more.
	 */
	public boolean selectPatch(ScrollingGraphicalViewerEx viewer, Vector patch) {
		if (selectPatchLow(viewer, patch)) {
			return true;
		}

		if (this.getSchemaAvailable()) {
			setSchema();
			if (selectPatchLow(viewer, patch)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Finds the first path entry that is a direct child of the root edit part, skipping entries
	 * above the current root, then descends one entry per level by matching child edit parts by
	 * object identity. The search stops at the first unmatched entry and the deepest matched part
	 * is selected. Example: with root T and path [schema, T, G, E], the start is G and the walk
	 * reaches E.
	 */
	public boolean selectPatchLow(ScrollingGraphicalViewerEx viewer,
			Vector patch) {

		if (patch == null)
			return false;

		ComponentEditPart part = editor.getRootEditPart(viewer);
		if (part == null) {
			return false;
		}

		// checking for case when we select Schema component
		if (patch.size() == 1 && patch.elementAt(0) == part.getComponent().getObject()) {
			viewer.select(part);
			return true;			
		}
		
		// Searching top level entry point into graph relative to current root
		int top = 0;
		boolean found = false;
		for (top = 0; top < patch.size(); top++) {
			XSObject object = (XSObject) patch.elementAt(top);
			found = false;
			Iterator i = part.getChildren().iterator();
			while (i.hasNext()) {
				ComponentEditPart child = (ComponentEditPart) i.next();
				if (child.getComponent().getObject() == object) {
					found = true;
					break;
				}
			}
			if (found) {
				break;
			}
		}

		// No path entry is visible directly under the current root, so nothing is selected.
		if (top >= patch.size()) {
			return false;
		}

		int i = top;
		found = true;
		ComponentEditPart curr = part;

		for (; found && i < patch.size(); i++) {

			Object object = patch.elementAt(i);

			// attributes, wildcards and attribute groups live in the first sub-component
			if (curr.getComponent().getID() == ModelComponent.XT_COMPLEX_TYPE
					&& (object instanceof XSAttribute
							|| object instanceof XSWildcard || object instanceof XSAttributeGroup))
				curr.getComponent().setComponentExpanded(0, true);

			// facets live in the first sub-component
			if (curr.getComponent().getID() == ModelComponent.XT_SIMPLE_TYPE
					&& object instanceof XSFacet)
				curr.getComponent().setComponentExpanded(0, true);

			// Collapsed containers along the path are expanded before their children are searched.
			if (curr.getComponent().getExpandSupport()
					&& !curr.getComponent().getExpanded())
				curr.getComponent().setExpanded(true);

			found = false;
			Iterator children = curr.getChildren().iterator();
			while (children.hasNext()) {
				ComponentEditPart child = (ComponentEditPart) children.next();
				if (child.getComponent().getObject() == object) {
					curr = child;
					found = true;
					break;
				}
			}
		}

		// Invalidates each figure from the selected part up to the top-level figure, then runs one
		// update there, so the expansions above are laid out before the part is selected and
		// revealed.
		IFigure fig = curr.getFigure();
		while (true) {
			fig.invalidate();

			if (fig.getParent() == null) {
				fig.getUpdateManager().performUpdate();
				viewer.select(curr);
				viewer.reveal(curr);
				return true;
			}

			fig = fig.getParent();
		}
	}

	public void clearSelection() {
		editor.getActiveViewer().deselectAll();
	}

	/**
	 * Calling free first means a repeated init does not attach the listeners twice.
	 */
	public boolean init() {
		free();

		ScrollingGraphicalViewerEx viewers[] = editor.getViewers();
		for (int i = 0; i < viewers.length; i++) {
			viewers[i].getControl().addMouseListener(this);
			viewers[i].getControl().addKeyListener(this);
			viewers[i].addSelectionChangedListener(this);
		}

		notifyListeners();
		return true;
	}

	public void free() {
		ScrollingGraphicalViewerEx viewers[] = editor.getViewers();
		for (int i = 0; i < viewers.length; i++) {
			viewers[i].getControl().removeMouseListener(this);
			viewers[i].getControl().removeKeyListener(this);
			viewers[i].removeSelectionChangedListener(this);
		}
	}

	public void setExpand(boolean expand) {

		ComponentEditPart part = editor.getCurrentSelection();
		if (part == null || !(part instanceof ComponentEditPart))
			return;

		setExpand(part, expand, true);
	}

	/**
	 * The expansion state is changed only when the component supports it and differs from the
	 * request; the part is revealed in every case.
	 */
	public void setExpand(ComponentEditPart part, boolean expand, boolean reveal) {
		if (part.getComponent().getExpandSupport()) {
			if (expand) {
				if (!part.getComponent().getExpanded()) {
					part.getComponent().setExpanded(true, reveal);
				}
			} else {
				if (part.getComponent().getExpanded()) {
					part.getComponent().setExpanded(false, reveal);
				}
			}
		}
		editor.getActiveViewer().reveal(part);
	}

	/**
	 * Applies the request to each sub-component index whose expansion is supported, leaving the
	 * others alone.
	 */
	public void setExpandComp(ComponentEditPart part, boolean expand,
			boolean reveal) {
		int compCount = part.getComponent().getComponentExpandCount();
		for (int i = 0; i < compCount; i++) {
			if (part.getComponent().getComponentExpandSupport(i)) {
				if (expand) {
					if (!part.getComponent().getComponentExpanded(i)) {
						part.getComponent().setComponentExpanded(i, true,
								reveal);
					}
				} else {
					if (part.getComponent().getComponentExpanded(i)) {
						part.getComponent().setComponentExpanded(i, false,
								reveal);
					}
				}
			}
		}
		editor.getActiveViewer().reveal(part);
	}

	/**
	 * Needs a writable "name" operation and a Component figure under the point whose inline edit
	 * rectangle contains the click in canvas coordinates. The rectangle's corners are mapped back
	 * to control coordinates to place the InlineEdit over the viewer control.
	 */
	public boolean performInlineEdit(int cX, int cY) {

		Operation op = editor.getModifier().getOperation("name");
		if (op == null || op.getReadonly())
			return false;

		final ComponentEditPart sel;

		sel = editor.getSchemaItem(cX, cY);
		if (sel == null)
			return false;

		final IFigure figure = sel.getFigure();
		if ((figure instanceof Component) == false)
			return false;

		org.eclipse.draw2d.geometry.Rectangle bounds = ((Component) figure)
				.getInlineEditRect();
		if (bounds == null)
			return false;

		org.eclipse.draw2d.geometry.Point point = editor.toCanvas(cX, cY);

		if (!bounds.contains(point))
			return false;

		Point pleftTop = editor.fromCanvas(bounds.x, bounds.y);
		// Converting both corners, not the width and height alone, keeps the edit box the size of
		// the figure as it is shown on screen.
		Point pRightBottom = editor.fromCanvas(bounds.x + bounds.width,
				bounds.y + bounds.height);
		org.eclipse.swt.graphics.Rectangle sr = new org.eclipse.swt.graphics.Rectangle(
				pleftTop.x, pleftTop.y, pRightBottom.x - pleftTop.x,
				pRightBottom.y - pleftTop.y);

		Composite composite = (Composite) editor.getActiveViewer().getControl();

		new InlineEdit(composite, figure, editor.getModifier(), sr, op);

		return true;
	}

	/**
	 * Follows a reference when the click falls within a figure's link bounds. References into
	 * another schema are only reported and return false, so mouseUp then tries inline editing.
	 * Inside this schema the target is taken from the schema's direct children when the schema is
	 * the root, or created under the current root otherwise.
	 */
	public boolean performLink(int cX, int cY) {

		ComponentEditPart root = editor.getRootEditPart();

		ComponentEditPart sel = editor.getSchemaItem(cX, cY);
		if (sel == null)
			return false;

		IFigure figure = sel.getFigure();
		if ((figure instanceof Component) == false)
			return false;

		Component component = (Component) figure;
		if (!component.getLinkBounds().contains(editor.toCanvas(cX, cY)))
			return false;

		XSObject linktoObj = component.getModel().getReference();
		if (linktoObj == null)
			return false;

		// We do not switch to another schema

		if (linktoObj.getShema() != editor.getSchema()) {

			String newFileName = linktoObj.getShema().getLocation(linktoObj)
					.getSource().getSystemID();
			IFile current = ((IFileEditorInput) editor.getEditorInput()).getFile();
			IResource newFile = EclipseResourceUtils
					.getResourceFromURL(current, newFileName);

			// A target that resolves to the current file or to no file gives a warning; any other
			// file gives a question.
			if ((current == newFile) || (newFile == null || (newFile instanceof IFile) == false)) {

				DesignerPlugin.traceInfo(Messages.setInternalVariable(
						Messages.getString("link.another.page.warning"), "%name", newFileName));
			} else {
				// the user's answer is not acted upon
				DesignerPlugin.traceQuest(Messages.setInternalVariable(Messages
						.getString("link.another.page.question"), "%name", newFileName));
			}
			return false;
		}

		ModelComponent mc = null;
		// When no direct child matches, mc stays null and the navigation below shows the schema.
		if (linktoObj.getShema() == root.getComponent().getObject()) {
			Iterator i = ((Schema) root.getComponent()).getChildrenDirect()
					.iterator();
			while (i.hasNext()) {
				ModelComponent candidateComponent = (ModelComponent) i.next();
				if (candidateComponent.getObject() == linktoObj) {
					mc = candidateComponent;
					break;
				}
			}
		} else {
			mc = ComponentFactory.getInstance().create(
					root.getComponent(), linktoObj);
		}

		final ModelComponent finalMc = mc;
		// Navigation is posted to run after the current mouse event finishes; it pushes history
		// like setRoot.
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				Navigator.this.navigateTo(finalMc);
				pushHistory(finalMc);
				notifyListeners();
			}
		});

		return true;
	}

	protected void selectAndReveal(ComponentEditPart part) {
		if (part == null)
			return;
		editor.getActiveViewer().select(part);
		editor.getActiveViewer().reveal(part);
	}

	/**
	 * Expands the selection first so its children exist, then selects a child of the part, which
	 * the caller has checked is not null.
	 */
	protected void selectFirstChild() {

		ComponentEditPart part = editor.getCurrentSelection();
		if (part.getComponent().getExpandSupport()
				&& !part.getComponent().getExpanded()) {
			part.getComponent().setExpanded(true);
		}

		part = EditPartTools.getChild(editor.getCurrentSelection());

		selectAndReveal(part);
	}

	public void mouseDoubleClick(MouseEvent e) {
		doubleClicked = true;
	}

	/**
	 * Clearing here means a flag left by an earlier double click cannot trigger a later single
	 * click.
	 */
	public void mouseDown(MouseEvent e) {
		doubleClicked = false;
	}

	public void mouseUp(MouseEvent e) {
		if (!doubleClicked)
			return;

		doubleClicked = false;

		// Link following takes precedence; inline editing is tried only when the click was not on
		// a followable link.
		if (!performLink(e.x, e.y))
			performInlineEdit(e.x, e.y);

	}

	/**
	 * Characters are checked before key codes. Space toggles expansion; Ctrl+Space collapses all
	 * only when every expandable sub-component is already expanded, otherwise expands all. Arrow
	 * keys follow the layout: in horizontal layout left and right move to parent and child, up and
	 * down to siblings; in vertical layout the roles swap.
	 */
	protected int getKeyAction(ComponentEditPart part, int stateMask,
			int keyCode, char character) {
		switch (character) {
		case ' ':
			if ((stateMask & SWT.CTRL) == 0) {
				if (part.getComponent().getExpanded()) {
					return ACTION_COLLAPSE;
				}
				return ACTION_EXPAND;
			} else {
				int compCount = part.getComponent()
						.getComponentExpandCount();
				boolean allComponentsExpanded = true;
				for (int i = 0; i < compCount; i++) {
					if (part.getComponent().getComponentExpandSupport(i)) {
						if (!part.getComponent().getComponentExpanded(i)) {
							allComponentsExpanded = false;
							break;
						}
					}
				}
				if (allComponentsExpanded) {
					return ACTION_COLLAPSE_ALL;
				}
				return ACTION_EXPAND_ALL;
			}
		case '+':
			if ((stateMask & SWT.CTRL) == 0) {
				return ACTION_EXPAND;
			} else {
				return ACTION_EXPAND_ALL;
			}
		case '-':
			if ((stateMask & SWT.CTRL) == 0) {
				return ACTION_COLLAPSE;
			} else {
				return ACTION_COLLAPSE_ALL;
			}
		}

		if (keyCode == SWT.DEL)
			return ACTION_DELETE;

		if (ViewParametersResolver.getHorisontalLayout()) {
			switch (keyCode) {
			case SWT.ARROW_UP:
				return ACTION_PREVIOUS;
			case SWT.ARROW_DOWN:
				return ACTION_NEXT;
			case SWT.ARROW_LEFT:
				return ACTION_PARENT;
			case SWT.ARROW_RIGHT:
				return ACTION_CHILD;
			}
		} else {
			switch (keyCode) {
			case SWT.ARROW_UP:
				return ACTION_PARENT;
			case SWT.ARROW_DOWN:
				return ACTION_CHILD;
			case SWT.ARROW_LEFT:
				return ACTION_PREVIOUS;
			case SWT.ARROW_RIGHT:
				return ACTION_NEXT;
			}
		}

		return ACTION_NONE;
	}

	/**
	 * Keys are ignored while nothing is selected; each action re-reads the current selection from
	 * the editor.
	 */
	public void keyPressed(KeyEvent e) {

		ComponentEditPart curr = editor.getCurrentSelection();

		if (curr == null)
			return;

		switch (getKeyAction(curr, e.stateMask, e.keyCode, e.character)) {
		case ACTION_PARENT:
			selectAndReveal(EditPartTools.getParent(editor
					.getCurrentSelection()));
			break;
		case ACTION_CHILD:
			selectFirstChild();
			break;
		case ACTION_PREVIOUS:
			selectAndReveal(EditPartTools.getPrevSibling(editor
					.getCurrentSelection()));
			break;
		case ACTION_NEXT:
			selectAndReveal(EditPartTools.getNextSibling(editor
					.getCurrentSelection()));
			break;
		case ACTION_EXPAND:
			setExpand(curr, true, true);
			break;
		case ACTION_COLLAPSE:
			setExpand(curr, false, true);
			break;
		// needRefresh recomputes the action's enabled state before it is checked. The key is
		// consumed once the action ran, so the workbench's Delete binding (the same action as the
		// editor's global Delete handler) does not run it a second time.
		case ACTION_DELETE:
			Delete delete;
			if ((delete = (Delete) editor
					.getAction(ITextEditorActionConstants.DELETE)) != null) {
				delete.needRefresh();
				if (delete.isEnabled()) {
					delete.run();
					e.doit = false;
				}
			}
			break;
		case ACTION_EXPAND_ALL:
			setExpandComp(curr, true, true);
			break;
		case ACTION_COLLAPSE_ALL:
			setExpandComp(curr, false, true);
			break;
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Depth-first walk that records the objects on the current branch in path, so a component
	 * whose object already appears among its ancestors is skipped and recursive references end.
	 * The walk also stops below 16 levels and once more than 10000 components are collected.
	 * Components not yet updated are updated here and listed in updated for a later refresh.
	 */
	protected static void collectComponents(ModelComponent component,
			Vector path, Vector components, Vector updated) {

		if (path.contains(component.getObject())) {
			return;
		}

		if (path.size() >= 16 || components.size() > 10000) {
			return;
		}

		path.addElement(component.getObject());
		components.addElement(component);

		if (!component.getUpdated()) {
			updated.addElement(component);
			component.update(false);
		}

		Iterator children = component.getChildren().iterator();
		while (children.hasNext()) {
			ModelComponent child = (ModelComponent) children.next();
			collectComponents(child, path, components, updated);
		}

		// Popping the object on return keeps path equal to the current branch, so the same object
		// may appear again on sibling branches.
		path.removeElementAt(path.size() - 1);
	}

	/**
	 * Stops at components that were never updated, so subtrees the collection pass did not load
	 * are left alone, and stops when the monitor is cancelled. Each visited part reports one unit
	 * of work.
	 */
	protected static void setExpandedRecursive(ComponentEditPart part,
			boolean expand, Vector vector, IProgressMonitor monitor) {

		ModelComponent component = part.getComponent();
		if (!component.getUpdated())
			return;

		if (monitor != null && monitor.isCanceled()) {
			return;
		}

		if (component.getExpandSupport()) {
			component.setExpanded(expand, false);
			IFigure componentFigure = part.getFigure();
			componentFigure.invalidate();
		}

		Iterator children = part.getChildren().iterator();
		while (children.hasNext()) {
			ComponentEditPart child = (ComponentEditPart) children.next();
			setExpandedRecursive(child, expand, vector, monitor);
		}

		if (monitor != null) {
			monitor.worked(1);
		}
	}

	/**
	 * Needs a current selection. For expand, components are collected and updated on the calling
	 * thread, then refreshed on the display thread through syncExec; expansion is applied there
	 * too. The final figure refresh and reveal are posted with asyncExec. Cancellation is checked
	 * after the first and third steps.
	 */
	public void expandAll(final boolean expand, IProgressMonitor monitor) {

		final ComponentEditPart selected = editor.getCurrentSelection();

		if (monitor != null) {
			String label;

			if (expand) {
				label = Messages.getString("progress.expandall.label");
			} else {
				label = Messages.getString("progress.collapseall.label");
			}

			monitor.beginTask(label, 4);

			monitor.worked(1);

			if (monitor.isCanceled()) {
				return;
			}
		}

		final ModelComponent component = selected.getComponent();

		final Vector path = new Vector();
		final Vector collector = new Vector();
		final Vector updated = new Vector();

		if (expand) {
			// Collapsing skips collection, so only parts already updated are collapsed.
			collectComponents(component, path, collector, updated);
		}

		if (monitor != null) {
			monitor.worked(1);
		}

		Display.getDefault().syncExec(new Runnable() {

			public void run() {
				if (expand) {
					Iterator i = updated.iterator();
					while (i.hasNext()) {
						ModelComponent uc = (ModelComponent) i.next();
						uc.refresh();
					}
				}
			}

		});

		if (monitor != null) {
			monitor.worked(1);
			if (monitor.isCanceled()) {
				return;
			}
		}

		final IFigure figure = selected.getFigure();

		Display.getDefault().syncExec(new Runnable() {

			public void run() {
				setExpandedRecursive(selected, expand, collector, monitor);
			}
		});

		if (monitor != null) {
			monitor.worked(1);
		}

		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				ComponentEditPart.performFigureRefresh(figure);

				editor.getActiveViewer().reveal(selected);
				editor.getActiveViewer().refreshControlBounds();
			}
		});

		if (monitor != null) {
			monitor.done();
		}
	}

	// ISelectionChangedListener
	public void selectionChanged(SelectionChangedEvent event) {
		// Selection changes alter the availability checks such as getRootAvailable, so listeners
		// are asked to refresh.
		notifyListeners();
	}

	/**
	 * Each viewer has its own history, so back and forward availability changes with the active
	 * viewer.
	 */
	public void onActiveViewerChanged(ScrollingGraphicalViewerEx viewer) {
		notifyListeners();
	}
}
