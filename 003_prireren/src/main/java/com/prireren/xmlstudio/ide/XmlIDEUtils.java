/*
 * Wraps Eclipse workbench chores for the XML editor: finding the active window, shell and editor,
 * posting work to the UI thread, picking files through an SWT dialog, opening editors and showing
 * a registration prompt. Most helpers start from getActiveWorkbenchWindow and give back null,
 * false or nothing as soon as a window, page, shell or display in that chain is missing. One
 * lazily made clipboard feeds a text-to-DOM cache held in two static fields. updateClipboardCache
 * refreshes that cache only when the clipboard text's hash changes, and getClipboardNodeFromText
 * reads it.
 */
package com.prireren.xmlstudio.ide;

import com.prireren.core.utils.StringUtils;
import com.prireren.core.utils.io.LocationManager;
import com.prireren.eclipse.models.content.XmlContentTypeRegistry;
import com.prireren.xml.factories.XMLSerializerUtils;
import com.prireren.xmlstudio.ide.dnd.DOMNodeLocalSelectionTransfer;
import com.prireren.xmlstudio.ide.utils.EclipseResourceUtils;
import com.prireren.xmlstudio.ide.utils.InputSourceUtils;
import com.prireren.xmlstudio.ide.utils.SelectionUtils;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.ide.DialogUtil;
import org.w3c.dom.Node;

/**
 * IDE Utility operations
 */
public class XmlIDEUtils {

    public static int getDocumentMaxSize() {
        return 50000;
    }

    /**
     * Goes through the plugin's workbench; the result is null when no workbench window is active,
     * for example when called off the UI thread.
     */
    public static IWorkbenchWindow getActiveWorkbenchWindow() {
        XmlStudioPlugin plugin = XmlStudioPlugin.getDefault();
        IWorkbench workbench = plugin.getWorkbench();
        IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        return window;
    }

    public static Shell getActiveWorkbenchShell() {
        IWorkbenchWindow window = getActiveWorkbenchWindow();
        if (window != null) {
            return window.getShell();
        }
        return null;
    }

    /**
     * Queues r with asyncExec on the active shell's display and returns at once. The call is
     * dropped silently when there is no active shell, r is null, or the display is gone or
     * disposed, so callers cannot tell whether r will run.
     */
    public static void runSafe(Runnable r) {
        Shell activeShell = XmlIDEUtils.getActiveWorkbenchShell();
        if (activeShell == null || r == null) {
            return;
        }
        if (activeShell.getDisplay() == null) {
            return;
        }
        if (activeShell.getDisplay().isDisposed()) {
            return;
        }
        activeShell.getDisplay().asyncExec(r);
    }

    /**
     * Like runSafe, but takes the display from the given editor's site shell, so it works for an
     * editor outside the active window; it also stops on a disposed shell.
     */
    public static void runEditorSafe(Runnable r, IEditorPart activeEditor) {
        if (activeEditor == null) {
            return;
        }
        if (activeEditor.getEditorSite() == null) {
            return;
        }
        if (activeEditor.getEditorSite() == null) {
            return;
        }
        Shell activeShell = activeEditor.getEditorSite().getShell();
        if (activeShell == null) {
            return;
        }
        if (activeShell.isDisposed() == true) {
            return;
        }
        if (activeShell.getDisplay() == null) {
            return;
        }
        if (activeShell.getDisplay().isDisposed()) {
            return;
        }
        activeShell.getDisplay().asyncExec(r);
    }

    /**
     * Null covers three cases: no window, no active page, or a page with no active editor.
     */
    public static IEditorPart getActiveEditor() {
        IWorkbenchWindow win = XmlIDEUtils.getActiveWorkbenchWindow();
        if (win == null) {
            return null;
        }
        if (win.getActivePage() == null) {
            return null;
        }
        IEditorPart editorPart = win.getActivePage().getActiveEditor();
        return editorPart;
    }

    /**
     * Shows a file dialog on the active shell and turns the chosen path into a File; null means
     * the user cancelled or gave an empty path.
     */
    public static File openFileDialog(int style, String caption, String[][] fileFilters) {
        FileDialog fd = new FileDialog(XmlIDEUtils.getActiveWorkbenchShell(), style);
        fd.setText(caption);

        // fileFilters is read as two rows: row 0 holds the extension patterns and row 1 their
        // display names. The filters apply only when StringUtils.isArrayCorrect accepts the table
        // with 2.
        if (StringUtils.isArrayCorrect(fileFilters, 2)) {
            fd.setFilterExtensions(fileFilters[0]);
            fd.setFilterNames(fileFilters[1]);
        }

        String path = fd.open();

        if (path == null || path.length() == 0) {
            return null;
        }
        // Test file extension - if it equals one of
        // LocationManager.getDefault().getResourceTypeExtension() types,
        // don't add anything!!!

        String currentfileExtension = LocationManager.getDefault().getResourceTypeExtension(path);
        // A path whose extension LocationManager already recognises is kept as typed. Only
        // otherwise, and only when filters were given, is an extension taken from row 0 and added
        // by LocationManager.addExtension, so a name typed without an extension gets one from the
        // filter list.
        if (currentfileExtension != null || !StringUtils.isArrayCorrect(fileFilters, 2)) {
            return new File(path);
        } else {
            String extension = LocationManager.findFileFilterExtension(fileFilters[0]);
            String filePath = LocationManager.addExtension(path, extension);
            return new File(filePath);
        }
    }

    /**
     * Same steps as the three-argument overload, plus starting the dialog in the folder that the
     * selection resolves to.
     */
    public static File openFileDialog(int style, String caption, String[][] fileFilters, ISelection sel) {
        FileDialog fd = new FileDialog(XmlIDEUtils.getActiveWorkbenchShell(), style);
        fd.setText(caption);

        if (StringUtils.isArrayCorrect(fileFilters, 2)) {
            fd.setFilterExtensions(fileFilters[0]);
            fd.setFilterNames(fileFilters[1]);
        }

        IResource cont = SelectionUtils.toSelectedFolder(sel);
        if (cont != null) {
            // getLocation gives the folder's local file system path, which FileDialog needs in OS
            // form.
            fd.setFilterPath(cont.getLocation().toOSString());
        }
        String path = fd.open();

        if (path == null || path.length() == 0) {
            return null;
        }
        // Test file extension - if it equals one of
        // LocationManager.getDefault().getResourceTypeExtension() types,
        // don't add anything!!!

        String currentfileExtension = LocationManager.getDefault().getResourceTypeExtension(path);
        if (currentfileExtension != null || !StringUtils.isArrayCorrect(fileFilters, 2)) {
            return new File(path);
        } else {
            String extension = LocationManager.findFileFilterExtension(fileFilters[0]);
            String filePath = LocationManager.addExtension(path, extension);
            return new File(filePath);
        }
    }

    /**
     * Any failure while building the editor input is rethrown as PartInitException, so callers
     * handle one exception type. The method returns false only when no compatible input exists,
     * and true once one exists, even if no active window or page lets the editor open.
     */
    public static boolean openEditor(String contentType, String aInputSource) throws PartInitException {
        IEditorInput editorInput = null;
        try {
            editorInput = InputSourceUtils.getCompartibleEditorInput(contentType, aInputSource);
        } catch (Exception ex) {
            throw new PartInitException(ex.getMessage(), ex);
        }

        if (editorInput == null) {
            return false;
        }
        // The editor ID is looked up from contentType alone, not from the input.
        String contentTypeID = XmlContentTypeRegistry.getDefault().getEditorIDForContentType(contentType);
        IWorkbenchWindow currentWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (currentWindow != null) {
            IWorkbenchPage activePage = currentWindow.getActivePage();
            if (activePage != null) {
                IDE.openEditor(activePage, editorInput, contentTypeID);
            }
        }
        return true;
    }

    /**
     * Opens the file with the platform's default editor for it. The IFile cast relies on the FILE
     * type check, and a missing window or page gives false.
     */
    public static boolean openEditor3(IResource resource) throws PartInitException {
        if (resource == null || resource.getType() != IResource.FILE) {
            return false;
        }
        IWorkbenchWindow currentWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        if (currentWindow == null) {
            return false;
        }
        IWorkbenchPage activePage = currentWindow.getActivePage();
        if (activePage == null) {
            return false;
        }
        IDE.openEditor(activePage, (IFile) resource);
        return true;
    }

    /**
     * Variant of openEditor that reports a PartInitException in an error dialog on the active
     * shell and returns false instead of throwing.
     */
    public static boolean openEditor2(String contentType, String aInputSource) {
        try {
            return openEditor(contentType, aInputSource);
        } catch (PartInitException ex) {
            DialogUtil.openError(XmlIDEUtils.getActiveWorkbenchShell(),
                                 IDEErrorMessages.getErrorMessage(89), ex.getMessage(),
                                 ex);
            return false;
        }
    }

    public static String getDocumentDefaultEncoding() {
        return "UTF-8";  //$NON-NLS-1$
    }

    private static Clipboard sharedClipboard;

    /**
     * Created once on the workbench display and then shared, so every clipboard read here goes
     * through the same instance.
     */
    public static Clipboard getClipboard() {
        if (sharedClipboard == null){
            sharedClipboard = new Clipboard(PlatformUI.getWorkbench().getDisplay());            
        }
        return sharedClipboard;
    }

    /**
     * Hash of the clipboard text last parsed; it pairs with clipboardNode, and clearClipboardCache
     * resets both together.
     */
    private static int cachedClipboardHash;

    private static Node clipboardNode;

    /**
     * Refreshes the cache first, so the node follows the current text clipboard, or is null when
     * no text applies.
     */
    public static Node getClipboardNodeFromText() {
        updateClipboardCache();
        return clipboardNode;
    }

    public static void clearClipboardCache() {
        cachedClipboardHash = 0;
        clipboardNode = null;
    }

    /**
     * Re-parses the clipboard text into a DOM node only when its hash differs from the cached one,
     * so repeated calls with unchanged text cost one hashCode.
     */
    public static void updateClipboardCache() {
        Clipboard clipboard = getClipboard();
        if (clipboard == null) {
            clearClipboardCache();
            return;
        }
        if (clipboard.isDisposed() == true) {
            clearClipboardCache();
            return;
        }
        TransferData[] type = clipboard.getAvailableTypes();
        if (type == null || type.length == 0) {
            clearClipboardCache();
            return;
        }
        // When a DOM node transfer type is on the clipboard, the text form is ignored and the
        // cache cleared, so getClipboardNodeFromText returns null in that case.
        for (int i = 0; i < type.length; i++) {
            if (DOMNodeLocalSelectionTransfer.getInstance().isSupportedType(type[i])) {
                clearClipboardCache();
                return;
            }
        }
        Object contents = clipboard.getContents(TextTransfer.getInstance());
        if (contents == null) {
            clearClipboardCache();
            return;
        }
        if (contents != null && contents.hashCode() == cachedClipboardHash) {
            return;
        }
        // The node is stored before the hash is updated, so if convert2DOMNode throws, the old
        // hash stays and the next call parses again.
        Node doc = XMLSerializerUtils.convert2DOMNode((String) contents, null);
        clipboardNode = doc;

        cachedClipboardHash = contents.hashCode();
    }

    @SuppressWarnings("unused")
    public static void runLicenseNotification(String messageErrorCode) {
        Object lock = new Object();
        // One-element array so the anonymous Runnable can set the flag that the waiting thread
        // reads under lock.
        final boolean[] done = new boolean[1];
        final String fmsg = MessageFormat.format(IDEErrorMessages.getErrorMessage(93),
                                     new String[] {MessageManager.PRODUCT_TITLE });
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            public void run() {
                try {
                    boolean result = MessageManager.getDefault().queryQuestionDialog(fmsg,
                            new String[] {MessageManager.BUTTON_REGISTER,
                            MessageManager.BUTTON_LATER });
                    if (result == false) {
                        return;
                    }
                    XmlStudioUserManager2.openLicenseManagerDialog();
                } finally {
                    // Runs in finally so that a declined dialog or a thrown exception still
                    // releases a waiting caller.
                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            }
        });
        // On the UI thread the posted runnable cannot run until this method returns, so waiting
        // there would never end; only other threads block.
        try {
            // non-UI callers wait until the dialog has been handled
            if (Thread.currentThread() != PlatformUI.getWorkbench().getDisplay().getThread()) {
                synchronized (lock) {
                    // The loop covers spurious wakeups, and it also covers notifyAll arriving
                    // before wait is reached, because done is read under the same lock.
                    while (!done[0]) {
                        lock.wait();
                    }
                }
            }
        } catch (Exception ex) {
            // An interrupted wait ends up here and is only logged, after which the method returns
            // without waiting further.
            EclipseResourceUtils.log(XmlStudioPlugin.getDefault(), ex);
        }
    }

}
