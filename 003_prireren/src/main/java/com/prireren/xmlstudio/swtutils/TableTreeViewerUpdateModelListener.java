/*
 * Base listener that turns model-change notifications into viewer updates on the UI thread.
 * onModelChanged drops a notification when the viewer lacks a content provider, its control is
 * missing or disposed, or shouldUpdate rejects the change list. Otherwise scheduleUpdate queues
 * doUpdate through asyncExec, and the same viewer checks run again inside the runnable because the
 * viewer can be disposed before it executes. Subclasses supply doUpdate and may narrow
 * shouldUpdate.
 */
package com.prireren.xmlstudio.swtutils;

import com.prireren.eclipse.models.IEditorModelManagerListener;
import com.prireren.eclipse.models.IModelWrapper;

import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.TreeViewer;

public abstract class TableTreeViewerUpdateModelListener implements IEditorModelManagerListener {
    private TreeViewer viewer;
    
    public TableTreeViewerUpdateModelListener(TreeViewer viewer) {
        Assert.isNotNull(viewer);
        this.viewer = viewer;
    }

    public void onModelChanged(IModelWrapper wrapper, List changesDescriptors) {
        if (viewer.getContentProvider() == null) {
        	return; //viewer is disposed
		}
        
        if (viewer.getControl() == null || viewer.getControl().isDisposed()) {
        	return;
        }
        
        if (!shouldUpdate(changesDescriptors)) {
        	return;
        }
        
        scheduleUpdate(wrapper, changesDescriptors);        
    }

    /**
     * Queues an update with a null wrapper and a null change list, so doUpdate must accept both.
     * It skips the guards in onModelChanged and needs a non-null control in order to reach the
     * display.
     */
    public void forceInitialUpdate() {
        scheduleUpdate(null, null);
    }
    
    protected void scheduleUpdate(final IModelWrapper wrapper, final List changesDescriptors) {
        viewer.getControl().getDisplay().asyncExec(new Runnable() {
            public void run() {
                if (viewer.getContentProvider() == null) {
                	return;
                }
                if (viewer.getControl() == null || viewer.getControl().isDisposed()) {
                	return;
                }         
                                
                doUpdate(wrapper, changesDescriptors);
            }
        });
    }
    
    protected boolean shouldUpdate(List changesDescriptors) {
        return true;
    }
    
    protected abstract void doUpdate(IModelWrapper wrapper, List changesDescriptors);
}
