/*
 * A GEF graphical editor base that owns one Navigator, one TextSelectionMapper, an optional
 * Modifier and a list of diagram viewers, one of which is active. addViewer and removeViewer keep
 * the active viewer and the lazily created multi-selection provider in step with that list.
 * Changing the active viewer notifies the registered editor listeners, refreshes the outline page
 * and re-fires that viewer's selection. Selection, root edit part, diagram and coordinate queries
 * default to the active viewer. Action lookups go through GEF's ActionRegistry, and createActions
 * fills it with commands that capture the navigator and modifier present at that moment.
 */
package com.prireren.eclipse.xsd.designer.editors.e1;

import com.prireren.eclipse.xsd.designer.actions.a1.Copy;
import com.prireren.eclipse.xsd.designer.actions.a1.Cut;
import com.prireren.eclipse.xsd.designer.actions.a1.Delete;
import com.prireren.eclipse.xsd.designer.actions.a1.ExpandAll;
import com.prireren.eclipse.xsd.designer.actions.a1.ImageExport;
import com.prireren.eclipse.xsd.designer.actions.a1.Import;
import com.prireren.eclipse.xsd.designer.actions.a1.Navigate;
import com.prireren.eclipse.xsd.designer.actions.a1.NewChild;
import com.prireren.eclipse.xsd.designer.actions.a1.NewChildReference;
import com.prireren.eclipse.xsd.designer.actions.a1.NewSibling;
import com.prireren.eclipse.xsd.designer.actions.a1.NewSiblingReference;
import com.prireren.eclipse.xsd.designer.actions.a1.OpenNewEditor;
import com.prireren.eclipse.xsd.designer.actions.a1.Paste;
import com.prireren.eclipse.xsd.designer.actions.a1.Print;
import com.prireren.eclipse.xsd.designer.actions.a1.Shift;
import com.prireren.eclipse.xsd.designer.actions.a1.SwitchLayout;
import com.prireren.eclipse.xsd.designer.actions.a1.UndoRedo;
import com.prireren.eclipse.xsd.designer.model.m1.Schema;
import com.prireren.eclipse.xsd.designer.parts.p1.ComponentEditPart;
import com.prireren.schema.model.XSSchema;
import com.prireren.xmlstudio.ide.editors.IActionRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
* A base class for XSD Designer editors. Provides document-depended services of
* the editor. Each instance of this class creates its own Navigator and text
* selection mapper, and manages a set of diagram viewers.
*/
public abstract class XSDEditorAbstract extends GraphicalEditor
    implements IActionRegistry {
// ----------------------------------------------------------------------------
  protected Navigator navigator = null;
  /**
   * Set from outside through setModifier; createActions hands its current value to the editing
   * actions.
   */
  protected Modifier modifier = null;
  protected TextSelectionMapper textSelectionMapper = null;
  /**
   * Read through getSchema and may be null, a case selectInText checks before using it.
   */
  protected XSSchema schema = null;
  /**
   * Owning multi-page editor, passed on to the OpenNewEditor action.
   */
  protected XSDMultiPageEditor multiPageEditor = null;
// ----------------------------------------------------------------------------
public abstract String getDocumentSystemID();

public XSDEditorAbstract(XSDMultiPageEditor multiPageEditor) {
  super();
  this.multiPageEditor = multiPageEditor;
  // The viewer and listener lists exist before Navigator and TextSelectionMapper receive this
  // editor, because addViewer and setActiveViewer use both lists.
  this.viewers = new ArrayList();
  this.editorListeners = new ArrayList();
  // Each editor gets its own DefaultEditDomain bound to itself.
  setEditDomain(new DefaultEditDomain(this));
  this.navigator = new Navigator(this);
  this.textSelectionMapper = new TextSelectionMapper(this);
}
public Navigator getNavigator() { return this.navigator; }
public Modifier getModifier() { return this.modifier; }
public void setModifier(Modifier modifier) { this.modifier = modifier; }
public XSSchema getSchema() { return this.schema; }
protected OutlinePage outlinePage = null;
protected Splitter splitter = null;
// ----------------------------------------------------------------------------
protected ArrayList editorListeners = null;
/**
 * Removing first keeps a listener from being registered twice, so it hears each active-viewer
 * change once.
 */
public void addEditorListener(IXSDEditorListener listener) {
  removeEditorListener(listener);
  this.editorListeners.add(listener);
}
public void removeEditorListener(IXSDEditorListener listener) {
  if (this.editorListeners.contains(listener))
    this.editorListeners.remove(listener);
}
// ----------------------------------------------------------------------------
protected ArrayList viewers = null;
protected ScrollingGraphicalViewerEx activeViewer = null;
protected MultiSelectionProvider selectionProvider = null;
// ----------------------------------------------------------------------------
protected void addViewer(ScrollingGraphicalViewerEx viewer) {
  // Duplicate adds are ignored. The first viewer added becomes active, the selection provider is
  // told about the new viewer if it already exists, and the navigator is reinitialised after every
  // successful add.
  if (this.viewers.contains(viewer))
    return;
  this.viewers.add(viewer);
  if (getActiveViewer() == null)
    setActiveViewer(viewer);
  if (this.selectionProvider != null)
    this.selectionProvider.addViewer(viewer);
  this.navigator.init();
}
protected void removeViewer(ScrollingGraphicalViewerEx viewer) {
  if (!this.viewers.contains(viewer))
    return;
  this.viewers.remove(viewer);
  // If the active viewer is removed, the earliest remaining viewer takes over, or null when none
  // remain; setActiveViewer then notifies the listeners.
  if (this.activeViewer == viewer) {
    if (this.viewers.size() > 0)
      setActiveViewer((ScrollingGraphicalViewerEx)this.viewers.get(0));
    else setActiveViewer(null);
  }
  if (this.selectionProvider != null)
    this.selectionProvider.removeViewer(viewer);
}
public void setActiveViewer(ScrollingGraphicalViewerEx viewer) {
  // Setting the viewer that is already active does nothing, so listeners and the outline page see
  // only real changes.
  if (this.activeViewer == viewer)
    return;
  this.activeViewer = viewer;
  Iterator i = this.editorListeners.iterator();
  while (i.hasNext()) {
    IXSDEditorListener listener = (IXSDEditorListener)i.next();
    try {
      listener.onActiveViewerChanged(this.activeViewer);
    }
    catch (Throwable t) { throw t; }
  }
  // The outline is reset and refreshed for the new viewer. Re-firing that viewer's selection lets
  // selection listeners pick up what it shows.
  refreshOutlinePage();
  if (viewer != null)
    viewer.fireSelectionChanged();
}
protected void refreshOutlinePage() {
  if (this.outlinePage != null) {
    this.outlinePage.reset();
    this.outlinePage.refresh();
    this.outlinePage.updatePage();
  }
}
public ScrollingGraphicalViewerEx getActiveViewer() {return this.activeViewer;}
/**
 * Null when there is no viewer or it has no contents; otherwise the contents edit part's model,
 * cast to Schema.
 */
public Schema getDiagram(ScrollingGraphicalViewerEx viewer) {
  if (viewer == null)
    return null;
  if (viewer.getContents() == null)
     return null;
  return (Schema)viewer.getContents().getModel();
}
public Schema getActiveDiagram() {return getDiagram(getActiveViewer());}
public Schema[] getDiagrams() {
  // Entries line up with the viewers list by index; a viewer without contents gives a null entry.
  Schema[] diagrams = new Schema[this.viewers.size()];
  int i = 0;
  Iterator iterator = this.viewers.iterator();
  while (iterator.hasNext()) {
    Schema diagram = null;
    ScrollingGraphicalViewerEx viewer = (ScrollingGraphicalViewerEx)
        iterator.next();
    if (viewer.getContents() != null)
      diagram = (Schema)viewer.getContents().getModel();
    diagrams[i] = diagram;
    i++;
  }
  return diagrams;
}
public ScrollingGraphicalViewerEx[] getViewers() {
  ScrollingGraphicalViewerEx[] viewers =
      new ScrollingGraphicalViewerEx[this.viewers.size()];
  // Copies the list into a new array of exact size, so changing the array leaves the internal list
  // untouched.
  this.viewers.toArray(viewers);
  return viewers;
}
public ComponentEditPart getCurrentSelection() {
  return getCurrentSelection(getActiveViewer());
}
/**
 * Returns null for no viewer, an empty or non-structured selection, or a first element that is not
 * a ComponentEditPart. It also returns null when that element is not the primary selection. With
 * several parts selected, only the first is considered.
 */
public ComponentEditPart getCurrentSelection(
    ScrollingGraphicalViewerEx viewer) {
  if (viewer == null)
    return null;
  ISelection selection = viewer.getSelection();
  if (selection == null || selection.isEmpty())
    return null;
  if (!(selection instanceof IStructuredSelection))
    return null;
  Object selectedPart = ((IStructuredSelection)selection).getFirstElement();
  if (!(selectedPart instanceof ComponentEditPart))
    return null;
  ComponentEditPart selectedEditPart = (ComponentEditPart)selectedPart;
  if (selectedEditPart.getSelected() != EditPart.SELECTED_PRIMARY)
    return null;
  return selectedEditPart;
}
public ComponentEditPart getRootEditPart() {
  return getRootEditPart(getActiveViewer());
}
public ComponentEditPart getRootEditPart(ScrollingGraphicalViewerEx viewer) {
  // Returns the first ComponentEditPart among the direct children of the viewer's root edit part,
  // or null if none of them is one.
  EditPart rootEditPart = (EditPart)viewer.getRootEditPart();
  List children = rootEditPart.getChildren();
  Iterator iterator = children.iterator();
  while (iterator.hasNext()) {
    Object editPart = iterator.next();
    if (editPart instanceof ComponentEditPart) {
      return (ComponentEditPart)editPart;
    }
  }
  return null;
}
protected MultiSelectionProvider getMultiSelectionProvider() {
  // Created on the first call and seeded with every existing viewer; after that, addViewer and
  // removeViewer keep it up to date.
  if (this.selectionProvider != null)
    return this.selectionProvider;
  this.selectionProvider = new MultiSelectionProvider(this);
  Iterator i = this.viewers.iterator();
  while (i.hasNext()) {
    ScrollingGraphicalViewerEx viewer = (ScrollingGraphicalViewerEx)i.next();
    this.selectionProvider.addViewer(viewer);
  }
  return this.selectionProvider;
}
public ComponentEditPart getSchemaItem(int x, int y) {
  // Hit-tests the active viewer at (x, y); a hit on any edit part that is not a ComponentEditPart
  // gives null, as does a miss.
  EditPart object = getActiveViewer().findObjectAt(new Point(x, y));
  if (object == null)
    return null;
  if (object instanceof ComponentEditPart)
    return (ComponentEditPart)object;
  return null;
}
public Point toCanvas(int x, int y) {
  return toCanvas(getActiveViewer(), x, y);
}
public Point fromCanvas(int x, int y) {
  return fromCanvas(getActiveViewer(), x, y);
}
public Point toCanvas(ScrollingGraphicalViewerEx viewer, int x, int y) {
  // The conversion works on a new Point that the viewer updates in place, so the arguments are
  // left untouched.
  Point result = new Point(x, y);
  viewer.toCanvas(result);
  return result;
}
public Point fromCanvas(ScrollingGraphicalViewerEx viewer, int x, int y) {
  Point result = new Point(x, y);
  viewer.fromCanvas(result);
  return result;
}
// ----------------------------------------------------------------------------
public IAction getAction(Object key) {return getActionRegistry().getAction(key);}
/**
 * These IActionRegistry methods all delegate to the registry supplied by GraphicalEditor.
 */
public Iterator getActions() {return getActionRegistry().getActions();}
public void registerAction(IAction action) {getActionRegistry().registerAction(action);}
public void removeAction(IAction action) {getActionRegistry().removeAction(action);}
// ----------------------------------------------------------------------------
protected void createActions() {

  // create commands known by this editor
  ActionRegistry actionRegistry = getActionRegistry();
  // Variants of one action class differ only by their flag or mode: ExpandAll and UndoRedo take a
  // boolean, Navigate and Shift take a mode constant.
  actionRegistry.registerAction(new Print(this));
  actionRegistry.registerAction(new ExpandAll(this.navigator, true));
  actionRegistry.registerAction(new ExpandAll(this.navigator, false));
  actionRegistry.registerAction(new Navigate(this.navigator, Navigate.NAVIGATE_CURRENT));
  actionRegistry.registerAction(new Navigate(this.navigator, Navigate.NAVIGATE_PARENT));
  actionRegistry.registerAction(new Navigate(this.navigator, Navigate.NAVIGATE_SCHEMA));
  actionRegistry.registerAction(new Navigate(this.navigator, Navigate.NAVIGATE_BACK));
  actionRegistry.registerAction(new Navigate(this.navigator, Navigate.NAVIGATE_FORWARD));

  actionRegistry.registerAction(new SwitchLayout());

  // The editing actions from here on receive whatever modifier is set when createActions runs.
  actionRegistry.registerAction(new NewChild(this.modifier));
  actionRegistry.registerAction(new NewChildReference(this.modifier));
  actionRegistry.registerAction(new NewSibling(this.modifier));
  actionRegistry.registerAction(new NewSiblingReference(this.modifier));

  actionRegistry.registerAction(new UndoRedo(this.modifier, true));
  actionRegistry.registerAction(new UndoRedo(this.modifier, false));

  actionRegistry.registerAction(new Copy(this.modifier));
  actionRegistry.registerAction(new Cut(this, this.modifier));
  actionRegistry.registerAction(new Paste(this, this.modifier));
  actionRegistry.registerAction(new Delete(this, this.modifier));

  actionRegistry.registerAction(new Shift(this.modifier, Shift.MODE_TOP));
  actionRegistry.registerAction(new Shift(this.modifier, Shift.MODE_UP));
  actionRegistry.registerAction(new Shift(this.modifier, Shift.MODE_DOWN));
  actionRegistry.registerAction(new Shift(this.modifier, Shift.MODE_BOTTOM));

  actionRegistry.registerAction(new Import(this));

  actionRegistry.registerAction(new ImageExport(this, false));
  actionRegistry.registerAction(new ImageExport(this, true));

  // OpenNewEditor gets both the owning multi-page editor and the current modifier.
  actionRegistry.registerAction(new OpenNewEditor(this.multiPageEditor,
                                this.modifier));
}
// ----------------------------------------------------------------------------
}
// ----------------------------------------------------------------------------
