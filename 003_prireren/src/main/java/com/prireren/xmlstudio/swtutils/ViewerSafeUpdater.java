package com.prireren.xmlstudio.swtutils;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;

/**
 * Sécurise un viewer  pour tous les accès 
 * difficiles (notamment à partir d'un autre thread
 * que celui d'affichage)
 */
public class ViewerSafeUpdater implements Runnable {

    /** viewer. */
    private Viewer viewer;
    
    /**
     * Constructeur.
     */
    public ViewerSafeUpdater() {
        super();
    }
    
    /**
     * Définit le viewer.
     * 
     * @param viewerIn Le Viewer à définir
     */
    public synchronized void setViewer(Viewer viewerIn) {
        viewer = viewerIn;
    }
    
    /**
     * demande une mise à jour (asynchrone, via un exec).
     */
    public void refreshViewer() {
        // The refresh is posted asynchronously with this object as the runnable, so each call
        // queues one more refresh.
        Viewer current = viewer;
        if (current != null) {
            Control control = current.getControl();
            if ( control == null || control.isDisposed()) 
                return;
            control.getDisplay().asyncExec(this);
        }
    }
    
    /**
     * {@inheritDoc}
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // dispose() may clear the viewer before a queued run executes.
        if (viewer== null) 
            return;
        viewer.refresh();
    }

    /**
     * Nettoyage.
     */
    public void dispose() {
        viewer = null;
    }
}
