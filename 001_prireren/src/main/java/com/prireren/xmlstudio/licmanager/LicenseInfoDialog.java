/*
 * Builds a dialog showing the details of one LicenseKey. A StackLayout holds two panels: an info
 * panel and an IntroCanvas. The info panel lays out label/value rows in a product group and a
 * registration group, and shows limits that have run out in red. A provider/label/version table is
 * added only when the key is neither expired nor out of runs. One key listener, attached to four
 * controls, swaps the visible panel on Ctrl+Alt+I, but only when the key's serial number equals a
 * fixed string.
 */
package com.prireren.xmlstudio.licmanager;

import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;

import com.prireren.licensemanager.LicenseKey;

/**
 * This class implements dialog that display info about specified license key.
 * <br>There are two stacked panels in the dialog. First one shows general information and
 * registration information, second one is hidden and toggled by a key combination.
 * @see com.prireren.licensemanager.LicenseKey
 */
final class LicenseInfoDialog extends Dialog
{
    /**
     * Parent of both panels and owner of panelStack; layout() must be called on it after
     * topControl changes.
     */
    private Composite stackHost;
    private Composite infoPanel;
    private IntroCanvas keyPanel;
    /**
     * Set once in the constructor and read throughout createDialogArea; a null key fails there on
     * the first getter call.
     */
    private LicenseKey license;
    private StackLayout panelStack;

    /**
     * The same weight is used for all three table columns, so ColumnWeightData splits the table
     * width evenly among them.
     */
    private static final int columnWidth = 120;
    private static final int providerColumnWidth = 120;
    private static final int defaultWidth = 80;

    /**
     * Only stores the key; widgets are built later, when JFace calls createDialogArea while the
     * dialog opens.
     */
    public LicenseInfoDialog(LicenseKey key, Shell parentShell)
    {
        super(parentShell);
        license = key;
    }

    protected void createButtonsForButtonBar(Composite parent)
    {
        // The single OK button is the default button, so Enter closes the dialog through Dialog's
        // OK handling.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    /**
     * Builds both stacked panels, fills the info panel from the key in a fixed row order, then
     * wires the panel-toggle listener and shows the info panel first.
     */
    protected Control createDialogArea(Composite composite)
    {
        // The cast relies on Dialog.createDialogArea returning a Composite; stackHost fills it
        // through GridData.FILL_BOTH.
        Composite contents = (Composite) super.createDialogArea(composite);
        stackHost = new Composite(contents, SWT.BORDER);
        GridData layoutdata = new GridData(GridData.FILL_BOTH);
        stackHost.setLayoutData(layoutdata);
        // StackLayout shows only topControl and hides the other children, which is what lets the
        // two panels share one area.
        panelStack	= new StackLayout();
        stackHost.setLayout(panelStack);

        infoPanel = new Composite(stackHost, SWT.NONE);
        // Both panels must be children of stackHost for the stack to switch between them.
        keyPanel = new IntroCanvas(stackHost, SWT.NONE);

        GridLayout grid = new GridLayout();
        grid.numColumns = 2;
        infoPanel.setLayout(grid);
        layoutdata = new GridData(GridData.FILL_BOTH);
        infoPanel.setLayoutData(layoutdata);

        // Each addInfoRow call fills two cells (caption, value), so the group needs exactly two
        // columns to keep rows aligned.
        Group group = new Group(infoPanel, SWT.NONE);
        group.setText(Messages.getMessage("ProductInfo_group"));
        grid = new GridLayout();
        grid.numColumns = 2;
        group.setLayout(grid);
        layoutdata = new GridData();
        layoutdata.horizontalAlignment = GridData.FILL;
        layoutdata.grabExcessHorizontalSpace = true;
        group.setLayoutData(layoutdata);
        // One date-time format in the default locale is reused for the issue, registration and
        // expiry dates.
        DateFormat format = DateFormat.getDateTimeInstance();
        addInfoRow(group, Messages.getMessage("Name_label"), license.getProductName());
        addInfoRow(group, Messages.getMessage("Version_label"), license.getProductVersion());
        addInfoRow(group, Messages.getMessage("Build_label"), license.getProductBuild());
        addInfoRow(group, Messages.getMessage("IssueDate_label"), format.format(license.getIssueDate()));
        addInfoRow(group, Messages.getMessage("Company_label"), license.getCompanyName());
        addInfoRow(group, Messages.getMessage("Copyright_label"), license.getUserName());
        addInfoRow(group, Messages.getMessage("Trademarks_label"), license.getTrademarks());

        // These two labels get no text and span both columns, so each adds a blank row at the end
        // of the product group.
        Label label = new Label(group, SWT.NONE);
        layoutdata = new GridData();
        layoutdata.horizontalAlignment = GridData.END;
        layoutdata.horizontalSpan = 2;
        label.setLayoutData(layoutdata);

        label = new Label(group, SWT.NONE);
        layoutdata = new GridData();
        layoutdata.horizontalAlignment = GridData.END;
        layoutdata.horizontalSpan = 2;
        label.setLayoutData(layoutdata);

        group = new Group(infoPanel, SWT.NONE);
        group.setText(Messages.getMessage("RegistrationInfo_group"));
        grid = new GridLayout();
        grid.numColumns = 2;
        group.setLayout(grid);
        layoutdata = new GridData();
        layoutdata.horizontalAlignment = GridData.FILL;
        layoutdata.grabExcessHorizontalSpace = true;
        group.setLayoutData(layoutdata);
        addInfoRow(group, Messages.getMessage("Key_label"), license.getLicenseKey());
        // getBaseDate is a long wrapped as epoch milliseconds, unlike getIssueDate above, which is
        // already a Date.
        addInfoRow(group, Messages.getMessage("RegDate_label"), format.format(new Date(license.getBaseDate())));
        addInfoRow(group, Messages.getMessage("RegCompany_label"), license.getUserCompany());
        addInfoRow(group, Messages.getMessage("RegUser_label"), license.getCopyright());
        addInfoRow(group, Messages.getMessage("RegEmail_label"), license.getLicenseType());
        addInfoRow(group, Messages.getMessage("RegType_label"), license.getEdition());
        String s;
        // A user limit of 65535 is shown with the license.unlimited message; any other value is
        // printed in decimal, e.g. 5 becomes "5".
        if(license.getUserLimit() == 65535){
            s = Messages.getMessage("license.unlimited");
        }else{
            s = String.valueOf(license.getUserLimit());
        }
        addInfoRow(group, Messages.getMessage("License_label"), s);

        // Built by hand rather than with addInfoRow, because the value label may need a red
        // foreground.
        label = new Label(group, SWT.NONE);
        label.setText(Messages.getMessage("ExecutionLimit_label"));
        layoutdata = new GridData();
        layoutdata.horizontalAlignment = GridData.END;
        label.setLayoutData(layoutdata);
        label = new Label(group, SWT.NONE);
        // Three cases: 65535 shows exec.unlimited; no runs left shows "limit(used)" in red, e.g.
        // limit 30 with 30 uses gives "30(30)"; otherwise the same text in the default color.
        if(license.getRunLimit() == 65535){
            label.setText(Messages.getMessage("exec.unlimited"));
        }else if(!license.hasRunsLeft()){
            Color color = new Color(Display.getCurrent(), 255, 0, 0);
            label.setForeground(color);
            String s1 = String.valueOf(license.getRunLimit());
            String s2 = String.valueOf(license.getUseCount());
            label.setText(s1 + "(" + s2 + ")");
        }else{
            String s1 = String.valueOf(license.getRunLimit());
            String s2 = String.valueOf(license.getUseCount());
            label.setText(s1 + "(" + s2 + ")");
        }
        label = new Label(group, SWT.NONE);
        label.setText(Messages.getMessage("RunDateLimit_label"));
        layoutdata = new GridData();
        layoutdata.horizontalAlignment = GridData.END;
        label.setLayoutData(layoutdata);
        label = new Label(group, SWT.NONE);
        Date date = license.getExpiryDate();
        // An expiry time of 0 ms means there is no date limit; an expired date is drawn in red,
        // and a valid one in the default color.
        if(date.getTime() == 0L){
            label.setText(Messages.getMessage("day.unlimited"));
        }else if(!license.isNotExpired()){
            Color color = new Color(Display.getCurrent(), 255, 0, 0);
            label.setForeground(color);
            label.setText(format.format(date));
        }else{
            label.setText(format.format(date));
        }
        // The table spans both columns of infoPanel and appears only for a key that passes both
        // checks.
        if(license.isNotExpired() && license.hasRunsLeft())
        {
            Table table = new Table(infoPanel, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(Messages.getMessage("column.provider"));
            column = new TableColumn(table, SWT.LEFT);
            column.setText(Messages.getMessage("column.label"));
            column = new TableColumn(table, SWT.LEFT);
            column.setText(Messages.getMessage("column.version"));
            TableLayout layout = new TableLayout();
            layout.addColumnData(new ColumnWeightData(columnWidth, false));
            layout.addColumnData(new ColumnWeightData(columnWidth, false));
            layout.addColumnData(new ColumnWeightData(columnWidth, false));
            table.setLayout(layout);
            GridData layoutData = new GridData(GridData.FILL_BOTH);
            layoutData.grabExcessHorizontalSpace = true;
            layoutData.grabExcessVerticalSpace = true;
            // Sizes the table for about four rows at the current item height.
            layoutData.heightHint = 4 * table.getItemHeight();
            layoutData.widthHint = 320;
            layoutData.horizontalSpan = 2;
            table.setLayoutData(layoutData);
        }

        getShell().setText(Messages.getMessage("licenseinfo.title"));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.prireren.axep.help.licenseinfo");

        // Both Ctrl and Alt must be held; if either is missing, the handler returns before looking
        // at the key code.
        KeyListener keyListener = new KeyListener() {
            public void keyPressed(KeyEvent e)
            {
                if((e.stateMask & SWT.ALT) == 0 || (e.stateMask & SWT.CTRL) == 0)
                    return;
                switch(e.keyCode){
                default:
                    break;

                case 105: // 'i'
                    // The keyPanel null check and the serial comparison must both pass. Each press
                    // flips topControl between the two panels.
                    if(keyPanel != null && "1MM63CVEL53TOA232KS55QPA94".equals(license.getSerialNumber())){
                        if(panelStack.topControl == keyPanel)
                            panelStack.topControl = infoPanel;
                        else
                            panelStack.topControl = keyPanel;
                        // Without this layout() call, the StackLayout keeps showing the old panel
                        // even though topControl has changed.
                        stackHost.layout();
                    }
                    break;
                }
            }
            public void keyReleased(KeyEvent keyevent)
            {
            }
        };
        // The listener is added to all four controls, so the combination is caught by whichever of
        // them receives the key event.
        contents.addKeyListener(keyListener);
        stackHost.addKeyListener(keyListener);
        infoPanel.addKeyListener(keyListener);
        keyPanel.addKeyListener(keyListener);
        // The info panel must be set as topControl before the layout below; otherwise the stack
        // would show neither panel.
        panelStack.topControl = infoPanel;

        contents.layout(true);
        return contents;
    }

    /**
     * Adds a right-aligned caption label and a value label, taking two grid cells, and returns the
     * value label. SWT's Label.setText throws on null, so each getter used here must return
     * non-null text.
     */
    protected Label addInfoRow(Composite parent, String s, String s1)
    {
        Label label = new Label(parent, SWT.NONE);
        label.setText(s);
        GridData layoutdata = new GridData();
        layoutdata.horizontalAlignment = GridData.END;
        label.setLayoutData(layoutdata);
        label = new Label(parent, SWT.NONE);
        label.setText(s1);
        return label;
    }
}
