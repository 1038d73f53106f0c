/*
 * Builds the first page of the database import. It has a data source group with the driver and
 * connection text, an SQL request group whose button opens a table chooser, a locale choice and a
 * short-or-full XML format choice. The first time the page becomes visible, it restores these
 * values from persistent properties of the selected container and puts the connection field into
 * JDBC form. At finish, the wizard calls getConnectionString for the connection file and
 * getImportedData for the data. getImportedData opens a JDBC connection, runs the query, turns the
 * records into XML through DBMapping and, on success, saves the fields back to the container.
 */
package com.prireren.xmlstudio.xdb.wizards;

import com.prireren.xmlstudio.xdb.dbmapping.DBConnection;
import com.prireren.xmlstudio.xdb.dbmapping.DBMapping;
import com.prireren.xmlstudio.xdb.dbmapping.DBRecordset;
import com.prireren.xmlstudio.xdb.dbmapping.JDBCConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Locale;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that collects the JDBC connection, the SQL request, the locale and the XML format used to import
 * database data as XML.
 */

public class DBConnectionPage extends AbstractImportXMLDocumentWizardPage {
    protected Group m_groupselect;

    protected Button m_selectbut;

    protected Text m_connectiontxt;

    protected Text txtDriverName;

    protected Group m_groupSQL;

    protected Text m_requestSQL;

    protected Button m_selecttabbut;

    protected Group m_grouplocale;

    protected Button m_butsystemlocale;

    protected Button m_butuserlocale;

    protected Combo m_cmbuserlocales;

    protected Group m_groupformat;

    protected Button m_butshortformat;

    protected Button m_butfullformat;

    /**
     * setJdbcMode puts this text into the connection field. createConnection overwrites it with
     * the field's current text, which saveState then persists.
     */
    protected String m_strJDBC = "jdbc:";

    /**
     * Initial text of the connection field, which the first restore replaces with the JDBC value.
     */
    protected String m_strODBC = "DSN=";

    protected String m_strADO = "Provider=";

    /**
     * Cleared at the end of restoreState, so restoring happens only the first time the page is
     * shown.
     */
    protected boolean m_needRestore = true;

    /**
     * All keys share the "DatabaseImport" qualifier, and each names one persistent property on
     * m_container.
     */
    protected QualifiedName m_keyJDBC = new QualifiedName("DatabaseImport", "JDBC");

    protected QualifiedName m_keyJDBCDr = new QualifiedName("DatabaseImport", "JDBCDriver");

    protected QualifiedName m_keyODBC = new QualifiedName("DatabaseImport", "ODBC");

    protected QualifiedName m_keyADO = new QualifiedName("DatabaseImport", "ADO");

    protected QualifiedName m_keySel = new QualifiedName("DatabaseImport", "Selection");

    protected QualifiedName m_keySQL = new QualifiedName("DatabaseImport", "SQLRequest");

    protected QualifiedName m_keyLocaleType = new QualifiedName("DatabaseImport", "LocaleType");

    protected QualifiedName m_keyLocale = new QualifiedName("DatabaseImport", "LocaleInfo");

    protected QualifiedName m_keyFormat = new QualifiedName("DatabaseImport", "XMLFormat");

    /**
     * Folder whose persistent properties hold the saved field values; when it is null, nothing is
     * restored or saved.
     */
    protected IContainer m_container = null;

    protected ISelection m_selection = null;

    /**
     * Constructor for DBConnectionPage.
     *
     * @param container
     *            IContainer
     * @param selection
     *            ISelection
     */
    public DBConnectionPage(IContainer container, ISelection selection) {
        super(Messages.getString("WIZARDS.wizardPage"));
        setTitle(Messages.getString("WIZARDS.DB.title")); //$NON-NLS-1$
        setDescription(Messages.getString("WIZARDS.DB.Description")); //$NON-NLS-1$
        m_container = container;
        m_selection = selection;
    }

    private void layoutButton(Button button, int style) {
        GridData data = new GridData(style);
        // Width and height come from the standard dialog button size in dialog units, so they
        // scale with the font.
        data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.BUTTON_WIDTH);
        data.heightHint = convertVerticalDLUsToPixels(IDialogConstants.BUTTON_HEIGHT);
        button.setLayoutData(data);
    }

    private void setJdbcMode() {
        // Called after restoring, so the field shows the saved JDBC text, or "jdbc:" when none was
        // saved, instead of the initial "DSN=" text.
        m_connectiontxt.setText(m_strJDBC);
        txtDriverName.setEnabled(true);
        m_selectbut.setEnabled(false);
    }

    /**
     * Enables the locale combo only when the user locale is selected.
     */
    final void updateLocaleCombo() {
        m_cmbuserlocales.setEnabled(m_butuserlocale.getSelection());
    }

    private DBConnection createConnection() {
        DBConnection tmpDBconnection = null;

        // The connection is always a JDBCConnection, and it is given the driver field's text
        // before it is opened.
        JDBCConnection nConnection = new JDBCConnection();
        nConnection.loadJDBCDriver(txtDriverName.getText());
        tmpDBconnection = nConnection;

        // Recording the field text here means a later saveState stores the text last used for a
        // connection, including one made for the table chooser.
        m_strJDBC = m_connectiontxt.getText();
        return tmpDBconnection;
    }

    /**
     * Opens the table selection dialog and puts a request on the chosen table into the SQL field.
     */
    final void selectTable() {
        DBConnection dbconn = createConnection();
        // On failure, the error is shown in a modal box and the connection is disposed, leaving
        // the SQL field unchanged.
        if (!dbconn.open(m_connectiontxt.getText())) {
            String err = dbconn.getLastError();
            MessageBox mb = new MessageBox(getShell(), SWT.APPLICATION_MODAL | SWT.OK | SWT.ICON_ERROR);
            mb.setMessage(err);
            mb.setText(Messages.getString("WIZARDS.Error"));
            mb.open();
            dbconn.dispose();
            return;
        }
        TableSelectionDlg dlg = new TableSelectionDlg(dbconn, getShell(), null);
        dlg.open();
        // The connection is disposed once the dialog has closed; only the chosen table name is
        // read afterward.
        dbconn.dispose();
        String tabsel = dlg.getResponse();
        if (tabsel != null) {
            // For example, a response of ORDERS replaces the SQL text with "SELECT * FROM ORDERS";
            // a null response leaves the text alone.
            m_requestSQL.setText("SELECT * FROM " + tabsel);
        }
    }

    protected Control createControlInternal(Composite parent) {
        final Composite container = new Composite(parent, SWT.NULL);
        GridLayout maingl = new GridLayout();
        maingl.numColumns = 1;
        container.setLayout(maingl);

        // "data source
        m_groupselect = new Group(container, SWT.NONE);
        m_groupselect.setText(Messages.getString("WIZARDS.CaptionDataSource"));
        GridLayout layout = new GridLayout();
        // Three columns: the label and the driver field (spanning two) fill the first row, and the
        // build button and the connection field (spanning two) fill the second.
        layout.numColumns = 3;
        m_groupselect.setLayout(layout);
        m_groupselect.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label lbdriver = new Label(m_groupselect, SWT.NONE);
        lbdriver.setText(Messages.getString("WIZARDS.CaptionDriver"));

        txtDriverName = new Text(m_groupselect, SWT.BORDER);
        txtDriverName.setText("");
        GridData gridtxtData = new GridData(GridData.FILL_HORIZONTAL);
        gridtxtData.horizontalSpan = 2;
        txtDriverName.setLayoutData(gridtxtData);

        m_selectbut = new Button(m_groupselect, SWT.PUSH);
        m_selectbut.setText(Messages.getString("WIZARDS.ButtonBuild"));

        m_connectiontxt = new Text(m_groupselect, SWT.BORDER);
        m_connectiontxt.setText(m_strODBC);
        GridData gridDtxtConn = new GridData(GridData.FILL_HORIZONTAL);
        gridDtxtConn.horizontalSpan = 2;
        gridDtxtConn.widthHint = 300;
        m_connectiontxt.setLayoutData(gridDtxtConn);

        // "SQL request"
        m_groupSQL = new Group(container, SWT.NONE);
        m_groupSQL.setText(Messages.getString("WIZARDS.CaptionSQL"));
        GridLayout layoutSQL = new GridLayout();
        layoutSQL.numColumns = 1;
        m_groupSQL.setLayout(layoutSQL);
        GridData gridSQL = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
                | GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL);
        m_groupSQL.setLayoutData(gridSQL);

        m_requestSQL = new Text(m_groupSQL, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.H_SCROLL);
        GridData gridtabRequestSQL = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL
                | GridData.GRAB_VERTICAL | GridData.FILL_HORIZONTAL);
        // About 56 vertical dialog units tall, so several lines of SQL are visible.
        gridtabRequestSQL.heightHint = convertVerticalDLUsToPixels(56);
        m_requestSQL.setLayoutData(gridtabRequestSQL);

        m_selecttabbut = new Button(m_groupSQL, SWT.PUSH);
        m_selecttabbut.setText(Messages.getString("WIZARDS.ButtonTableSelect"));
        m_selecttabbut.addSelectionListener(new SelectTableListener(this));

        // locales
        m_grouplocale = new Group(container, SWT.NONE);
        m_grouplocale.setText(Messages.getString("WIZARDS.CaptionLocale"));
        GridLayout layoutlocale = new GridLayout();
        layoutlocale.numColumns = 3;
        m_grouplocale.setLayout(layoutlocale);
        m_grouplocale.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        m_butsystemlocale = new Button(m_grouplocale, SWT.RADIO);
        m_butsystemlocale.setText(Messages.getString("WIZARDS.LocaleSystem"));
        GridData gridButsysloc = new GridData();
        gridButsysloc.horizontalSpan = 1;
        m_butsystemlocale.setLayoutData(gridButsysloc);

        m_butuserlocale = new Button(m_grouplocale, SWT.RADIO);
        m_butuserlocale.setText(Messages.getString("WIZARDS.LocaleUser"));

        // SWT.NONE gives an editable drop-down, so the combo's text may match no listed locale.
        m_cmbuserlocales = new Combo(m_grouplocale, SWT.NONE);
        m_cmbuserlocales.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // fill combo locales
        Locale[] loc = DateFormat.getAvailableLocales();
        // The combo lists the display names of the locales DateFormat supports, with the first one
        // preselected; getImportedData later maps the chosen name back to a Locale.
        String[] locname = new String[loc.length];
        for (int i = 0; i < loc.length; i++) {
            locname[i] = loc[i].getDisplayName();
        }
        m_cmbuserlocales.setItems(locname);
        if (locname.length != 0) {
            m_cmbuserlocales.setText(locname[0]);
        }
        // Only the user radio has a listener. SWT also sends it a selection event when it becomes
        // deselected, so switching to system disables the combo too.
        m_butuserlocale.addSelectionListener(new UserLocaleListener(this));

        // Output XML format
        m_groupformat = new Group(container, SWT.NONE);
        m_groupformat.setText(Messages.getString("WIZARDS.CaptionXMLFormat"));
        GridLayout layoutformat = new GridLayout();
        layoutformat.numColumns = 2;
        m_groupformat.setLayout(layoutformat);
        m_groupformat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        m_butshortformat = new Button(m_groupformat, SWT.RADIO);
        m_butshortformat.setText(Messages.getString("WIZARDS.XMLFormatShort"));

        m_butfullformat = new Button(m_groupformat, SWT.RADIO);
        m_butfullformat.setText(Messages.getString("WIZARDS.XMLFormatFull"));

        // set Default
        m_butshortformat.setSelection(true);
        // These are the defaults for a new page; restoreState may override them when the page is
        // first shown.
        m_butsystemlocale.setSelection(true);
        setupDefaults();

        // Clears the error message and marks the page complete when registered. The registration
        // check below runs afterward so that its message is not cleared.
        refreshPageState();
        setControl(container);
        m_connectiontxt.setFocus(); // Sets control focus

        // When isRegistered(this, 2) is false, every input group is disabled, and updatePageState
        // has already left the page incomplete.
        if (!isRegistered(this, 2)) {
            m_groupformat.setEnabled(false);
            m_grouplocale.setEnabled(false);
            m_groupselect.setEnabled(false);
            m_groupSQL.setEnabled(false);
            setErrorMessage(ERR_MSG_NO_LICENSE);
        }
        return container;
    }

     
    protected void updateDocument() {
    }

    private void setupDefaults() {
        // nothing
    }

    private void refreshPageState() {
        updatePageState(null);
    }

    private void updatePageState(String msg) {
        setErrorMessage(msg);
        // The page can finish only when isRegistered(this, 2) holds and there is no error message.
        setPageComplete(isRegistered(this, 2) && (msg == null));
    }

    /**
     * Describes the connection, the SQL request and the XML format as key=value lines.
     *
     * @return String
     */
    public String getConnectionString() {
        // Example output, one line each ending with the platform line separator: TYPE=JDBC,
        // DRIVER=<driver field>, CONNECTION=<connection field>, SQL=<request>, XMLFORMAT=SHORT or
        // FULL. A multi-line SQL request keeps its own line breaks inside the SQL value.
        StringWriter strw = new StringWriter();
        PrintWriter pncur = new PrintWriter(strw);
        pncur.println("TYPE=JDBC");
        pncur.println("DRIVER=" + txtDriverName.getText());
        pncur.println("CONNECTION=" + m_connectiontxt.getText());
        pncur.println("SQL=" + m_requestSQL.getText());
        // Any state other than the short radio being selected, including neither radio being
        // selected, is written as FULL.
        String typeXML = "FULL";
        if (m_butshortformat.getSelection()) {
            typeXML = "SHORT";
        }
        pncur.println("XMLFORMAT=" + typeXML);

        pncur.flush();
        pncur.close();
        strw.flush();
        return new String(strw.getBuffer().toString());
    }

    /**
     * Runs the SQL request and writes the result as UTF-8 XML.
     *
     * @param out
     *            OutputStream
     * @param nameFrom
     *            String
     * @param retError
     *            String[]
     * @return boolean
     */
    public boolean getImportedData(OutputStream out, String nameFrom, String[] retError) {
        // Cleared first so the caller sees an empty message on success.
        retError[0] = "";
        // Open Connection
        DBConnection dbconn = createConnection();
        if (!dbconn.open(m_connectiontxt.getText())) {
            retError[0] = dbconn.getLastError();
            dbconn.dispose();
            return false;
        }
        // A null recordset is treated as a failed query; the connection's last error is reported
        // and the connection is disposed.
        DBRecordset recall = dbconn.executeQuery(m_requestSQL.getText());
        if (recall == null) {
            retError[0] = dbconn.getLastError();
            dbconn.dispose();
            return false;
        }
        // get User Locale
        Locale localeuser = Locale.getDefault();
        // Uses the JVM default locale unless the user radio is selected and the combo text equals,
        // ignoring case, the display name of an available locale; unmatched text keeps the
        // default.
        if (m_butuserlocale.getSelection()) {
            String namelocale = m_cmbuserlocales.getText();
            Locale[] loc = DateFormat.getAvailableLocales();
            for (int i = 0; i < loc.length; i++) {
                if (loc[i].getDisplayName().equalsIgnoreCase(namelocale)) {
                    localeuser = loc[i];
                    break;
                }
            }
        }
        // Format XML
        int typeXML = DBMapping.TYPE_MEDIUM;
        // The short radio maps to DBMapping.TYPE_SHORT, and every other state maps to TYPE_MEDIUM,
        // which getConnectionString labels FULL.
        if (m_butshortformat.getSelection()) {
            typeXML = DBMapping.TYPE_SHORT;
        }

        // Get XML Data
        DBMapping dbm = new DBMapping(nameFrom, recall, localeuser, typeXML);
        // The mapping was given nameFrom, which the wizard sets to the connection file's name,
        // along with the records, the locale and the format.
        String strXML = dbm.generateXML();
        try {
            try {
                // Encoded as UTF-8, with the platform charset used only if that encoding is
                // reported unsupported.
                out.write(strXML.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                out.write(strXML.getBytes());
            }
        } catch (IOException e) {
            // A write failure reports the exception text and releases the recordset and the
            // connection before returning.
            retError[0] = e.toString();
            recall.dispose();
            dbconn.dispose();
            return false;
        }

        // Close all resource
        recall.dispose();
        dbconn.dispose();
        // SaveAllFields
        saveState();
        // Fields are saved only after a successful import, so a failed attempt leaves the
        // previously stored values.
        return true;
    }

    /**
     * @see IDialogPage#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Restores only on the first show; returning to the page keeps whatever the user has
        // typed.
        if (m_needRestore) {
            if (visible) {
                restoreState();
            }
        }
    }

    private void restoreState() {
        if ((m_container != null)) {
            try {
                // Each property is read in its own try block, so a failing read skips just that
                // field.
                String str = m_container.getPersistentProperty(m_keyJDBC);
                if (str != null) {
                    m_strJDBC = str;
                }
            } catch (CoreException exp) {
            }
            try {
                // A saved driver name goes straight into the driver field. The saved JDBC text
                // reaches the connection field only through setJdbcMode below.
                String str = m_container.getPersistentProperty(m_keyJDBCDr);
                if (str != null) {
                    txtDriverName.setText(str);
                }
            } catch (CoreException exp) {
            }
            try {
                // The restored ODBC and ADO values are kept in fields and written back by
                // saveState.
                String str = m_container.getPersistentProperty(m_keyODBC);
                if (str != null) {
                    m_strODBC = str;
                }
            } catch (CoreException exp) {
            }
            try {
                String str = m_container.getPersistentProperty(m_keyADO);
                if (str != null) {
                    m_strADO = str;
                }
            } catch (CoreException exp) {
            }

            try {
                String str = m_container.getPersistentProperty(m_keySQL);
                if (str != null) {
                    m_requestSQL.setText(str);
                }
            } catch (CoreException exp) {
            }

            try {
                String str = m_container.getPersistentProperty(m_keyLocaleType);
                if (str != null) {
                    // Values other than USER and SYSTEM leave both locale radios as they are.
                    if (str.equals("USER")) {
                        m_butuserlocale.setSelection(true);
                        m_butsystemlocale.setSelection(false);
                    }
                    if (str.equals("SYSTEM")) {
                        m_butuserlocale.setSelection(false);
                        m_butsystemlocale.setSelection(true);
                    }
                }
            } catch (CoreException exp) {
            }

            try {
                String str = m_container.getPersistentProperty(m_keyLocale);
                if (str != null) {
                    m_cmbuserlocales.setText(str);
                }
            } catch (Exception exp) {
            }

            try {
                String str = m_container.getPersistentProperty(m_keyFormat);
                if (str != null) {
                    if (str.equals("SHORT")) {
                        m_butshortformat.setSelection(true);
                        m_butfullformat.setSelection(false);
                    }
                    if (str.equals("FULL")) {
                        m_butshortformat.setSelection(false);
                        m_butfullformat.setSelection(true);
                    }
                }
            } catch (CoreException exp) {
            }
        }
        // Runs even without a container, so on the first show the connection field is always
        // switched to JDBC form and the combo state is synced.
        setJdbcMode();
        updateLocaleCombo();
        m_needRestore = false;
    }

    private void saveState() {
        if (m_container == null) {
            return;
        }
        // All writes share one try block, so a failing write skips the remaining ones.
        try {
            m_container.setPersistentProperty(m_keyJDBC, m_strJDBC);
            m_container.setPersistentProperty(m_keyJDBCDr, txtDriverName.getText());
            m_container.setPersistentProperty(m_keyODBC, m_strODBC);
            m_container.setPersistentProperty(m_keyADO, m_strADO);

            m_container.setPersistentProperty(m_keySQL, m_requestSQL.getText());

            if (m_butsystemlocale.getSelection()) {
                m_container.setPersistentProperty(m_keyLocaleType, "SYSTEM");
            } else {
                // Any state other than the system radio being selected is stored as USER.
                m_container.setPersistentProperty(m_keyLocaleType, "USER");
            }
            // The combo text is saved even when the system locale is selected, so a later restore
            // still shows it.
            m_container.setPersistentProperty(m_keyLocale, m_cmbuserlocales.getText());

            if (m_butshortformat.getSelection()) {
                m_container.setPersistentProperty(m_keyFormat, "SHORT");
            } else {
                m_container.setPersistentProperty(m_keyFormat, "FULL");
            }

        } catch (CoreException exp) {
        }
    }
}
