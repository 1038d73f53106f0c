/*
 * Runs the database import through the wizard's own connection page against live test databases.
 * showPage creates the page as the wizard does, shows it, and types the driver, URL and SQL into
 * it. importData calls getImportedData and parses the XML it writes. setting and dbUrl read system
 * properties first, then environment variables, then loopback defaults. The tests cover the table
 * dialog, short and full formats, NULL columns, locale-formatted dates, column aliases and errors
 * for a bad password or an unknown table. The class timeout limits each test to 120 seconds.
 */
package com.prireren.xmlstudio.xdb.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prireren.xmlstudio.ide.wizards.AbstractXMLDocumentWizardPage;
import com.prireren.xmlstudio.xdb.dbmapping.DBConnection;
import com.prireren.xmlstudio.xdb.dbmapping.DBConnectionFile;
import com.prireren.xmlstudio.xdb.dbmapping.DBMapping;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

/**
 * The import from a database through the wizard's own connection page against the PostgreSQL test database that
 * src/test/resources/xdb-test.sql fills (see dbUrl for the settings), and against the MariaDB one of
 * xdb-test-mariadb.sql (xdb.test.mariadb.url) for the names of a query's columns.
 */
@Timeout(120)
public class ImportDBWizardTest {
    /**
     * The driver typed on the page, which the connection file must give back.
     */
    static final String DRIVER = "org.postgresql.Driver";

    private Shell shell;

    /** xdb.test.url / XDB_TEST_URL (loopback default), with user and password added the same way. */
    public static String dbUrl(String password) {
        String url = setting("xdb.test.url", "jdbc:postgresql://127.0.0.1:5432/xdbtest?currentSchema=xdb");
        // A URL without '?' gets '?' before user=, while one that already has a query gets '&'.
        // The password is appended as given, without encoding.
        return url + (url.indexOf('?') < 0 ? '?' : '&') + "user=" + setting("xdb.test.user", "xdbtest")
                + "&password=" + password;
    }

    public static String dbUrl() {
        return dbUrl(setting("xdb.test.password", "xdbtest"));
    }

    private static String setting(String name, String def) {
        // The environment variable name is the property name upper-cased with dots turned into
        // underscores, so xdb.test.url becomes XDB_TEST_URL. A system property wins over the
        // variable, and the default is used when neither is set.
        String value = System.getProperty(name, System.getenv(name.toUpperCase().replace('.', '_')));
        return value != null ? value : def;
    }

    @BeforeEach
    void openShell() {
        shell = new Shell(Display.getDefault());
    }

    @AfterEach
    void closeShell() {
        shell.dispose();
    }

    /** The page as the wizard makes it and shows it the first time, set to the test database. */
    private DBConnectionPage showPage(String url, String sql) {
        // setVisible(true) follows createControl, as on the page's first showing.
        DBConnectionPage page = (DBConnectionPage) new ImportDBWizard().createImportPage(null, null);
        page.createControl(shell);
        page.setVisible(true);
        page.txtDriverName.setText(DRIVER);
        page.m_connectiontxt.setText(url);
        page.m_requestSQL.setText(sql);
        return page;
    }

    private static Document importData(DBConnectionPage page, String nameFrom) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String[] err = new String[1];
        // err must come back empty on success; on failure the message shows it.
        assertTrue(page.getImportedData(out, nameFrom, err), err[0]);
        assertEquals("", err[0]);
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(out.toByteArray()));
    }

    @Test
    void importsChosenTableAsShortXmlAndConnectionFile() throws Exception {
        DBConnectionPage page = showPage(dbUrl(), "");
        // no licence key exists: the page stays incomplete behind the gate
        assertFalse(page.isPageComplete());
        assertEquals(AbstractXMLDocumentWizardPage.ERR_MSG_NO_LICENSE, page.getErrorMessage());

        // "Select Table...": the dialog lists the connection's tables; "orders" is chosen
        Display display = shell.getDisplay();
        String[][] listed = new String[1][];
        // selectTable runs the dialog modally, so this timer polls every 50 ms for a shell whose
        // data is the dialog. It records the table list, picks orders and presses OK; until the
        // dialog appears, the runnable re-arms itself.
        display.timerExec(50, new Runnable() {
            public void run() {
                for (Shell s : display.getShells()) {
                    if (s.getData() instanceof TableSelectionDlg dlg) {
                        listed[0] = dlg.tableCombo.getItems();
                        dlg.tableCombo.setText("orders");
                        dlg.okPressed();
                        return;
                    }
                }
                display.timerExec(50, this);
            }
        });
        // Returns once the timer has closed the dialog; the chosen table then fills the SQL field.
        page.selectTable();
        assertTrue(Arrays.asList(listed[0]).containsAll(List.of("customer", "orders")), Arrays.toString(listed[0]));
        assertEquals("SELECT * FROM orders", page.m_requestSQL.getText());

        Document doc = importData(page, "orders.xml.con");
        // The first node must be the connection processing instruction, naming the file passed as
        // nameFrom.
        ProcessingInstruction pi = (ProcessingInstruction) doc.getFirstChild();
        assertEquals("connection", pi.getTarget());
        assertEquals("file=\"orders.xml.con\"", pi.getData());
        assertEquals("Import", doc.getDocumentElement().getTagName());
        NodeList rows = doc.getElementsByTagName("row");
        assertEquals(2, rows.getLength());
        Element first = (Element) rows.item(0);
        assertEquals("10", first.getAttribute("id"));
        // The numeric value keeps both decimals as text.
        assertEquals("12.50", first.getAttribute("amount"));
        assertEquals("ABC", first.getAttribute("code"));
        // Each byte is written as 0x followed by two upper-case hex digits.
        assertEquals("0x3C0xFF0x00", first.getAttribute("data"));
        // With the system-locale option left on, timestamps use a medium date-time format in the
        // default locale.
        String shipped = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault())
                .format(Timestamp.valueOf("2024-01-06 13:45:00"));
        assertEquals(shipped, first.getAttribute("shipped"));
        // NULL columns are left out of the row
        Element second = (Element) rows.item(1);
        // The second row has seven attributes; shipped is the one left out.
        assertEquals(7, second.getAttributes().getLength());
        assertFalse(second.hasAttribute("shipped"));

        // the connection file the wizard writes beside the document reads back
        DBConnectionFile file = new DBConnectionFile();
        // getConnectionString gives the connection file text; getBytes() encodes it in the
        // platform default charset.
        assertTrue(file.parse(new ByteArrayInputStream(page.getConnectionString().getBytes())));
        assertEquals(DBConnection.JDBCCONNECTION, file.getConnectionType());
        assertEquals(DRIVER, file.getDriver());
        assertEquals(dbUrl(), file.getConnectionString());
        assertEquals("SELECT * FROM orders", file.getSQLRequest());
        assertEquals(DBMapping.TYPE_SHORT, file.getXMLFormat());
    }

    @Test
    void fullFormatWritesEscapedElementsAndDatesInTheUserLocale() throws Exception {
        DBConnectionPage page = showPage(dbUrl(), "SELECT c.id, c.name, c.note, o.ordered"
                + " FROM customer c JOIN orders o ON o.customer_id = c.id ORDER BY c.id");
        // SWT setSelection sends no selection event, so both buttons of each radio pair are set by
        // hand, and the locale combo is filled directly.
        page.m_butshortformat.setSelection(false);
        page.m_butfullformat.setSelection(true);
        page.m_butsystemlocale.setSelection(false);
        page.m_butuserlocale.setSelection(true);
        // The combo entry is matched by the locale's display name.
        page.m_cmbuserlocales.setText(Locale.GERMANY.getDisplayName());

        NodeList rows = importData(page, null).getElementsByTagName("row");
        assertEquals(2, rows.getLength());
        Element first = (Element) rows.item(0);
        // Markup characters come back intact after parsing, so the writer escaped them.
        assertEquals("Smith & \"Sons\" <Ltd>", text(first, "name"));
        assertEquals("first\nsecond", text(first, "note"));
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.GERMANY)
                .format(java.sql.Date.valueOf("2024-01-05")), text(first, "ordered"));
        // In full format, a NULL note gives no note element at all.
        assertEquals(0, ((Element) rows.item(1)).getElementsByTagName("note").getLength());
        assertTrue(page.getConnectionString().contains("XMLFORMAT=FULL"));
    }

    @Test
    void queryColumnsKeepTheirAliasesOnMariaDB() throws Exception {
        // MariaDB's driver names a column by its table's column; the query's name is its label
        DBConnectionPage page = showPage(setting("xdb.test.mariadb.url",
                "jdbc:mariadb://127.0.0.1:3306/xdbtest?user=xdbtest&password=xdbtest"),
                "SELECT a.name AS first, b.name AS following FROM instrument a JOIN instrument b ON b.id = a.id + 1");
        // showPage always types the PostgreSQL driver, so it is replaced here afterwards.
        page.txtDriverName.setText("org.mariadb.jdbc.Driver");
        Element first = (Element) importData(page, null).getElementsByTagName("row").item(0);
        assertEquals("violin", first.getAttribute("first"));
        assertEquals("viola", first.getAttribute("following"));
    }

    private static String text(Element row, String field) {
        return row.getElementsByTagName(field).item(0).getTextContent();
    }

    @Test
    void reportsConnectionAndQueryErrors() {
        String[] err = new String[1];
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        DBConnectionPage page = showPage(dbUrl("wrong-password"), "SELECT * FROM orders");
        assertFalse(page.getImportedData(out, "x.con", err));
        // A wrong password must produce an error text that mentions the password.
        assertTrue(err[0].contains("password"), err[0]);

        page.m_connectiontxt.setText(dbUrl());
        page.m_requestSQL.setText("SELECT * FROM no_such_table");
        assertFalse(page.getImportedData(out, "x.con", err));
        assertTrue(err[0].contains("no_such_table"), err[0]);
        // Neither failed import wrote anything to the stream.
        assertEquals(0, out.size());
    }
}
