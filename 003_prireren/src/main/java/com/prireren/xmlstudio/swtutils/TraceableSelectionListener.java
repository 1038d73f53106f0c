package com.prireren.xmlstudio.swtutils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * Classe traçable.
 */
public abstract class TraceableSelectionListener implements SelectionListener, Listener {


    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected( SelectionEvent ev )  { /* nothing to do*/ }

    /**
     * Fonction typique.
     * 
     * @param evt ev.
     */
    protected void onSelected(
            Event evt
            ) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event) */
    public void handleEvent( Event event ) {
        // Null events are ignored. Only Selection events reach onSelected, which does nothing
        // unless overridden. The typed SelectionListener methods are no-ops, so only the untyped
        // Listener path calls onSelected.
        if ( event == null ) return;
        switch (event.type) {
            case SWT.Selection:
                onSelected(event);
                break;
            default:
                // Nothing to do
                break;
        }

    }


    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected( SelectionEvent ev )  { /* nothing to do*/ }


    /**
     * Ajout simple.
     * 
     * @param wid    widget
     * @param leList ecouteur
     */
    public static void installListener(Widget wid, Listener leList)  {
        // Registers for SWT.Selection. Removal needs the same listener instance.
        SWTViewerUtils.addControlListener(wid, SWT.Selection, leList);
    }

    /**
     * Retrait simple.
     * 
     * @param wid    widget
     * @param leList ecouteur
     */
    public static void uninstallListener(Widget wid, Listener leList)  {
        SWTViewerUtils.removeControlListener(wid, SWT.Selection, leList);
    }

}
