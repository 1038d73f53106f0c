package com.prireren.eclipse.xsd.utils.print;

import com.prireren.eclipse.xsd.utils.Images;
import com.prireren.eclipse.xsd.utils.Messages;
import com.prireren.eclipse.xsd.utils.UtilsPlugin;
import com.prireren.eclipse.xsd.utils.print.dialog.PrintSheet;
import com.prireren.eclipse.xsd.utils.print.model.ImageScanner;
import com.prireren.eclipse.xsd.utils.print.model.PrintImageOperation;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.draw2d.IFigure;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.ui.PlatformUI;

/**
 * This class prints an image to the printer. The image is stored in an
 * ImageScanner object.
 * You May use the perform method to print the material.
 * You also may use the method 'run' of the IRunnableWithProgress
 * interface to let ProgressMonitorDialog (or other progress
 * dialogs) handle the process.
 **/
public class Printing implements IRunnableWithProgress {

    /**
     * default image to be used as a logo in footer and header of the printed
     * page.
     */
    public static final Image IMAGE = Images.getImage("logo.gif");

    /**
     * main image part to be printed. Usually called the component image.
     */
    protected IFigure mainFigure = null;

    /**
     * secondary image part to be printed. Usually called the content image.
     */
    protected IFigure secondFigure = null;

    /**
     * task name.
     */
    protected String taskName = null;

    /**
     * logo to be printed at the header and footer.
     */
    protected Image logo = IMAGE;

    /**
     * flag passed to the print operation telling whether printing goes
     * directly to the printer. Defaults to false.
     */
    protected boolean printDirect = false;

    /**
     * object used to interface with GUI printer operations.
     */
    protected Printer printer = null;

    /**
     * object to register printer parameters and to order to print a figure.
     */
    protected ImageScanner imageScanner = null;

    /**
     * Constructor to be used when only a part of the image is to be printed.
     * Usually only a main image is to be printed.
     *
     * @param mainFigureIn
     *            main image part to print (usually 'the component').
     * @param taskNameIn
     *            name of the task that will print the images.
     */
    public Printing(IFigure mainFigureIn, String taskNameIn) {
        // The second figure stays null, so only the main figure is handed to the scanner.
        this(mainFigureIn, null, taskNameIn);
    }

    /**
     * constructor to be used when the whole image is to be printed.
     *
     * @param mainFigureIn
     *            main image part to print (usually 'the component').
     * @param secondFigureIn
     *            secondary image part to print (usually 'the contents').
     * @param taskNameIn
     *            name of the task that will print the images.
     */
    public Printing(IFigure mainFigureIn, IFigure secondFigureIn,
            String taskNameIn) {
        mainFigure = mainFigureIn;
        secondFigure = secondFigureIn;
        taskName = taskNameIn;
    }

    /**
     * sets the logo used at the header and footer of the image.
     *
     * @param logoIn
     *            logo to be used.
     */
    public void setLogo(Image logoIn) {
        logo = logoIn;
    }

    /**
     * defines if the image is sent directly to the printer.
     *
     * @param printDirectIn
     *            value handed to the print operation.
     */
    public void setPrintDirect(boolean printDirectIn) {
        printDirect = printDirectIn;
    }

    /**
     * Start the process of printing. Presents the dialogs and resolves the
     * printer.
     *
     * @return true if the document was sent to the printer. false if there were
     *         errors or the user have not confirmed to print.
     */
    public boolean perform() {

        // Get a List of the installed printers
        PrinterData info[] = Printer.getPrinterList();
        // With no printer installed nothing else is created. imageScanner and printer stay null,
        // so run must not be invoked after this return.
        if (info == null || info.length == 0) {
            UtilsPlugin
                    .traceError(Messages.getString("common.error.noprinter"));
            return false;
        }

        // create the image scanner
        imageScanner =
                new ImageScanner(mainFigure, secondFigure, taskName);
        // The logo is set before the dialog receives the scanner, so every later user of the
        // scanner sees it.
        imageScanner.setLogo(logo);

        // Stored settings go into the scanner before the dialog opens, so its pages, which read
        // from the scanner, start from the last confirmed values.
        applyPreferences();

        // present the printing dialog
        PrintSheet dlg = new PrintSheet(imageScanner);
        // A cancelled dialog returns before savePreferences, so edits made in it are not kept.
        if (dlg.open() != Window.OK) {
            return false;
        }

        // save the user prefs
        savePreferences();

        // get the printer where the image will go (none when no printer was chosen)
        if (dlg.getPrinterInfo() == null) {
            return false;
        }
        printer = dlg.getPrinterInfo().getPrinter();

        try {
            // fork=true runs run(IProgressMonitor) outside the UI thread, and cancelable=true lets
            // the user stop it, which arrives here as InterruptedException. The printer and
            // imageScanner fields must be set before this call because run reads them.
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().run(true,
                    true, this);
            // true is returned once the print operation finished without an exception.
            return true;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // Only the wrapped cause's message is traced; the stack trace goes to standard error.
            UtilsPlugin.traceError(e.getTargetException().getMessage());
            return false;
        } catch (InterruptedException e) {
            // Cancelling reports nothing and counts as not printed.
            return false;
        }
    }

    /**
     * perform the actual process of printing the image.
     *
     * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
     *
     * @param monitor
     *            monitor to report progress
     * @exception InvocationTargetException
     *                exception occured during the process
     * @exception InterruptedException
     *                operation was cancelled
     */
    public void run(IProgressMonitor monitor) throws InvocationTargetException,
            InterruptedException {
        // run relies on perform having set printer and imageScanner. Called on its own, it hands
        // null fields to the print operation.
        PrintImageOperation printImageOperation =
                new PrintImageOperation(monitor, printer, imageScanner,
                        printDirect);
        printImageOperation.run(imageScanner.getTaskName());
    }

    /** key in preferences for storing left margin. */
    protected static final String PREF_LEFT_MARGIN =
            "xsd.printing.leftmar";

    /** key in preferences for storing right margin. */
    protected static final String PREF_RIGHT_MARGIN =
            "xsd.printing.rightmar";

    /** key in preferences for storing top margin. */
    protected static final String PREF_TOP_MARGIN =
            "xsd.printing.topmar";

    /** key in preferences for storing bottom margin. */
    protected static final String PREF_BOTTOM_MARGIN =
            "xsd.printing.bottommar";

    /** key in preferences for storing centering in X axis. */
    protected static final String PREF_CENTER_X =
            "xsd.printing.centerx";

    /** key in preferences for storing centering in Y axis. */
    protected static final String PREF_CENTER_Y =
            "xsd.printing.centery";

    /** key in preferences for storing the size ratio between page and diagram. */
    protected static final String PREF_SCALING =
            "xsd.printing.scalling";

    /**
     * accesses the plugin preferences. Initializes all plugin preferences.
     *
     * @return the plugin preferences.
     */
    protected Preferences initPreferences() {
        // access the plugin preferences
        Preferences prefs =
                UtilsPlugin.getDefault().getPluginPreferences();

        // initialize all preference values
        prefs.setDefault(PREF_LEFT_MARGIN, 0.1);
        // Every call registers the same defaults: 0.1 for each margin, centering on both axes and
        // a scale of 1.0. Values the user has stored are left as they are.
        prefs.setDefault(PREF_RIGHT_MARGIN, 0.1);
        prefs.setDefault(PREF_TOP_MARGIN, 0.1);
        prefs.setDefault(PREF_BOTTOM_MARGIN, 0.1);
        prefs.setDefault(PREF_CENTER_X, true);
        prefs.setDefault(PREF_CENTER_Y, true);
        prefs.setDefault(PREF_SCALING, 1.0);

        return prefs;
    }

    /**
     * saves the preferences.
     */
    protected void savePreferences() {
        // Defaults are registered before writing, so a value equal to its default ends up as the
        // default and is skipped by applyPreferences.
        Preferences prefs = initPreferences();

        // margin indices: 0 left, 1 right, 2 top, 3 bottom
        prefs.setValue(PREF_LEFT_MARGIN, imageScanner.getMargin(0));
        prefs.setValue(PREF_RIGHT_MARGIN, imageScanner.getMargin(1));
        prefs.setValue(PREF_TOP_MARGIN, imageScanner.getMargin(2));
        prefs.setValue(PREF_BOTTOM_MARGIN, imageScanner.getMargin(3));
        prefs.setValue(PREF_CENTER_X, imageScanner.getCenterPageX());
        prefs.setValue(PREF_CENTER_Y, imageScanner.getCenterPageY());
        // The scale is stored as a ratio, 1.0 meaning 100%, the same unit setScaleFactor receives
        // on load.
        prefs.setValue(PREF_SCALING, imageScanner.getScaleFactor());
    }

    /**
     * loads the prefences. Initializes the image scanner object.
     */
    protected void applyPreferences() {
        // Only values that differ from the registered defaults are pushed into the scanner. A
        // stored value equal to its default leaves the scanner's own initial value in place.
        Preferences prefs = initPreferences();

        // margins
        if (!prefs.isDefault(PREF_LEFT_MARGIN)) {
            // The second argument follows the same index order as savePreferences: 0 left, 1
            // right, 2 top, 3 bottom.
            imageScanner.setMargin(prefs.getDouble(PREF_LEFT_MARGIN), 0);
        }
        if (!prefs.isDefault(PREF_RIGHT_MARGIN)) {
            imageScanner.setMargin(prefs.getDouble(PREF_RIGHT_MARGIN),
                    1);
        }
        if (!prefs.isDefault(PREF_TOP_MARGIN)) {
            imageScanner.setMargin(prefs.getDouble(PREF_TOP_MARGIN),
                    2);
        }
        if (!prefs.isDefault(PREF_BOTTOM_MARGIN)) {
            imageScanner.setMargin(prefs.getDouble(PREF_BOTTOM_MARGIN),
                    3);
        }

        // center
        boolean centerX = imageScanner.getCenterPageX();
        boolean centerY = imageScanner.getCenterPageY();
        if (!prefs.isDefault(PREF_CENTER_X)) {
            centerX = prefs.getBoolean(PREF_CENTER_X);
        }
        if (!prefs.isDefault(PREF_CENTER_Y)) {
            centerY = prefs.getBoolean(PREF_CENTER_Y);
        }
        // Both flags start from the scanner's current state, so an axis whose preference is still
        // default keeps its value. The setter takes both at once.
        imageScanner.setCenterPage(centerX, centerY);

        // scaling
        if (!prefs.isDefault(PREF_SCALING)) {
            imageScanner.setScaleFactor(prefs.getDouble(PREF_SCALING));
        }
    }

}
