/*
 * Static helpers for the schema diagram UI. They cover label, key and style tables, opening or
 * reusing the diagram editor for a URI, message dialogs on the active shell, style-key lookup,
 * help context wiring, and running work on the UI thread. The tables are parallel arrays that must
 * stay index-aligned: STYLE_TITLES, STYLE_COMBO_TITLES, STYLE_KEYS, ELSTYLES and the private
 * STYLE_IDS all list brief, short and full in that order, and FILTER_LABELS pairs with FILTER_ID.
 */
package com.prireren.eclipse.uml4xsd;

import com.prireren.eclipse.uml4xsd.eviewer.ElementStyle;
import com.prireren.eclipse.uml4xsd.layout.ILayoutRegistry;
import com.prireren.eclipse.uml4xsd.layout.LayoutManagerRegistry;
import com.prireren.eclipse.uml4xsd.utils.ObjectHelper;
import com.prireren.xmlstudio.ide.editors.URIEditorInput;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;

import java.util.Arrays;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class UIUtils {
	

	public static final String FILTER_LABELS[]=new String[]{
		UmlMessages.getString("menu.filter.deps"),
		UmlMessages.getString("menu.filter.nested"),
		UmlMessages.getString("menu.filter.stype")};
	public static final String FILTER_ID[]=new String[]{
		"Dependencies",
		"Nested"	,
		"Simple Types"	};
		
	public static final String TITLE_PLUGIN = UmlMessages.getString("editor.title");
	public static final String MSG_ERROR_OPENING_SCHEMA = UmlMessages.getString("editor.doc.error1");
	public static final String MSG_ERROR_SCHEMA_VALIDATION = UmlMessages.getString("editor.doc.openerror");
	
	public static final ElementStyle STYLE_FULL = new ElementStyle(ElementStyle.ELEMET_FORM_FULL);
	public static final ElementStyle STYLE_BRIEF = new ElementStyle(ElementStyle.ELEMET_FORM_BRIEF);
	public static final ElementStyle STYLE_SHORT = new ElementStyle(ElementStyle.ELEMET_FORM_SHORT);
	
	public static final String STYLE_TITLES[]= new String [] { 	
		UmlMessages.getString("menu.style.brief"),		
		UmlMessages.getString("menu.style.short"),	
		UmlMessages.getString("menu.style.full") };
	
	public static final String STYLE_COMBO_TITLES[]= new String[] { 		
		UmlMessages.getString("combo.style.brief"),	
		UmlMessages.getString("combo.style.short"),		
		UmlMessages.getString("combo.style.full")	};
	
	public static final String STYLE_KEYS[]= new String [] {			
			"style.brief",		
			"style.short",	
			"style.full",
			};

	/**
	 * UmlContextMenuProvider uses STYLE_TITLES[i] as the menu label for ELSTYLES[i], so reordering
	 * one array without the other mislabels the menu.
	 */
	public static final ElementStyle ELSTYLES[] =
			new ElementStyle[] { UIUtils.STYLE_BRIEF, UIUtils.STYLE_SHORT ,UIUtils.STYLE_FULL };
	
	
	public static final int COLOR_IDS[]=new int[] {		
		SWT.COLOR_BLACK, SWT.COLOR_BLUE, SWT.COLOR_CYAN, SWT.COLOR_DARK_BLUE, SWT.COLOR_DARK_CYAN, SWT.COLOR_DARK_GRAY, SWT.COLOR_DARK_GREEN, SWT.COLOR_DARK_MAGENTA, SWT.COLOR_DARK_RED, SWT.COLOR_DARK_YELLOW, SWT.COLOR_GRAY, SWT.COLOR_GREEN, SWT.COLOR_MAGENTA, SWT.COLOR_RED, SWT.COLOR_WHITE, SWT.COLOR_YELLOW
	};
	
	public static final RGB RGB_DUMMY = new RGB(0,0,0);	
	
	
	/**
	 * A null uri goes to the IllegalArgumentException branch and shows the opening-error message;
	 * a PartInitException shows its own message instead.
	 */
	public static void loadFromURL(String uri) {
		IEditorPart editorPart = null;
		try {
			if (uri==null) throw new IllegalArgumentException();
		    URIEditorInput editorInput = new URIEditorInput(uri, true);
			IWorkbenchPage page = getWorkbenchPage();		
			editorPart = findEditor(page ,editorInput); 
			if (editorPart==null) {
				page.openEditor(editorInput, Uml4XsdPlugin.UML_EDITOR_ID );			
			} else {
				// The editor shows the same resource through a different, non-equal input, so it
				// is reloaded with the new input; openEditor with its current input then brings it
				// to the front.
				if (!editorInput.equals(editorPart.getEditorInput())) {
					((UmlEViewer)editorPart).reload(editorInput);
					page.openEditor(editorPart.getEditorInput(), Uml4XsdPlugin.UML_EDITOR_ID );
				} else {
					// The input is equal, so openEditor with the existing input only activates
					// that editor and creates no second one.
					page.openEditor(editorPart.getEditorInput(), Uml4XsdPlugin.UML_EDITOR_ID );
				}
			}
		} catch (PartInitException ep) {			
			UIUtils.showErrorMessage(ep.getMessage());		
		} catch (IllegalArgumentException ei) {
			UIUtils.showErrorMessage(MSG_ERROR_OPENING_SCHEMA);			
		}				
	}
	
	/**
	 * Only editors that are already instantiated are checked, because getEditor(false) does not
	 * restore them. Inputs of other types are skipped.
	 */
	protected static IEditorPart findEditor(IWorkbenchPage page ,URIEditorInput editorInput) {
		IEditorReference references[] = page.getEditorReferences();
		for (int xi=0;xi<references.length;xi++) {
			IEditorPart   existing = references[xi].getEditor(false);			
			if (existing==null) continue;
			if (ObjectHelper.isSafeInstanceOf(existing.getEditorInput(), URIEditorInput.class)) {
				URIEditorInput ex = (URIEditorInput) existing.getEditorInput();
			    // Editors are matched by resource URL rather than by input equality, so the first
			    // open editor for the same resource is returned even when its input differs.
			    if (EclipseResourceUtils.compareResourceURL(editorInput.getURL(),ex.getURL()))
					return existing;
			}
		}		
		return null;
	}
	
	public static void showErrorMessage(String message) {
		MessageDialog.openError(getActiveWorkbenchShell(),TITLE_PLUGIN, message);
	}
	
	public static boolean showNotifyMessage(String message) {
		return MessageDialog.openConfirm(getActiveWorkbenchShell(),TITLE_PLUGIN, message);
	}
	
	public static boolean showQuestionMessage(String message) {
		return MessageDialog.openQuestion(getActiveWorkbenchShell(),TITLE_PLUGIN, message);
	}
	
	/**
	 * getActiveWorkbenchWindow returns null outside the UI thread or when no window is active; the
	 * fallback then uses the window of the first page found.
	 */
	public static Shell  getActiveWorkbenchShell() {
		IWorkbench workBench =Uml4XsdPlugin.getDefault().getWorkbench();
		IWorkbenchWindow activeWindow = workBench.getActiveWorkbenchWindow();
		if (activeWindow != null) {
			return activeWindow.getShell();
		}
		return getWorkbenchPage().getWorkbenchWindow().getShell();
	}	
    
	/**
	 * Scans the windows in order and returns the first page of the first window that has any
	 * pages; returns null when no window has a page.
	 */
	public static IWorkbenchPage getWorkbenchPage() {				
		IWorkbench workBench =Uml4XsdPlugin.getDefault().getWorkbench(); 
		IWorkbenchWindow[] ws=workBench.getWorkbenchWindows();
		for (int xi=0;ws!=null && xi<ws.length;xi++) {			
			IWorkbenchPage _pages[] = ws[xi].getPages();
			if (_pages!=null && 0< _pages.length) {
				return _pages[0];
			}
		}
		return null;
	}	
	
	public static URIEditorInput createEditorInput(IResource res) {
		return new URIEditorInput(EclipseResourceUtils.resolveResourceURI(res));
	}
	
	public static ILayoutRegistry getLayoutManager()
	{
		return LayoutManagerRegistry.getInstance();
	}
	
	// style ids in the order of STYLE_KEYS
	private static int STYLE_IDS[]=new int[] { 	
			 ElementStyle.ELEMET_FORM_BRIEF,					
			 ElementStyle.ELEMET_FORM_SHORT,	
			 ElementStyle.ELEMET_FORM_FULL	};
	
	/**
	 * Looks up the key's index in STYLE_KEYS and returns the id at the same index in STYLE_IDS;
	 * for example, "style.short" is at index 1 and gives ELEMET_FORM_SHORT, while null or an
	 * unknown key gives ELEMET_FORM_FULL.
	 */
	public static int getStyleID(String styleKey) {
		if (styleKey==null) return  ElementStyle.ELEMET_FORM_FULL;
		int eidx = Arrays.asList(STYLE_KEYS).indexOf(styleKey);
		if (eidx<0 || eidx>= STYLE_IDS.length) return  ElementStyle.ELEMET_FORM_FULL;
		return STYLE_IDS [eidx];
	}
	
	public static void setHELPContext(IAction action,String id) {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(action,id);
	}
	
	public static void setHELPContext(Control control,String id) {
	    PlatformUI.getWorkbench().getHelpSystem().setHelp(control,id);
	}
	
	/**
	 * Waits for the given number of milliseconds; any exception from the sleep, including an
	 * interrupt, is caught and ignored.
	 */
	public static void sleepSafe(int millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception ex){
		}
	}

	/**
	 * A null part, or a part with no site, is ignored; the close goes through update, so when a
	 * window exists it is queued on the UI thread and happens after this method returns.
	 */
	public static void closeEditor(final IEditorPart part,final boolean save) {
	    if (part==null) return;
	    if (part.getSite()==null) return;
	    update(new Runnable() {
	        public void run() {
	            part.getSite().getPage().closeEditor(part,save);
	            
	        }         
	    });
	}
	
	
	/**
	 * When at least one workbench window exists, the runnable is queued with asyncExec on the
	 * first window's display and runs later on the UI thread; when there are no windows, it runs
	 * at once on the calling thread.
	 */
	public static void update(final Runnable runnable) {
	    IWorkbench workBench = PlatformUI.getWorkbench();
	    IWorkbenchWindow[] ws = workBench.getWorkbenchWindows();
	    boolean simpleExec =(ws==null || ws.length<=0);
	    if (!simpleExec) {
		    Shell shell = ws[0].getShell();
		    Display display = shell.getDisplay();
		    display.asyncExec(runnable);
	    } else {
	        runnable.run();
	    }
	}
	
}
