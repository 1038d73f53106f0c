/*
 * Base class for editor pages that live inside a multi-page editor and carry their own tool bar
 * and action registry. The registry is created on first request, handed out through getAdapter
 * when IActionRegistry is asked for, and dropped on dispose. createToolBarArea builds a flat,
 * right-aligned tool bar, lets subclasses fill it through contributeToolBar, and keeps the manager
 * so that refreshToolBar can redraw it later. handleSelection, contributeToolBar and
 * getActiveViewer are empty hooks for subclasses to fill in.
 */
package com.prireren.eclipse.xmleditor.treeeditor;

import com.prireren.xmlstudio.ide.editors.AbstractMultipageEditorPart;
import com.prireren.xmlstudio.ide.editors.IActionRegistry;
import com.prireren.xmlstudio.ide.utils.SimpleActionRegistry;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.views.framelist.FrameList;
import org.eclipse.ui.views.framelist.TreeViewerFrameSource;

public abstract class AbstractCompositeEditorPage extends AbstractMultipageEditorPart implements IAdaptable {
	private ToolBarManager toolBarManager;
	private SimpleActionRegistry actionRegistry;

	/**
	 * Constructor for AbstractCompositeEditorPage.
	 * @param multiPageEditor
	 */
	public AbstractCompositeEditorPage(IEditorPart multiPageEditor) {
		super(multiPageEditor);
	}

	/**
	 * Lazily created, so every call returns the same instance until dispose clears the field. A
	 * call after dispose builds a fresh registry.
	 */
	protected IActionRegistry getActionRegistry() {
		if(actionRegistry != null) {
		  return actionRegistry;
		}
		actionRegistry = new SimpleActionRegistry();
		return actionRegistry;
	}

	/**
	 * Margins of zero and END alignment keep the tool bar tight against the right edge of the
	 * parent. refreshToolBar has no effect until this method has run.
	 */
	protected void createToolBarArea(Composite parent) {
		Composite toolBarArea = new Composite(parent, SWT.NONE);
		GridLayout tagLayout = new GridLayout();
		tagLayout.marginHeight = 0;
		tagLayout.marginWidth = 0;
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		toolBarArea.setLayoutData(gd);
		toolBarArea.setLayout(tagLayout);
		
		toolBarManager = new ToolBarManager(SWT.FLAT | SWT.RIGHT);
		toolBarManager.createControl(toolBarArea);
		contributeToolBar(toolBarManager);
		// Passing true forces a full update, so the items contributed just above are actually
		// created in the control.
		toolBarManager.update(true);
	}
	protected void contributeToolBar(ToolBarManager tbManager) {
		
	}
	
	protected FrameList createFrameList(TreeViewer viewer) {
		TreeViewerFrameSource source = new TreeViewerFrameSource(viewer);
		FrameList frameList = new FrameList(source);
		// The source must also be connected to the frame list, so that frame changes are applied
		// back to the tree viewer.
		source.connectTo(frameList);
		return frameList;
	}

	protected void handleSelection(ISelection selection) {
		
	}
	protected Viewer getActiveViewer() {
		return null;
	}
	/**
	 * Does nothing before createToolBarArea has created the manager.
	 */
	protected void refreshToolBar() {
		if(toolBarManager == null) {
			return;
		}
		toolBarManager.update(true);
	}
	/**
	 * Requests for IActionRegistry go to the lazily created registry, and every other adapter type
	 * is left to the superclass.
	 */
	public Object getAdapter(java.lang.Class adapter) {
		if (IActionRegistry.class.equals(adapter)) {
			return getActionRegistry();
		}
		return super.getAdapter(adapter);
	}
	public void dispose() {
		actionRegistry = null;
		super.dispose();
	}

}
