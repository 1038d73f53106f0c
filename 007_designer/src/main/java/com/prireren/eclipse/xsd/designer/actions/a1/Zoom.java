package com.prireren.eclipse.xsd.designer.actions.a1;

import com.prireren.eclipse.xsd.designer.editors.e1.IXSDEditorListener;
import com.prireren.eclipse.xsd.designer.editors.e1.ScrollingGraphicalViewerEx;
import com.prireren.eclipse.xsd.designer.editors.e1.XSDEditorAbstract;

import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;

public class Zoom extends ContributionItem 
                  implements ZoomListener {
    /**
     * The wide placeholder only sizes the tool item in createControl, before real levels are
     * loaded.
     */
    protected String defaultText = "8888%";
    protected Combo zoomCombo = null;
    protected ToolItem toolItem = null;
    protected org.eclipse.ui.IPartService partService = null;
    protected org.eclipse.ui.IPartListener partListener = null;
    protected XSDEditorAbstract editor = null;
    protected IXSDEditorListener editorListener = null;
    protected ZoomManager zoomManager = null;
    /**
     * Guards against re-entry. Setting the combo's items or text fires the ModifyListener, which
     * would otherwise push that text back to the zoom manager.
     */
    protected boolean updating = false;

	/**
	 * Array of zoom levels (as doubles)
	 */
	protected static final double[] ZOOM_LEVELS = new double[] {
		0.10,
		0.25,
		0.50,
		1.00,
		1.50,
		2.00,
		3.00,
		4.00,
		5.00 };
	
    public Zoom(XSDEditorAbstract editor, IPartService partService){      
        super("org.eclipse.gef.zoom_widget");
        this.partService = partService;
        this.editor = editor;
        // Every part activation re-reads the zoom manager from the newly active part.
        partService.addPartListener(partListener = new IPartListener() {
            public void partActivated(IWorkbenchPart part) {
                refresh(part);
            }
            public void partBroughtToTop(IWorkbenchPart part) {
            }
            public void partClosed(IWorkbenchPart part) {
            }
            public void partDeactivated(IWorkbenchPart part) {
            }
            public void partOpened(IWorkbenchPart part) {
            }
            
        });
        // A viewer switch inside the editor fires no part activation, so the combo is refreshed
        // here as well.
        editor.addEditorListener(editorListener = new IXSDEditorListener(){
            public void onActiveViewerChanged(ScrollingGraphicalViewerEx viewer) {
                refresh(Zoom.this.partService.getActivePart());
            }
        });
        refresh(partService.getActivePart());
    }

    public void refresh(IWorkbenchPart part){
        // A part without the ZoomManager adapter yields null, which clears and disables the combo.
        Object adapter = part.getAdapter(ZoomManager.class);
        setZoomManager((ZoomManager)adapter);
    }

    private void applyZoomText() {
        if (zoomManager == null)
            return;
        final String newZoom = zoomCombo.getText();
        final ZoomManager finalManager = zoomManager;
        // setZoomAsText is deferred until the modify event has finished. The text and manager are
        // captured now, so a later manager change does not redirect it.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                finalManager.setZoomAsText(newZoom);
            }
        });
    }
    
    /**
     * Does nothing while an update is running, before the combo exists, or after it is disposed.
     */
    void refreshCombo() {
        if (updating)
            return;
        if (zoomCombo == null || zoomCombo.isDisposed())
            return;
        updating = true;
        try {
            if (zoomManager == null) {
                zoomCombo.setEnabled(false);
                zoomCombo.removeAll();
            } else {
                // The levels are reapplied on each refresh, so every manager uses ZOOM_LEVELS.
                zoomManager.setZoomLevels(ZOOM_LEVELS);
                zoomCombo.setItems(zoomManager.getZoomLevelsAsText());
                String newZoom = getZoomManager().getZoomAsText();
                int index = zoomCombo.indexOf(newZoom);
                if (index != -1) {
                    zoomCombo.select(index);
                } else {
                    // A zoom that is not among the levels is shown as free text.
                    zoomCombo.setText(newZoom);
                }
                zoomCombo.setEnabled(true);
            }
        } catch (SWTException exception) {
            //On the GTK platform the SWTException is ignored.
            if (!SWT.getPlatform().equals("gtk"))
                throw exception;
        }
        updating = false;
    }
    
	/**
	 * Sets the zoom manager for the zoom combo's indicator display.
	 * Passing in null will clear the display and disable the combo.
	 * @param zoomMgr to use
	 */
	public void setZoomManager(ZoomManager zoomMgr) {
		// Ignoring the same manager avoids registering this listener twice.
		if (zoomManager == zoomMgr) {
			return;
		}
		if (zoomManager != null) {
			zoomManager.removeZoomListener(this);
		}
		zoomManager = zoomMgr;
		// The combo is rebuilt before listening, so zoomChanged never runs against stale items.
		refreshCombo();
		if (zoomMgr != null) {
			zoomMgr.addZoomListener(this);
		}
	}

	/**
	 * Returns the <code>ZoomManager</code> for this contribution item
	 * @return the ZoomManager
	 */
	public ZoomManager getZoomManager() {
		return zoomManager;
	}
	
    protected Control createControl (Composite parent) {
        zoomCombo = new Combo(parent,SWT.DROP_DOWN);
        zoomCombo.addSelectionListener (new SelectionListener(){
            public void widgetDefaultSelected (SelectionEvent se) {
            }
            public void widgetSelected (SelectionEvent se) {
            }
		});

        zoomCombo.addModifyListener (
			new ModifyListener () {
				public void modifyText (ModifyEvent event) {
				    if (updating)return;
				    updating = true;
		            applyZoomText();
		            updating = false;
				}
			}
		);
		
        zoomCombo.addFocusListener (
			new FocusListener () {
				public void focusGained (FocusEvent event) {
				}
				public void focusLost (FocusEvent event) {
				    refreshCombo();
				}
			}
		);
		
		zoomCombo.addDisposeListener(
			new DisposeListener () {
				public void widgetDisposed (DisposeEvent event) {
					// Disposing the combo also disposes this contribution item.
					dispose();
				}
			}
		);
		
        // Set so that writing the placeholder text does not trigger applyZoomText.
        updating = true;
        zoomCombo.setText(defaultText);
        if (SWT.getPlatform().equals("gtk")) //$NON-NLS-1$
            zoomCombo.setItems(new String [] {defaultText});
        // toolItem must already exist, which holds only when this is called through fill.
        toolItem.setWidth(computeWidth(zoomCombo));
        updating = false;
        refreshCombo();
        org.eclipse.ui.PlatformUI.getWorkbench().getHelpSystem().setHelp(zoomCombo, "com.prireren.axep.help.designer_page_context");
        return zoomCombo;
    }

    public void fill(ToolBar parent, int index) {
    	// A separator tool item is used here to host the combo control.
    	toolItem = new ToolItem(parent,SWT.SEPARATOR,index);
		// The tool bar disposes the combo, and so this item, also when it only hides the item;
		// the listeners dispose let go of are taken up again when it shows the item once more.
		partService.addPartListener(partListener);
		editor.addEditorListener(editorListener);
		refresh(partService.getActivePart());
		Control control = createControl(parent);
		toolItem.setControl(control);
    }

    /**
     * Computes the Combo's container width based on
     * the Combo's width.
     * @param control the combo control
     * @return the preferred width of the control
     */
    protected int computeWidth(Control control) {
        return control.computeSize(SWT.DEFAULT,SWT.DEFAULT,true).x;
    }

    /**
     * Lets go of the part, editor and zoom listeners, so that the item is no longer reachable
     * from them.
     */
    public void dispose() {
        partService.removePartListener(partListener);
        editor.removeEditorListener(editorListener);
        setZoomManager(null);
    }

    public void zoomChanged(double zoom) {
        // Skips the refresh while the combo has focus, so text the user is typing is not
        // overwritten, and while there is no live combo to refresh.
        if (zoomCombo != null && !zoomCombo.isDisposed() && !zoomCombo.isFocusControl())
            refreshCombo();
    }
}
