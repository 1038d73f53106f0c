/*
 * Lists the key manager's valid license keys in a five-column table and lets the user open details
 * for a key, add a key, or deactivate one. refresh rebuilds the rows from LicenseRegistry's key
 * manager. addLicense and deleteLicense save through that manager and then call refresh, and
 * showLicenseInfo opens a LicenseInfoDialog for the selected key. buttonPressed handles the three
 * custom button ids, then passes every id to Dialog.buttonPressed so that OK still closes the
 * dialog. updateButtons enables Info and Delete only while a row is selected.
 */
package com.prireren.xmlstudio.licmanager;

import java.text.DateFormat;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

import com.prireren.licensemanager.LicenseKey;
import com.prireren.licensemanager.XmlUtils;

/**
 * This class implements licenses list dialog.
 * <br>It allows to display licenses keys and information about licensed user.
 * Also it allows to add new license key and remove or display information about
 * existing licenses.
 * @see LicenseInfoDialog
 * @see LicenseEntryDialog
 */
final class LicensesDialog extends Dialog
{
    protected Composite 	dialogArea;
    protected Table		    licenseTable;
    protected TableColumn	keyColumn;
    protected TableColumn	typeColumn;
    protected TableColumn	licenseLimitColumn;
    protected TableColumn	execLimitColumn;
    protected TableColumn	dayLimitColumn;

    /**
     * Each width is used both as a column weight and as part of the table's widthHint:
     * 210+70+60+80+80 = 500 pixels.
     */
    protected static int keyColumnWidth  		= 210;
    protected static int typeColumnWidth 		= 70;
    protected static int licenseLimitColumnWidth= 60;
    protected static int execLimitColumnWidth	= 80;
    protected static int dayLimitColumnWidth	= 80;

    /**
     * Custom button ids, passed to createButton and matched again in buttonPressed and
     * updateButtons.
     */
    protected static final int ADD_BUTTON_ID	= 4097;
    protected static final int DELETE_BUTTON_ID	= 4098;
    protected static final int INFO_BUTTON_ID	= 4099;

    // resource strings
    protected static final String addLabel 		= Messages.getMessage("addnew.label");
    /**
     * The labels are resolved once when the class initializes, not each time a dialog opens.
     */
    protected static final String deleteLabel 	= Messages.getMessage("delete.label");
    protected static final String infoLabel 	= Messages.getMessage("info.label");

    public LicensesDialog(Shell parentShell)
    {
        super(parentShell);
    }

    /**
     * JFace calls this before creating the button bar, so the refresh() below runs while getButton
     * still returns null; updateButtons checks for that.
     */
    protected Control createDialogArea(Composite parent)
    {
        // create composite 1st
        dialogArea = (Composite)super.createDialogArea(parent);
        dialogArea.setFont(parent.getFont());

        // create table
        licenseTable = new Table(dialogArea, SWT.BORDER | SWT.SINGLE);
        licenseTable.setFont(parent.getFont());
        keyColumn = new TableColumn(licenseTable, SWT.LEFT);
        keyColumn.setText(Messages.getMessage("column.key.caption"));
        typeColumn = new TableColumn(licenseTable, SWT.CENTER);
        typeColumn.setText(Messages.getMessage("column.type.caption"));
        licenseLimitColumn = new TableColumn(licenseTable, SWT.CENTER);
        licenseLimitColumn.setText(Messages.getMessage("column.licenselim.caption"));
        execLimitColumn = new TableColumn(licenseTable, SWT.CENTER);
        execLimitColumn.setText(Messages.getMessage("column.execlim.caption"));
        dayLimitColumn = new TableColumn(licenseTable, SWT.CENTER);
        dayLimitColumn.setText(Messages.getMessage("column.daylim.caption"));

        TableLayout layout = new TableLayout();
        layout.addColumnData(new ColumnWeightData(keyColumnWidth, false));
        layout.addColumnData(new ColumnWeightData(typeColumnWidth, false));
        layout.addColumnData(new ColumnWeightData(licenseLimitColumnWidth, false));
        layout.addColumnData(new ColumnWeightData(execLimitColumnWidth, false));
        layout.addColumnData(new ColumnWeightData(dayLimitColumnWidth, false));
        licenseTable.setLayout(layout);

        // set table layout
        GridData gridData = new GridData(GridData.FILL_BOTH);
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        // Sizes the table for about six rows at the current item height.
        gridData.heightHint = 6 * licenseTable.getItemHeight();
        gridData.widthHint = keyColumnWidth + typeColumnWidth + licenseLimitColumnWidth + execLimitColumnWidth + dayLimitColumnWidth;
        licenseTable.setLayoutData(gridData);
        licenseTable.setHeaderVisible(true);
        licenseTable.setLinesVisible(true);

        // fill table
        refresh();

        // add listeners
        licenseTable.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e)
            {
                updateButtons();
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
                updateButtons();
            }
        });

        // set dialog properties
        getShell().setText(Messages.getMessage("licensesview.title"));
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,"com.prireren.axep.help.licensesview");
        return dialogArea;
    }

    /**
     * Rebuilds every row from the key manager, in getValidKeys() order. deleteLicense and
     * showLicenseInfo rely on row index matching that array index.
     */
    protected void refresh()
    {
        licenseTable.removeAll();
        // The array is reused for every row; each of its five slots is overwritten on each pass
        // before item.setText.
        String[]   strings  = new String[5];
        DateFormat format	= DateFormat.getInstance();
        LicenseKey[] keys = LicenseRegistry.getInstance().getKeyManager().getValidKeys();
        for(int i = 0; i < keys.length; i++){
            LicenseKey key = keys[i];
            TableItem item = new TableItem(licenseTable, SWT.NONE);
            strings[0] = key.getLicenseKey();
            strings[1] = key.getEdition();
            // Same rule as the info dialog: 65535 is shown with the unlimited message instead of
            // the number.
            if(key.getUserLimit() == 65535){
                strings[2] = Messages.getMessage("license.unlimited");
            }else{
                strings[2] = String.valueOf(key.getUserLimit());
            }
            if(key.getRunLimit() == 65535){
                strings[3] = Messages.getMessage("exec.unlimited");
            }else if(!key.hasRunsLeft()){
                // The whole row turns red when the key has no runs left, and again below when the
                // key has expired.
                item.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
                String s1 = String.valueOf(key.getRunLimit());
                String s2 = String.valueOf(key.getUseCount());
                strings[3] = s1 + "(" + s2 + ")";
            }else{
                String s1 = String.valueOf(key.getRunLimit());
                String s2 = String.valueOf(key.getUseCount());
                strings[3] = s1 + "(" + s2 + ")";
            }

            // An expiry time of 0 means no date limit. Dates here use the date-only format, unlike
            // the date-time format in LicenseInfoDialog.
            if(key.getExpiryDate().getTime() == 0L)
                strings[4] = Messages.getMessage("day.unlimited");
            else if(!key.isNotExpired()){
                item.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
                strings[4] = DateFormat.getDateInstance().format(key.getExpiryDate());
            }else
                strings[4] = DateFormat.getDateInstance().format(key.getExpiryDate());
            item.setText(strings);
        }

        // select() sends no selection event, so updateButtons is called directly to enable Info
        // and Delete for the preselected first row.
        if(licenseTable.getItemCount() > 0)
            licenseTable.select(0);
        updateButtons();
    }

    private void addLicense()
    {
        LicenseEntryDialog entryDialog = new LicenseEntryDialog(getShell());
        entryDialog.open();
        // A null result means no key came back from the entry dialog, so nothing is saved or
        // refreshed.
        LicenseKey newKey = entryDialog.getLicense();
        if(newKey == null)
            return;
        // The finally block saves and refreshes even if addKey throws; the exception still
        // propagates afterwards.
        try{
            LicenseRegistry.getInstance().getKeyManager().addKey(newKey, true);
        }finally{
            LicenseRegistry.getInstance().getKeyManager().saveAll();
            refresh();
        }
    }

    private void deleteLicense()
    {
        int i = licenseTable.getSelectionIndex();
        // getSelectionIndex returns -1 when no row is selected.
        if(i < 0)
            return;
        String dialogTitle = Messages.getMessage("warning.title");
        String dialogMessage = Messages.getMessage("keydelete.ask");
        // The last argument, 1, makes No the default button; only index 0 (Yes) goes on to
        // deactivate the key.
        MessageDialog messageDialog = new MessageDialog(getShell(), dialogTitle, null, dialogMessage, MessageDialog.QUESTION, new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, 1);
        if(messageDialog.open() != 0)
            return;
        // The row index is used as the position in getValidKeys(), which holds only while the table
        // mirrors that order.
        LicenseKey key =  (LicenseKey) XmlUtils.getElement(LicenseRegistry.getInstance().getKeyManager().getValidKeys(), i);
        // The key is deactivated, then the manager is saved, then the table is rebuilt so the rows
        // match the manager's current list.
        LicenseRegistry.getInstance().getKeyManager().deactivateKey(key);
        LicenseRegistry.getInstance().getKeyManager().saveAll();
        refresh();

    }

    protected void showLicenseInfo()
    {
        LicenseInfoDialog 	infoDialog;
        LicenseKey[] 		keys;

        int i = licenseTable.getSelectionIndex();
        if(i < 0)
            return;
        // The key array is fetched again here and indexed by the selected row's position.
        keys = LicenseRegistry.getInstance().getKeyManager().getValidKeys();
        infoDialog = new LicenseInfoDialog(keys[i], getShell());
        infoDialog.open();
    }

    protected void updateButtons()
    {
        boolean 	hasSelection		= false;
        // Info and Delete follow this: they are enabled exactly when at least one row is selected.
        TableItem[] selectionItems		= licenseTable.getSelection();
        if(selectionItems != null && selectionItems.length > 0)
            hasSelection = true;
        // getButton returns null before the button bar exists, which happens while
        // createDialogArea runs refresh.
        if(getButton(INFO_BUTTON_ID) != null)
            getButton(INFO_BUTTON_ID).setEnabled(hasSelection);
        if(getButton(DELETE_BUTTON_ID) != null)
            getButton(DELETE_BUTTON_ID).setEnabled(hasSelection);
    }

    protected void buttonPressed(int i)
    {
        switch(i)
        {
        default:
            break;

        case INFO_BUTTON_ID:
            showLicenseInfo();
            break;

        case ADD_BUTTON_ID:
            addLicense();
            break;

        case DELETE_BUTTON_ID:
            deleteLicense();
            break;
        }
        // Dialog.buttonPressed acts on OK and Cancel and ignores the custom ids, so it is safe to
        // call for every button.
        super.buttonPressed(i);
    }

    protected void createButtonsForButtonBar(Composite parent)
    {
        // Buttons are created in the order Info, Add, Delete, OK, with OK as the default button.
        createButton(parent, INFO_BUTTON_ID, infoLabel, false);
        createButton(parent, ADD_BUTTON_ID, addLabel, false);
        createButton(parent, DELETE_BUTTON_ID, deleteLabel, false);
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);

        // Info and Delete start disabled; updateButtons then enables them if refresh already
        // selected row 0.
        getButton(INFO_BUTTON_ID).setEnabled(false);
        getButton(DELETE_BUTTON_ID).setEnabled(false);
        updateButtons();
    }
}
