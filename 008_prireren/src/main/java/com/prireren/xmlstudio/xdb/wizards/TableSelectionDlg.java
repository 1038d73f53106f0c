/*
 * Modal dialog that offers the table names of a database connection in a combo box and reports the
 * chosen name. The names are fetched from the connection when the dialog area is built. OK stores
 * the combo text and closes, Cancel only closes. Callers read the result through getResponse after
 * the dialog returns.
 */
package com.prireren.xmlstudio.xdb.wizards;

import com.prireren.xmlstudio.xdb.dbmapping.DBConnection;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class TableSelectionDlg extends Dialog {
    protected DBConnection connection;

    protected Combo tableCombo;

    /**
     * Stays null unless OK is pressed, so null after the dialog closes means no table was chosen.
     */
    protected String response = null;

    public TableSelectionDlg(DBConnection connection, Shell parentShell, Object data) {
        super(parentShell);
        this.connection = connection;

    }

    /**
     * @see Window#configureShell(Shell)
     */
    protected void configureShell(Shell shell) {
        super.configureShell(shell);

    }

    protected void createButtonsForButtonBar(Composite parent) {
        // create OK and Cancel buttons by default
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    public void cancelPressed() {
        close();
    }

    protected Control createDialogArea(Composite parent) {
        // create composite

        Composite composite = (Composite) super.createDialogArea(parent);

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        composite.setLayout(layout);

        GridData gridData = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gridData);
        createTableCombo(composite);

        return composite;
    }

    /**
     * Field for entering table name.
     */
    protected final void createTableCombo(Composite parent) {
        Composite comp = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        comp.setLayout(layout);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        comp.setLayoutData(gd);

        // SWT.NONE leaves the combo editable, so a typed name not in the list can also be
        // returned.
        tableCombo = new Combo(comp, SWT.NONE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        tableCombo.setLayoutData(gd);

        // Asked once per dialog area creation; a null result leaves the combo with no items and no
        // text.
        String[] tables = connection.getTableNames();
        if (tables != null) {
            tableCombo.setItems(tables);
            // The first table is preselected, so pressing OK at once returns it.
            if (tables.length != 0)
                tableCombo.setText(tables[0]);
        }
    }

    /**
     * The OK button was pressed.
     */
    protected void okPressed() {
        // Read before close(), while the combo widget still exists.
        response = tableCombo.getText();
        close();
    }

    public String getResponse() {
        return response;
    }
}
