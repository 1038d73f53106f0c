package com.prireren.eclipse.xsd.utils.print.dialog;

import com.prireren.eclipse.xsd.utils.Messages;
import com.prireren.eclipse.xsd.utils.UtilsPlugin;
import com.prireren.eclipse.xsd.utils.print.model.ImageScanner;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * this composite implements the layout part of the printing option area. It
 * shows the scaling and the number of pages the diagram will use. Scaling
 * factor can also be specified.
 */
public class SelectLayout extends Composite implements
        ImageScanner.IImageScannerChangeListener {

    /** The parent sheet handling this area. */
    protected PrintSheet printSheet = null;

    /** Combo box used to eddit the desired scaling. */
    protected Combo scaleCombo = null;

    /** Button controlling the centering in Y axis. */
    protected Button verticalButton = null;

    /** Button controlling the centering in X axis. */
    protected Button horizontalButton = null;

    /** Button that enables adjusting to one page. */
    protected Button fitOnePageButton = null;

    /** Button that sets to 100%. */
    protected Button noScaleButton = null;

    /** Text holding the number of pages that the diagram will use horizontally. */
    protected Text fitPagesXText = null;

    /** Text holding the number of pages that the diagram will use vertically. */
    protected Text fitPagesYText = null;

    /**
     * default constructor.
     *
     * @param parent
     *            Container.
     * @param printSheetIn
     *            reference to the printing dialog
     */
    public SelectLayout(Composite parent, PrintSheet printSheetIn) {
        super(parent, SWT.NULL);

        // store the printer sheet handling the print info
        printSheet = printSheetIn;

        // Registered so the page count fields follow every change to the scanner, whichever page
        // causes it.
        printSheet.getImageScanner().addImageScannerChangeListener(this);

        // create the individual controls
        createControls();
    }

    /**
     * Presents all controls for the selectlayout area.
     */
    protected void createControls() {

        // general layout
        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        setLayout(gl);
        setLayoutData(new GridData(GridData.FILL_BOTH));

        // temporary
        GridData gd = null;

        // scaling group
        Group g = new Group(this, SWT.NONE);
        g.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        g.setText(Messages.getString("dialog.print.scalling"));
        gl = new GridLayout();
        // Six columns: the first row holds the label, the combo over three and a label over two.
        // The two buttons below take three columns each.
        gl.numColumns = 6;
        g.setLayout(gl);

        // adjust to label
        Label l = new Label(g, SWT.NONE);
        l.setText(Messages.getString("dialog.print.adjust"));

        // scalecombo
        this.scaleCombo = new Combo(g, SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.widthHint = 96;
        gd.horizontalSpan = 3;
        this.scaleCombo.setLayoutData(gd);
        this.scaleCombo.setItems(SCALE_OPTIONS);

        this.scaleCombo.addModifyListener(new ModifyListener() {

            // Invalid text is replaced by its sanitized form. setText fires this listener again
            // with clean text, which then takes the else branch, so a value is applied only once
            // it passes unchanged. For example, "1a5%" becomes "15%" and then a scale of 0.15.
            public void modifyText(ModifyEvent e) {
                // remove invalid input

                String text =
                        SelectLayout.this.scaleCombo.getText();
                String sanitized = sanitizeScaleText(text);
                if (!text.equals(sanitized)) {
                    SelectLayout.this.scaleCombo.setText(sanitized);
                } else {
                    // apply the scale text
                    applyScaleText(text);
                }
            }
        });

        // add the combo selection listener
        this.scaleCombo.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
                // ignore
            }

            public void widgetSelected(SelectionEvent e) {
                // Picking a listed option applies it directly; the options are already in
                // sanitized form.
                applyScaleText(SelectLayout.this.scaleCombo.getText());
            }
        });

        // add the focus listener
        this.scaleCombo.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                // ignore
            }

            // Leaving the combo rewrites it from the model, so rejected input such as "5%", below
            // the 10% minimum, is replaced by the current scale.
            public void focusLost(FocusEvent e) {
                // refresh the user interface
                refresh();
            }
        });

        // adjust to normal label
        l = new Label(g, SWT.NONE);
        l.setText(Messages.getString("dialog.print.adjust.normal"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        l.setLayoutData(gd);

        // fitto
        l = new Label(g, SWT.NONE);
        l.setText(Messages.getString("dialog.print.fitto"));

        // fit to pages x
        fitPagesXText = new Text(g, SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 32;
        fitPagesXText.setLayoutData(gd);
        // Display only; onImageScannerChanged fills it, as it does the Y field.
        fitPagesXText.setEnabled(false);

        // BY
        l = new Label(g, SWT.CENTER);
        l.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        l.setText(Messages.getString("dialog.print.by"));

        // fitPagesY
        fitPagesYText = new Text(g, SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 32;
        fitPagesYText.setLayoutData(gd);
        fitPagesYText.setEnabled(false);

        // page label
        l = new Label(g, SWT.NONE);
        l.setText(Messages.getString("dialog.print.page"));

        // Fit to one page button
        fitOnePageButton = new Button(g, SWT.PUSH);
        fitOnePageButton.setText(Messages
                .getString("dialog.print.button.fitonepage"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 3;
        fitOnePageButton.setLayoutData(gd);
        fitOnePageButton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
                // nothing to do here
            }

            public void widgetSelected(SelectionEvent e) {
                fitToOnePage();
            }
        });

        // 100% button
        noScaleButton = new Button(g, SWT.PUSH);
        noScaleButton.setText(Messages
                .getString("dialog.print.button.noscale"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 3;
        noScaleButton.setLayoutData(gd);
        noScaleButton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
                // ignore
            }

            public void widgetSelected(SelectionEvent e) {
                // refresh writes "100%" back into the combo and updates the page counts.
                setScale(1.0);
                refresh();
            }
        });

        // centering group
        g = new Group(this, SWT.NONE);
        g.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        g.setText(Messages.getString("dialog.print.centering"));
        gl = new GridLayout();
        g.setLayout(gl);

        // vertical button
        this.verticalButton = new Button(g, SWT.CHECK);
        this.verticalButton.setText(Messages
                .getString("dialog.print.button.vertical"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        this.verticalButton.setLayoutData(gd);

        // horizontal button
        this.horizontalButton = new Button(g, SWT.CHECK);
        this.horizontalButton.setText(Messages
                .getString("dialog.print.button.horizontal"));
        gd = new GridData(GridData.FILL_HORIZONTAL);
        this.horizontalButton.setLayoutData(gd);

        // Both checkboxes send both states together, horizontal as X and vertical as Y.
        this.horizontalButton.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                applyCentering();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                // ignore
            }
        });

        // add centering ctrl
        this.verticalButton.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                applyCentering();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                // ignore
            }
        });

        PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
                "com.prireren.axep.help.print_context");
    }

    /**
     * removes all non-numeric characters from the input. Can have a '%' in the
     * end of text.
     *
     * @param text
     *            input text
     * @return resulting sanitazed text
     */
    protected String sanitizeScaleText(String text) {
        // Keeps digits only, and stops at the first '%' while keeping it, dropping whatever
        // follows. "1x2%5" gives "12%"; text with no digits and no '%' gives an empty result.
        String result = "";

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%') {
                result += c;
                break;
            }
            if ((c < '0') || (c > '9')) {
                continue;
            }
            result += c;
        }

        return result;
    }

    /**
     * retrieves the option buttons and applies the centering opts to the model
     * representation.
     */
    protected void applyCentering() {
        // apply the control states to the selected printer
        printSheet.getImageScanner().setCenterPage(
                horizontalButton.getSelection(),
                verticalButton.getSelection());
    }

    /**
     * allows synchronizing the user interface with the selected printer.
     */
    public void refresh() {
        // first, just refresh the info of the selected printer
        printSheet.getPrinterInfo();

        // synchronize the layout area
        ImageScanner imageScanner = printSheet.getImageScanner();

        // application of opts
        horizontalButton.setSelection(imageScanner.getCenterPageX());
        verticalButton.setSelection(imageScanner.getCenterPageY());

        // scalecombo
        String item =
                String.valueOf((int) (imageScanner.getScaleFactor() * 100.0))
                        + "%";
        // Setting the combo text fires the modify listener, which reapplies the shown value.
        // Because (int) truncates, 0.756 shows as "75%" and the model becomes 0.75.
        this.scaleCombo.setText(item);

        onImageScannerChanged();
    }

    /**
     * interprets the contents of the scale combo.
     * @param text the text contents of the scale combo box.
     */
    protected void applyScaleText(String text) {
        // strip off the % text if present
        int percentIndex = text.indexOf('%');
        // "150%" is cut to "150", which becomes a factor of 1.5.
        if (percentIndex >= 0) {
            text = text.substring(0, percentIndex);
        }

        // update model and view
        try {
            // Empty text, or more digits than an int holds, throws NumberFormatException and
            // leaves the scale unchanged.
            int i = Integer.parseInt(text);
            setScale(i / 100.0);
        } catch (NumberFormatException e) {
            // ignore
        }
    }

    /**
     * sets the scaling factor for this sheet.
     *
     * @param factor
     *            factor to be applied to the image; not adjusted to 100%
     * @return false if operation could not be performed.
     */
    protected boolean setScale(double factor) {
        // The accepted range is 0.1 to 9.99, that is 10% to 999%. Out of range, the scanner is
        // left untouched, so "1000%" is ignored.
        if (factor < 0.1) {
            return false;
        }

        if (factor > 9.99) {
            return false;
        }

        // apply the ratio to the image scanner
        printSheet.getImageScanner().setScaleFactor(factor);

        return true;
    }

    // scale combo options
    protected static final String[] SCALE_OPTIONS = { "25%", "50%", "75%",
            "100%", "150%", "200%", "300%", "400%", "500%" };

    /**
     * reacts to changes in the image scanner.
     *
     * @see com.prireren.eclipse.xsd.utils.print.model.ImageScanner.IImageScannerChangeListener#onImageScannerChanged()
     */
    public void onImageScannerChanged() {
        // fix the # of pages
        ImageScanner is = printSheet.getImageScanner();

        int pagesx = is.getPagesCountX();
        int pagesy = is.getPagesCountY();

        // Counts are shown only when both are positive; otherwise the image fits no page and the
        // fields are cleared.
        if ((pagesx > 0) && (pagesy > 0)) {
            fitPagesXText.setText(String.valueOf(pagesx));
            fitPagesYText.setText(String.valueOf(pagesy));
        } else {
            fitPagesXText.setText("");
            fitPagesYText.setText("");
        }
    }

    /** adjusts the diagram to fit one page. */
    protected void fitToOnePage() {
        // obtain the factor that could be used
        double factor =
                printSheet.getImageScanner().getFitToOneScaleFactor();

        // subtract 0.01 for safety margin
        factor -= 0.01;

        // verify minimun
        if (factor < 0.1) {
            // The factor needed to fit one page falls under the 10% minimum, so the scale is not
            // changed.
            UtilsPlugin.traceWarning(Messages
                    .getString("dialog.print.cannot.fit.one.page.big"));
            return;
        }

        // verify maximun
        if (factor > 9.99) {
            // The factor needed is above the 999% maximum, so the scale stays as it was.
            UtilsPlugin.traceWarning(Messages
                    .getString("dialog.print.cannot.fit.one.page.small"));
            return;
        }

        // apply the scale
        setScale(factor);

        // synchronize the view
        refresh();
    }
}
