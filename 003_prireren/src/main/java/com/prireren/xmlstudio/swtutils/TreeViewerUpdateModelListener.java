/*
 * Listens for model changes and replays them on the tree viewer's display thread. onModelChanged
 * skips viewers that have no content provider or a missing or disposed control, then asks
 * shouldUpdate, and scheduleUpdate queues doUpdate through asyncExec. Subclasses supply doUpdate
 * and may override shouldUpdate, which accepts every change here. forceInitialUpdate queues
 * doUpdate with a null model and null changes.
 */
package com.prireren.xmlstudio.swtutils;

import com.prireren.eclipse.models.IEditorModelManagerListener;
import com.prireren.eclipse.models.IModelWrapper;

import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.TreeViewer;

public abstract class TreeViewerUpdateModelListener implements IEditorModelManagerListener {
    
    private TreeViewer viewer;
    
    public TreeViewerUpdateModelListener(TreeViewer viewer) {
        Assert.isNotNull(viewer);
        this.viewer = viewer;
    }
    
    public void onModelChanged(IModelWrapper model, List changes) {
        if (viewer.getContentProvider() == null)
            return;
        
        if (viewer.getControl() == null || viewer.getControl().isDisposed())
            return;
        
        if (!shouldUpdate(changes))
            return;
                        
        scheduleUpdate(model, changes);            
    }
    
    public void forceInitialUpdate() {
        scheduleUpdate(null, null);
    }

    protected void scheduleUpdate(final IModelWrapper model, final List changes) {
        viewer.getControl().getDisplay().asyncExec(new Runnable() {
            public void run() {
                // The checks are repeated because the runnable runs later. By then dispose may
                // have cleared viewer, or the control may have been disposed.
                if (viewer == null)
                    return;
                
                if (viewer.getContentProvider() == null)
                    return;
                
                if (viewer.getControl() == null || viewer.getControl().isDisposed())
                    return;
                
                doUpdate(model, changes);
            }
        });
    }
    
    protected boolean shouldUpdate(List changes) {
        return true;
    }
    
    abstract protected void doUpdate(IModelWrapper model, List changes);

    /* (non-Javadoc)
     * @see com.prireren.eclipse.models.IEditorModelManagerListener#dispose()
     */
    public void dispose() {
        viewer = null;
    }

}
