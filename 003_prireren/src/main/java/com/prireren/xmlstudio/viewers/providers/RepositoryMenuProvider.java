/*
 * Builds a right-click context menu for a JFace viewer that holds a single
 * OpenRepositoryResourceAction bound to that viewer. Callers reach one lazily created shared
 * instance through getDefault.
 */
package com.prireren.xmlstudio.viewers.providers;

import com.prireren.xmlstudio.ide.actions.resources.OpenRepositoryResourceAction;
import com.prireren.xmlstudio.ide.actions.viewer.AbstractStructuredViewerAction;
import com.prireren.xmlstudio.swtutils.SWTViewerUtils;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Menu;

public class RepositoryMenuProvider
{
    private static RepositoryMenuProvider instance;

    public static RepositoryMenuProvider getDefault()
    {
        if(instance==null)
            instance=new RepositoryMenuProvider();
        
        return instance;
    }
    
    
    public void createRepositoryViewerMenu(Viewer viewer)
    {
        // A viewer that SWTViewerUtils.isViewerValid rejects gets no menu, and its control keeps
        // whatever menu it had.
        if(!SWTViewerUtils.isViewerValid(viewer))
            return;

        MenuManager popupMenuManager = new MenuManager("#PopupMenu");
        
        AbstractStructuredViewerAction action=null;
        action=new OpenRepositoryResourceAction();
        action.setViewer(viewer);
        popupMenuManager.add(action);
        
        // The menu is created on the viewer's control and installed on it, replacing any menu the
        // control had before.
        Menu menu = popupMenuManager.createContextMenu(viewer.getControl());
        viewer.getControl().setMenu(menu);
    }
}
