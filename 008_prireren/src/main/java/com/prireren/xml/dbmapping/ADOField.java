/*
 * Reads one column value of the current recordset row and returns it as text. In native mode,
 * getvaluelow reads the value through the raw dispatch address; date and time types are then
 * parsed with default-locale formats and rewritten in MEDIUM style for the field's locale.
 * Otherwise the Value property is read through automation and converted by its variant type. Both
 * paths call getType, which reads the Type property, so the automation wrapper must still be live
 * whenever getValue runs.
 */
package com.prireren.xml.dbmapping;

import com.prireren.xmlstudio.xdb.dbmapping.IDBField;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.Date;
import java.util.Locale;

import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

public class ADOField implements IDBField {

	protected OleAutomation automation;
    protected Locale locale;
	
	/**
	 * Raw dispatch address taken from ADOFields.getField and passed to getvaluelow.
	 */
	protected long handle;
	/**
	 * True when the owning connection managed to load adosodbc.
	 */
	protected boolean nativeMode;
	
	private native String getvaluelow(long handle);

	protected ADOField(boolean nativeMode, long handle, Locale locale, OleAutomation automation) {
		this.nativeMode = nativeMode; 
		this.handle = handle; 
		this.automation = automation;
		this.locale = locale;
	}
	
	public void dispose() {
		if (automation != null) 
			automation.dispose();
		automation = null;
	}

	public String getValue() {
		
		if (nativeMode) {

			String ret = getvaluelow(handle);
			if (ret == null) return null;

			// reformat date/time values for the field's locale
			switch (getType()) {
			case adDBDate:
			case adDate:
					try {
						// The text is first parsed as date and time in the default locale, then as
						// a date only; if both parses fail, the native text is returned unchanged.
						Date d = DateFormat.getDateTimeInstance().parse(ret);
						ret = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(d);
					} catch (Exception ee) {
						try {
							Date d2 = DateFormat.getDateInstance().parse(ret);
							ret = DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(d2);
						} catch (Exception eee) {
						}
					}
				break;

			case adDBTimeStamp:
					try {
						Date d = DateFormat.getDateTimeInstance().parse(ret);
						// A failed parse leaves the native text as it was.
						Timestamp ts2 = new Timestamp(d.getTime());
						ret = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(ts2);
					} catch (Exception eee) {
					}
				break;
				
			case adDBTime:
					try {
						Date d2 = DateFormat.getTimeInstance().parse(ret);
						Time t = new Time(d2.getTime());
						ret = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale).format(t);
					} catch (Exception eee) {
					}
				break;
			}
			
			return ret;
		}

		int[] result = automation.getIDsOfNames(new String[]{"Value"});

		int id_Value = result[0];

		Variant retVal = automation.getProperty(id_Value);
		if (retVal == null) return null;

		switch (retVal.getType()) {
		// Empty and null variants map to null, and so does any variant type not listed below.
		case OLE.VT_EMPTY:
		case OLE.VT_NULL:
			return null;

		case OLE.VT_I2:
			return String.valueOf(retVal.getShort());

		case OLE.VT_I4:
			return String.valueOf(retVal.getInt());

		case OLE.VT_I8:
			return String.valueOf(retVal.getLong());

		case OLE.VT_R4:
			return String.valueOf(retVal.getFloat());				

		case OLE.VT_R8:
			// SWT hands currency, decimal and date values over as VT_R8 too. A date is then the OLE
			// day count from 30 Dec 1899 in local time, the time of day as its fraction, and is
			// written in the MEDIUM style of the field's locale, as the JDBC fields write dates.
			double number = retVal.getDouble();
			int type = getType();
			if (type == adDate || type == adDBDate || type == adDBTimeStamp || type == adDBTime) {
				GregorianCalendar calendar = new GregorianCalendar();
				calendar.clear();
				// Example: 2.5 gives day 30+2, which calendar leniency rolls to 1 Jan 1900, and a
				// fraction of 0.5 times 86,400,000 gives 43,200,000 ms, which rolls into 12:00.
				calendar.set(1899, GregorianCalendar.DECEMBER, 30 + (int) number);
				calendar.set(GregorianCalendar.MILLISECOND, (int) Math.round(Math.abs(number - (int) number) * 86400000d));
				// adDBTime shows only the time of day, while the other three date types show both
				// date and time.
				return (type == adDBTime ? DateFormat.getTimeInstance(DateFormat.MEDIUM, locale)
						: DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale)).format(calendar.getTime());
			}
			return String.valueOf(number);

		case OLE.VT_BSTR:
			return retVal.getString();	

		case OLE.VT_BOOL:
			return String.valueOf(retVal.getBoolean());	
		}

		return null;
	}

	public String getName() {
		int[] result = automation.getIDsOfNames(new String[]{"Name"});
		int id_Name = result[0];
		Variant retVal = automation.getProperty(id_Name);
		return retVal.getString();
	}

	public int getType() {
		int[] result = automation.getIDsOfNames(new String[]{"Type"}); 
		int id_Type = result[0];
		Variant retVal = automation.getProperty(id_Type);
		return retVal.getInt();
	}
}
