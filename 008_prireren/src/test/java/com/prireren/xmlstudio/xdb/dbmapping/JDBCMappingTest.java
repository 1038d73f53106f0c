package com.prireren.xmlstudio.xdb.dbmapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules the import rests on, read from the test database through the part's JDBC classes:
 * the ADO type code of each PostgreSQL column type, and where a result with no rows ends.
 */
class JDBCMappingTest {
    private JDBCConnection connection;

    @BeforeEach
    void open() {
        connection = new JDBCConnection();
        assertTrue(connection.loadJDBCDriver("org.postgresql.Driver"), connection.getLastError());
        assertTrue(connection.open(com.prireren.xmlstudio.xdb.wizards.ImportDBWizardTest.dbUrl()), connection.getLastError());
    }

    @AfterEach
    void close() {
        connection.dispose();
    }

    private Map<String, Integer> typesOf(String sql) {
        DBRecordset rs = connection.executeQuery(sql);
        IDBFields fields = rs.getRow();
        Map<String, Integer> types = new HashMap<>();
        for (int i = 0; i < fields.getFieldCnt(); i++) {
            types.put(fields.getField(i).getName(), fields.getField(i).getType());
        }
        rs.dispose();
        return types;
    }

    @Test
    void columnTypesMapToAdoCodes() {
        Map<String, Integer> orders = typesOf("SELECT * FROM orders");
        assertEquals(IDBField.adInteger, orders.get("id"));
        assertEquals(IDBField.adNumeric, orders.get("amount"));
        assertEquals(IDBField.adSmallInt, orders.get("qty"));
        assertEquals(IDBField.adDouble, orders.get("price"));
        assertEquals(IDBField.adChar, orders.get("code"));
        assertEquals(IDBField.adDate, orders.get("ordered"));
        assertEquals(IDBField.adDBTimeStamp, orders.get("shipped"));
        assertEquals(IDBField.adBinary, orders.get("data"));
        Map<String, Integer> customer = typesOf("SELECT * FROM customer");
        assertEquals(IDBField.adVarChar, customer.get("name"));
        assertEquals(IDBField.adBoolean, customer.get("vip"));
    }

    @Test
    void blobColumnReadAsBlobKeepsItsBytes() throws Exception {
        // drivers that follow the JDBC type mapping hand a BLOB column's value over as java.sql.Blob
        JDBCField field = new JDBCField("data", new SerialBlob(new byte[] { 0x3C, (byte) 0xFF, 0 }), Types.BLOB);
        assertEquals("0x3C0xFF0x00", field.getValue());
    }

    @Test
    void emptyResultIsAtItsEndAndImportsNoRows() {
        DBRecordset rs = connection.executeQuery("SELECT * FROM orders WHERE id < 0");
        // JDBC answers isAfterLast() false for an empty result; the import must not loop on it
        assertTrue(rs.isEOF());
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Import>\n</Import>\n",
                new DBMapping(null, rs, Locale.ROOT, DBMapping.TYPE_SHORT).generateXML());
        rs.dispose();
    }
}
