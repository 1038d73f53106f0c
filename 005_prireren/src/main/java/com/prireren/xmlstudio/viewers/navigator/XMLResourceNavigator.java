/*
 * Shows the workspace as a multi-select tree in a view, with content from XmlResourceProvider and
 * labels from a WorkbenchLabelProvider wrapped with the workbench label decorator.
 * createPartControl builds the viewer, runs the init hooks, sets the workspace root as input and
 * makes the viewer the site's selection provider. Opening a file element opens it in an editor on
 * the current page.
 */
package com.prireren.xmlstudio.viewers.navigator;

import com.prireren.xmlstudio.ide.MessageManager;
import com.prireren.xmlstudio.viewers.providers.XmlResourceLabelProvider;
import com.prireren.xmlstudio.viewers.providers.XmlResourceProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IDecoratorManager;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;

/**
 * Resource navigator with XML-aware content and label providers.
 */
public class XMLResourceNavigator extends ViewPart {

    private TreeViewer viewer;

    /**
     * A tree over the workspace root; opening a file shows it in its editor.
     */
    public void createPartControl(Composite parent) {
        // SWT.MULTI lets several resources be selected, but the open handler below acts only on
        // the first element of the selection.
        viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        initContentProvider(viewer);
        initLabelProvider(viewer);
        initDragAndDrop();
        initContextMenu();
        // The input is set only after the content and label providers are installed, because the
        // viewer asks those providers for children and labels as soon as it has input.
        viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
        getSite().setSelectionProvider(viewer);
        viewer.addOpenListener(new IOpenListener() {
            public void open(OpenEvent event) {
                Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
                // Folders, projects and any other element that is not a file are ignored on open.
                if (!(element instanceof IFile))
                    return;
                try {
                    IDE.openEditor(getSite().getPage(), (IFile) element);
                } catch (PartInitException e) {
                    // An editor that fails to open is reported through MessageManager as an error
                    // message, so the exception does not leave the listener.
                    MessageManager.getDefault().showErrorMessage(e.getMessage());
                }
            }
        });
    }

    public void setFocus() {
        viewer.getControl().setFocus();
    }

    protected void initContentProvider(TreeViewer viewer) {
        IContentProvider provider = new XmlResourceProvider();
        viewer.setContentProvider(provider);
    }
 
    protected void initDragAndDrop(){}
    
    protected void initLabelProvider(TreeViewer viewer){
    	IDecoratorManager decoratorManager = PlatformUI.getWorkbench().getDecoratorManager();
        XmlResourceLabelProvider labelProvider = new XmlResourceLabelProvider(new WorkbenchLabelProvider(), decoratorManager.getLabelDecorator());
        viewer.setLabelProvider(labelProvider);
    }
    
    
    // no context menu
    protected void initContextMenu() {}
}
