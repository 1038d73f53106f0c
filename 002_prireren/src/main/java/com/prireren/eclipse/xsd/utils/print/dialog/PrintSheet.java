package com.prireren.eclipse.xsd.utils.print.dialog;

import com.prireren.eclipse.xsd.utils.Messages;
import com.prireren.eclipse.xsd.utils.UtilsPlugin;
import com.prireren.eclipse.xsd.utils.print.model.ImageScanner;
import com.prireren.eclipse.xsd.utils.print.model.PrinterInfo;
import com.prireren.eclipse.xsd.utils.print.preview.ViewerDlg;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;

/**
 * this class shows the printing dialog suitable to hold a Printing object.
 */
public class PrintSheet extends Dialog implements SelectionListener {

    /** id for the preview button. */
    protected static final int PREVIEW_BUTTON = 273;

    /** tab folder used to store the printer data and other pages. */
    protected TabFolder tabFolder = null;

    /** the page that selects the printer and its options. */
    protected SelectPrinter printerPage = null;

    /** page that selects the paper definitions. */
    protected SelectPaper paperPage = null;

    /** page that displays and edits the layout. */
    protected SelectLayout layoutPage = null;

    /** image scanner object to be used for printing. */
    protected ImageScanner imageScanner = null;

    /**
     * creates the dialog with the parent being the active shell.
     *
     * @param imageScannerIn
     *            image scanner object to be used
     */
    public PrintSheet(ImageScanner imageScannerIn) {
        // The parent is whichever shell is active on the default display. With none active, the
        // dialog gets a top-level shell.
        this(Display.getDefault().getActiveShell(), imageScannerIn);
    }

    /**
     * creates the dialog with the specified parent.
     *
     * @param shellIn
     *            the parent shell of the dialog, or null to create a top-level
     *            shell
     * @param imageScannerIn
     *            image scanner object to be used
     */
    public PrintSheet(Shell shellIn, ImageScanner imageScannerIn) {
        super(shellIn);
        imageScanner = imageScannerIn;
    }

    /**
     * Creates and returns the contents of the upper part of this dialog (above
     * the button bar).
     *
     * @param parent
     *            the parent composite to contain the dialog area
     * @return the dialog area control
     */
    protected Control createDialogArea(Composite parent) {
        Composite dialogAreaComposite = new Composite(parent, SWT.NONE);

        // layout
        GridLayout layout = new GridLayout();
        // Margins and spacing are given in dialog units, so they scale with the dialog font.
        layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
        layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
        layout.verticalSpacing = convertVerticalDLUsToPixels(4);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
        dialogAreaComposite.setLayout(layout);

        // layout data
        GridData data =
                new GridData(GridData.FILL_BOTH);
        dialogAreaComposite.setLayoutData(data);
        dialogAreaComposite.setFont(parent.getFont());

        tabFolder = new TabFolder(dialogAreaComposite, SWT.TOP);
        data =
                new GridData(GridData.FILL_BOTH);
        tabFolder.setLayoutData(data);

        // create the pages
        printerPage = new SelectPrinter(tabFolder, this);
        paperPage = new SelectPaper(tabFolder, this);
        layoutPage = new SelectLayout(tabFolder, this);

        // printer page
        TabItem ti;
        // Tab order follows the order the items are created here, not the order the pages were
        // built.
        ti = new TabItem(tabFolder, SWT.NONE);
        ti.setText(Messages.getString("dialog.print.general"));
        ti.setControl(printerPage);

        // paper page
        ti = new TabItem(tabFolder, SWT.NONE);
        ti.setText(Messages.getString("dialog.print.paper"));
        ti.setControl(paperPage);

        // layout page
        ti = new TabItem(tabFolder, SWT.NONE);
        ti.setText(Messages.getString("dialog.print.layout"));
        ti.setControl(layoutPage);

        // Paper and layout pages are refreshed only when their tab is chosen, not while other tabs
        // are edited.
        tabFolder.addSelectionListener(this);

        // This needs printerPage, which getPrinterInfo reads, so it runs after the pages exist.
        // The scanner then holds this printer's page size before any page is refreshed.
        applyPrinterToScanner();

        // set the title
        String title =
            Messages.setInternalVariable(Messages
            .getString("dialog.print.caption"), "%name", getImageScanner()
            .getTaskName());
        // The caption's "%name" placeholder is replaced by the scanner's task name.
        getShell().setText(title);

        PlatformUI.getWorkbench().getHelpSystem().setHelp(dialogAreaComposite,
                "com.prireren.axep.help.print_context");

        return dialogAreaComposite;
    }

    /**
     * Notification that the default widget content has been set.
     *
     * @param e
     *            the selection event
     */
    public void widgetDefaultSelected(SelectionEvent e) {
        // ignore
    }

    /**
     * Notification that the user altered the widget's current selection.
     *
     * @param e
     *            the selection event
     */
    public void widgetSelected(SelectionEvent e) {
        // check if the tab selected is the selectprinter one

        TabItem[] sel = tabFolder.getSelection();
        // Nothing is refreshed when no single tab is selected.
        if (sel.length != 1) {
            return;
        }

        if (sel[0].getControl() == printerPage) {

            // do nothing
        } else if (sel[0].getControl() == paperPage) {

            // notify the paper page
            paperPage.refresh();
        } else if (sel[0].getControl() == layoutPage) {
            layoutPage.refresh();
        }
    }

    /**
     * Gets the printer information. Used when printing is really performed.
     *
     * @return instance to get information about the printer selected
     */
    public PrinterInfo getPrinterInfo() {
        // Null until createDialogArea has built the pages; applyPrinterToScanner returns early in
        // that case.
        if (printerPage == null) {
            return null;
        }
        return printerPage.getPrinterInfo();
    }

    /**
     * gets the object that scans the images to print.
     *
     * @return the object that scans the images to print.
     */
    public ImageScanner getImageScanner() {
        return imageScanner;
    }

    /**
     * Creates the buttons for this dialog's button bar: a preview button,
     * a filler label, and the print and cancel buttons.
     *
     * @param parent
     *            the parent composite to contain the button bar
     */
    protected void createButtonsForButtonBar(Composite parent) {

        // create a container for them
        parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL
                | GridData.VERTICAL_ALIGN_CENTER));

        createButton(parent, PREVIEW_BUTTON, Messages
                .getString("dialog.print.preview"), false);

        // fill the gap
        Label l = new Label(parent, SWT.NONE);
        // createButton raises the button bar's column count for each button, but a plain label
        // does not, so the count is raised by hand. Without this the last button would wrap to a
        // new row. The filling label pushes Print and Cancel to the right, away from Preview.
        l.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        ((GridLayout) parent.getLayout()).numColumns++;

        // and create the buttons Print and Cancel

        // create the print button
        createButton(parent, IDialogConstants.OK_ID, Messages
                .getString("dialog.print.print"), true);

        // create a Cancel button by default
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * synchronizes the image scanner with the current selected printer.
     */
    public void applyPrinterToScanner() {
        // abort conditions
        if (getPrinterInfo() == null) {
            return;
        }

        // compute the page sizes
        Point dpi = getPrinterInfo().getPrinter().getDPI();
        Rectangle clientbound =
                getPrinterInfo().getPrinter().getClientArea();
        // Page size is in inches: client-area pixels over printer DPI, so 4800 px at 600 dpi gives
        // 8.0. The client area is the printable part of the paper.
        double pageWidth = (double) clientbound.width / dpi.x;
        double pageHeight = (double) clientbound.height / dpi.y;

        // apply to the image scanner
        getImageScanner().setPageSize(pageWidth, pageHeight);
    }

    /**
     * Notifies that the button with the given id has been pressed.
     *
     * @param buttonId
     *            The id of the button that was pressed (see
     *            <code>IDialogConstants.*_ID</code> constants).
     */
    protected void buttonPressed(int buttonId) {

        switch (buttonId) {

        case PREVIEW_BUTTON:

            // abort if the image fits no pages
            if ((imageScanner.getPagesCountX() <= 0)
                    || (imageScanner.getPagesCountY() <= 0)) {
                // Zero pages in either direction means the image fits no page with the current
                // setup. Returning before super keeps the dialog open.
                UtilsPlugin.traceError(Messages
                        .getString("dialog.print.cannotpr.clientarea"));

                return;
            }

            ViewerDlg d = new ViewerDlg(imageScanner);
            // Confirming the preview acts as pressing Print: the recursive OK_ID call repeats the
            // page check and closes the dialog. The break then passes PREVIEW_BUTTON to super, and
            // the base Dialog does nothing with that id.
            if (d.open() == Window.OK) {
                buttonPressed(IDialogConstants.OK_ID);
            }
            break;

        case IDialogConstants.OK_ID:

            // abort if the image fits no pages
            if ((imageScanner.getPagesCountX() <= 0)
                    || (imageScanner.getPagesCountY() <= 0)) {
                UtilsPlugin.traceError(Messages
                        .getString("dialog.print.cannot.clientarea"));

                return;
            }

            break;

        default:
            ;
        }

        // OK and Cancel close the dialog here; other ids reach the base handler, which ignores
        // them.
        super.buttonPressed(buttonId);
    }
}
