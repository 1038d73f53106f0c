/*
 * Builds the UI actions for a WSDL outline page and a WSDL implication viewer. It provides a
 * context menu on the outline tree with one jump item, forward and back toolbar actions that
 * delegate to the outline page, and three check-box hierarchy actions that call the viewer's
 * setInput. The tree constructor stores only the page and the viewer constructor stores only the
 * viewer, so each create method must be called on an instance built with the target it uses.
 * checkOnlyOne reads all three hierarchy fields, so all three create methods must have run before
 * any hierarchy action is triggered.
 */
package com.prireren.xmlstudio.wsdleditor.actions;

import com.prireren.xmlstudio.wsdleditor.PluginImages;
import com.prireren.xmlstudio.wsdleditor.editor.WsdlEditor;
import com.prireren.xmlstudio.wsdleditor.outline.OutlineConstants;
import com.prireren.xmlstudio.wsdleditor.outline.WsdlOutlinePage;
import com.prireren.xmlstudio.wsdleditor.viewers.WsdlImplicationViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ViewerAction 
{
	private WsdlEditor wsdlEditor;
	WsdlOutlinePage outlinePage;
	WsdlImplicationViewer implicationViewer;
	
	private Menu menu;
	private MenuItem jumpMenuItem;
	private Action wholeHierarchyAction;
	private Action subHierarchyAction;
	private Action superHierarchyAction;
	
	public ViewerAction(WsdlOutlinePage page, Tree tree)
	{
		// With a null tree the constructor returns at once, so neither the page nor a menu is
		// stored.
		if(tree == null)return;
		
		outlinePage = page;
		buildMenu(tree);
		// buildMenu has to run first, because it is what assigns the menu field attached here.
		tree.setMenu(menu);
	}
	
	public ViewerAction(WsdlImplicationViewer viewer)
	{
		implicationViewer = viewer;
	}
	
	private void buildMenu(Tree tree)
	{		
		// The menu is parented to the tree and holds a single push item.
		menu = new Menu(tree);
		{
			jumpMenuItem = new MenuItem(menu, SWT.PUSH);
			jumpMenuItem.setText(OutlineConstants.JUMP_TO_PAGE);
			jumpMenuItem.addListener(SWT.Selection, new Listener() 
			{
				public void handleEvent(Event e) 
				{
					outlinePage.jumpToPage();
				}
			});
		}
	}
	
	public MenuItem getJumpMenu()
	{
		return jumpMenuItem;
	}
	
	/**
	 * Resolves a plugin-relative image path, such as "viewer/hierarchyViewer/sub_co.gif", through
	 * the PluginImages singleton.
	 */
	public ImageDescriptor getImageDescriptor(String name)
	{
		return PluginImages.getDefault().getImageDescriptor(name);
	}
	
	public Action createForwardAction()
	{
		Action fwAction = new Action("forwardNav", Action.AS_PUSH_BUTTON) 
		{
			public void run() 
			{
				outlinePage.forward();
			}
		};
		fwAction.setToolTipText(OutlineConstants.TOOL_TIP_FW);
		// Uses the workbench's shared forward icon rather than a plugin image.
		fwAction.setImageDescriptor(PlatformUI.getWorkbench()
	  								.getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_FORWARD));
		return fwAction;
	}
	
	public Action createBackwardAction()
	{
		Action backAction = new Action("backNav", Action.AS_PUSH_BUTTON) 
		{
			public void run() 
			{
				outlinePage.back();
			}
		};
		backAction.setToolTipText(OutlineConstants.TOOL_TIP_BW);
		backAction.setImageDescriptor(PlatformUI.getWorkbench()
		  								.getSharedImages().getImageDescriptor(ISharedImages.IMG_TOOL_BACK));
		return backAction;
	}
	
	public Action createWholeHierarchyAction()
	{
		// This field is compared by identity in checkOnlyOne, so it must hold this same instance.
		wholeHierarchyAction = new Action("whole", Action.AS_CHECK_BOX) 
		{
			public void run() 
			{
				// JFace has already toggled this check box by the time run is called, so
				// checkOnlyOne sees the new state; the viewer input is reset afterwards either
				// way.
				checkOnlyOne(this);
				implicationViewer.setInput(null, null, null);
			}
		};
		wholeHierarchyAction.setToolTipText(OutlineConstants.TOOL_TIP_WHOLE_HIERARCHY);
		// Only this action starts checked, so the group begins with exactly one selection.
		wholeHierarchyAction.setChecked(true);
		wholeHierarchyAction.setImageDescriptor(getImageDescriptor("viewer/hierarchyViewer/hierarchy_co.gif"));
		return wholeHierarchyAction;
	}
	
	public Action createSubHierarchyAction()
	{
		subHierarchyAction = new Action("sub", Action.AS_CHECK_BOX) 
		{
			public void run() 
			{
				checkOnlyOne(this);
				implicationViewer.setInput(null, null, null);
			}
		};
		subHierarchyAction.setToolTipText(OutlineConstants.TOOL_TIP_SUB_HIERARCHY);
		subHierarchyAction.setChecked(false);
		subHierarchyAction.setImageDescriptor(getImageDescriptor("viewer/hierarchyViewer/sub_co.gif"));
		return subHierarchyAction;
	}

	public Action createSuperHierarchyAction()
	{
		superHierarchyAction = new Action("super", Action.AS_CHECK_BOX) 
		{
			public void run() 
			{
				checkOnlyOne(this);
				implicationViewer.setInput(null, null,null);
			}
		};
		superHierarchyAction.setToolTipText(OutlineConstants.TOOL_TIP_SUPER_HIERARCHY);
		superHierarchyAction.setChecked(false);
		superHierarchyAction.setImageDescriptor(getImageDescriptor("viewer/hierarchyViewer/super_co.gif"));
		return superHierarchyAction;
	}
	
	// Keeps the hierarchy actions mutually exclusive, with at least one checked
	private void checkOnlyOne(Action action)
	{
		// Example: whole is checked and the user clicks whole again, so all three are now
		// unchecked; whole is re-checked and the method returns, which keeps one option always
		// selected.
		if(wholeHierarchyAction.isChecked() == false && 
		   subHierarchyAction.isChecked() == false && 
		   superHierarchyAction.isChecked() == false)
		{
			action.setChecked(true);
			return;
		}
		
		// Example: whole is checked and the user clicks sub, so both are checked; this chain
		// matches sub and unchecks whole and super.
		if(action == wholeHierarchyAction)
		{
			subHierarchyAction.setChecked(false);
			superHierarchyAction.setChecked(false);
		};
		if(action == subHierarchyAction)
		{
			wholeHierarchyAction.setChecked(false);
			superHierarchyAction.setChecked(false);
		};
		if(action == superHierarchyAction) 
		{
			wholeHierarchyAction.setChecked(false);
			subHierarchyAction.setChecked(false);
		};
	}
	
}
