package com.prireren.xmlstudio.viewers.navigator;

import com.prireren.xmlstudio.viewers.providers.XmlResourceLabelProvider;
import com.prireren.xmlstudio.viewers.providers.XmlResourceProvider;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceNavigator;

/**
 * Resource navigator with XML-aware content and label providers.
 */
public class XMLResourceNavigator extends ResourceNavigator {

    @Override
    protected void initContentProvider(TreeViewer viewer) {
    	
    	// The base setup runs first, and the XML content provider then replaces whatever content
    	// provider the base class installed.
    	super.initContentProvider(viewer);
        IContentProvider provider = new XmlResourceProvider();
        viewer.setContentProvider(provider);
    }
 
    /**
     * Left empty, so this navigator registers no drag or drop support.
     */
    @Override
    protected void initDragAndDrop(){}
    
    @Override
    protected void initLabelProvider(TreeViewer viewer){
    	// The workbench labels are wrapped with the workbench label decorator, so decorations
    	// still show on XML resources.
    	IDecoratorManager decoratorManager = getPlugin().getWorkbench().getDecoratorManager();
        XmlResourceLabelProvider rovider = new XmlResourceLabelProvider(new WorkbenchLabelProvider(), decoratorManager.getLabelDecorator());
        viewer.setLabelProvider(rovider);
    }
    
    
    // no context menu
    protected void initContextMenu() {}
}
