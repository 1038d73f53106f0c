/*
 * Wraps an SWT PrinterData and exposes copy count, collation, page scope, orientation, paper size
 * and print-to-file. Each value is read and written either in the raw DEVMODE byte buffer held in
 * PrinterData's private otherData field or in PrinterData's own fields. The constructor pulls that
 * buffer out by reflection, filling it from imagewin32 when it is empty. parseDevMode then picks
 * the field offsets and support flags that every getter and setter relies on. Setters dispose the
 * cached Printer before changing anything, so the next getPrinter builds one from the current
 * data.
 */
package com.prireren.eclipse.xsd.utils.print.model;

import com.prireren.imagewin32;

import java.lang.reflect.Field;

import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;

/**
 * A class to store every properties information of the selected printer
 * 
 */
public class PrinterInfo {
	/*
	 * DEVMODE structure support flags.
	 */
	protected static final int ORIENTATION_SUPPORT = 0x0001;

	protected static final int PAPER_SUPPORT = 0x0002;

	protected static final int COPY_SUPPORT = 0x0100;

	/**
	 * The COPY and COLLATE bits decide, in parseDevMode, whether copy count and collation live in
	 * devMode or in PrinterData.
	 */
	protected static final int COLLATE_SUPPORT = 0x8000;

	/*
	 * DEVMODE structure field flags.
	 */
	protected static final int ORIENTATION_FLAG = 0x0001;

	protected static final int PAPER_FLAG = 0x0002;

	protected PrinterData printerData = null;

	/**
	 * Same array object as PrinterData.otherData, and it is stored back there when fetched from
	 * imagewin32, so writes here change the data the next Printer is built from; null when there
	 * is no buffer or parseDevMode rejected it.
	 */
	protected byte[] devMode = null;

	/**
	 * Copy count PrinterData held when loadDevMode ran.
	 */
	protected int originalCopyCount = 0;

	/**
	 * Defaults to COPY_SUPPORT alone, so without a parsed buffer copies can still be set through
	 * PrinterData.copyCount while orientation and paper report unsupported; replaced by the int
	 * read from the buffer on a successful parse.
	 */
	protected int supportFlags = COPY_SUPPORT;

	/**
	 * Byte offsets into devMode, set only by parseDevMode and meaningful only while devMode is
	 * non-null.
	 */
	protected int orientationOffset = 0;

	protected int paperSizeOffset = 0;

	protected int copyCountOffset = 0;

	protected int collateOffset = 0;

	/**
	 * Created lazily by getPrinter and discarded by disposePrinter.
	 */
	protected Printer printer = null;

	/**
	 * True when the matching support bit is set; the copy and collate accessors then use devMode
	 * instead of PrinterData.
	 */
	protected boolean copyFieldPresent = false;

	protected boolean collateFieldPresent = false;

	protected String cachedName = null;

	protected int reservedOffset = 0;
	
	public PrinterInfo(PrinterData pd) {
		printerData = pd;
		// Must run before any accessor, since flags and offsets come from it.
		loadDevMode();
	}

	public String getPrinterName() {
		return printerData.name;
	}

	public boolean getPrintToFile() {
		return printerData.printToFile;
	}

	public void setPrintToFile(boolean v) {
		disposePrinter();
		printerData.printToFile = v;
	}

	public int getCopyCount() {
		if (copyFieldPresent) {
			// Two-byte little-endian value at the parsed offset.
			return readUnsignedShort(devMode, copyCountOffset);
		} else {
			return printerData.copyCount;
		}
	}

	public void setCopyCount(int copies) {
		// Counts of zero or less are ignored entirely, without disposing the printer.
		if (copies <= 0) {
			return;
		}
		disposePrinter();
		// Without a parsed buffer copy support is on by default; with a buffer lacking the copy
		// bit nothing is stored.
		if (!getCopySupport()) {
			return;
		}
		if (copyFieldPresent) {
			writeShortAt(devMode, copyCountOffset, (short) copies);
		} else {
			printerData.copyCount = copies;
		}
	}

	public boolean getCopySupport() {
		return (supportFlags & COPY_SUPPORT) == COPY_SUPPORT;
	}

	public boolean getCollate() {
		if (collateFieldPresent) {
			// Any non-zero value counts as collated.
			if (readUnsignedShort(devMode, collateOffset) == 0) {
				return false;
			}
			return true;
		} else {
			return printerData.collate;
		}
	}

	public void setCollate(boolean collate) {
		disposePrinter();
		if (collateFieldPresent) {
			if (collate) {
				writeShortAt(devMode, collateOffset, (short) 1);
			} else {
				writeShortAt(devMode, collateOffset, (short) 0);
			}
		} else {
			printerData.collate = collate;
		}
	}

	public boolean getCollateSupport() {
		return (supportFlags & COLLATE_SUPPORT) == COLLATE_SUPPORT;
	}

	public boolean getPrintAll() {
		// Any scope other than SELECTION, such as a page range, is reported as printing all.
		switch (printerData.scope) {
		case PrinterData.SELECTION:
			return false;
		default:
			return true;
		}
	}

	public void setPrintAll(boolean v) {
		disposePrinter();
		if (v) {
			// Setting true replaces any page range with ALL_PAGES.
			printerData.scope = PrinterData.ALL_PAGES;
		} else {
			printerData.scope = PrinterData.SELECTION;
		}
	}

	public boolean getPortraitOrientation() {
		// Without orientation support, portrait is reported.
		if (!getOrientationSupport()) {
			return true;
		}
		// Only one byte is read; the value 2 means landscape and anything else portrait.
		if (devMode[orientationOffset] == 2) {
			return false;
		}
		return true;
	}

	public void setPortraitOrientation(boolean v) {
		disposePrinter();
		if (!getOrientationSupport()) {
			return;
		}
		if (v) {
			// Writes only the low byte of the field: 1 for portrait, 2 for landscape.
			devMode[orientationOffset] = 1;
		} else {
			devMode[orientationOffset] = 2;
		}
	}

	public boolean getOrientationSupport() {
		return (supportFlags & ORIENTATION_FLAG) == ORIENTATION_FLAG;
	}

	public short getPaperSize() {
		if (!getPaperSupport()) {
			// -1 signals that paper size is not available.
			return -1;
		}
		return readUnsignedShort(devMode, paperSizeOffset);
	}

	public void setPaperSize(short size) {
		disposePrinter();
		if (!getPaperSupport()) {
			return;
		}
		writeShortAt(devMode, paperSizeOffset, size);
	}

	public boolean getPaperSupport() {
		return (supportFlags & PAPER_FLAG) == PAPER_FLAG;
	}

	protected void disposePrinter() {
		if (printer == null) {
			return;
		}
		// Guards against disposing twice; nulling the field below makes getPrinter build a fresh
		// Printer.
		if (!printer.isDisposed()) {
			printer.dispose();
		}
		printer = null;
	}

	public Printer getPrinter() {
		if (printer == null) {
			// Built from printerData, including the otherData bytes, so it reflects the settings
			// at creation time.
			printer = new Printer(printerData);
		}
		return printer;
	}

	protected void loadDevMode() {
		originalCopyCount = printerData.copyCount;
		try {
			Class pdClass;
			pdClass = PrinterData.class;
			// The field is found by name among declared fields because it is not public.
			Field fields[] = pdClass.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].getName().equals("otherData")) {
					fields[i].setAccessible(true);
					devMode = (byte[]) fields[i].get(printerData);
					// When PrinterData carries no buffer and imagewin32 is loaded, one is fetched
					// for the printer's name and written back into otherData so later edits reach
					// the Printer.
					if (devMode == null && imagewin32.isLoaded()) {
						devMode =
							imagewin32.getDefault().printerDef(printerData.name);
						if (devMode != null) {
							fields[i].set(printerData, devMode);
						}
					}
					break;
				}
			}
		} catch (Throwable t) {
		}
		// Runs even after a swallowed reflection failure; a rejected buffer is dropped, so
		// accessors fall back to PrinterData and the default flags.
		if ((devMode != null) && !parseDevMode(devMode)) {
			devMode = null;
		}
	}

	/*
	 * Readers used to read the Windows DEVMODE structure. A reader must know
	 * whether to treat the elements of the buffer as signed or unsigned.
	 */
	protected short readUnsignedShort(byte[] buf, int offset) {
		// Little-endian: low byte at offset, high byte at offset+1, each lifted from signed into
		// 0..255; bytes 0x34, 0x12 give 0x34 + 256*0x12 = 0x1234; the short cast turns results
		// from 0x8000 up negative.
		int value = buf[offset];
		if (value < 0) {
			value += 256;
		}
		int value2 = buf[offset + 1];
		if (value2 < 0) {
			value2 += 256;
		}
		return (short) (value + 256 * value2);
	}

	protected void writeShortAt(byte[] buf, int offset, short value) {
		byte low, high;
		// Splits the value into low and high bytes, stored low first, mapping 128..255 back to
		// signed byte values; 0x0102 stores 2 then 1.
		int iLow = value & 0x00FF;
		if (iLow > 127) {
			iLow -= 256;
		}
		low = (byte) iLow;
		int iHigh = (value & 0xFF00) >> 8;
		if (iHigh > 127) {
			iHigh -= 256;
		}
		high = (byte) iHigh;
		devMode[offset] = low;
		devMode[offset + 1] = high;
	}

	protected int readInt(byte[] buf, int offset) {
		// Four bytes little-endian; bytes 0x01, 0x80, 0, 0 give 1 + 256*128 = 32769.
		int value1 = buf[offset];
		if (value1 < 0) {
			value1 += 256;
		}
		int value2 = buf[offset + 1];
		if (value2 < 0) {
			value2 += 256;
		}
		int value3 = buf[offset + 2];
		if (value3 < 0) {
			value3 += 256;
		}
		int value4 = buf[offset + 3];
		if (value4 < 0) {
			value4 += 256;
		}
		return value1 + 256 * value2 + 256 * 256 * value3 + 256 * 256 * 256 * value4;
	}

	protected char readChar(byte[] buf, int offset) {
		// One two-byte little-endian UTF-16 unit.
		return (char) readUnsignedShort(buf, offset);
	}

	protected boolean parseDevMode(byte[] buf) {
		/*
		 * parses the array of bytes found in PrinterData.otherData of Windows
		 * printers. The byte array is a Windows DEVMODE structure; the
		 * position of the desired data is chosen from the structure size
		 * found at one of two known offsets.
		 */
		if (buf.length < 140) {
			// This guard keeps every read below, up to byte 101, inside the buffer.
			return false;
		}
		short x;
		x = readUnsignedShort(buf, 68);
		// The size value at offset 68 selects the first layout; only if it does not match is
		// offset 36 tried, and a buffer matching neither is rejected without touching any field.
		if (x == 0xD4 || x == 0xDC) {
			supportFlags = readInt(buf, 72);
			orientationOffset = 76;
			paperSizeOffset = 78;
			copyCountOffset = 86;
			collateOffset = 100;
		} else {
			x = readUnsignedShort(buf, 36);
			if (x == 0x94 || x == 0x9C) {
				supportFlags = readInt(buf, 40);
				orientationOffset = 44;
				paperSizeOffset = 46;
				copyCountOffset = 54;
				collateOffset = 68;
			} else {
				return false;
			}
		}
		// Presence flags follow the parsed support bits and route the copy and collate accessors
		// to devMode.
		copyFieldPresent = (supportFlags & COPY_SUPPORT) != 0;
		collateFieldPresent = (supportFlags & COLLATE_SUPPORT) != 0;
		return true;
	}

}
