/*
 * Implements each workbench part lifecycle callback by passing an event label and the affected
 * part to the protected trace hook. That hook is empty here, so a subclass gets tracing of
 * activation, bringing to top, closing, deactivation and opening by overriding that one method.
 */
package com.prireren.xmlstudio.swtutils;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Gestion des traces.
 */
public class TraceablePartListener implements IPartListener {

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IPartListener#partActivated(org.eclipse.ui.IWorkbenchPart)
     */
    public void partActivated( IWorkbenchPart wPart ) {
        // Each label is the callback name followed by a comma, so a trace override can append the
        // part's own text after it. The five callbacks differ only in this label.
        trace("partActivated,", wPart);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IPartListener#partBroughtToTop(org.eclipse.ui.IWorkbenchPart)
     */
    public void partBroughtToTop( IWorkbenchPart wPart ) {
        trace("partBroughtToTop,", wPart);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IPartListener#partClosed(org.eclipse.ui.IWorkbenchPart)
     */
    public void partClosed( IWorkbenchPart wPart ) {
        trace("partClosed,", wPart);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IPartListener#partDeactivated(org.eclipse.ui.IWorkbenchPart)
     */
    public void partDeactivated( IWorkbenchPart wPart ) {
        trace("partDeactivated,", wPart);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IPartListener#partOpened(org.eclipse.ui.IWorkbenchPart)
     */
    public void partOpened( IWorkbenchPart wPart ) {
        trace("partOpened,", wPart);
    }
    
    /**
     * Trace l'objet.
     * 
     * @param evt  libellé
     * @param part part concernée
     */
    protected void trace(String evt, IWorkbenchPart part) {
    }
}
