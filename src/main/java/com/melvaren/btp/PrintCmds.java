/*
 * Builds a printer command stream in memory: each public method appends a fixed byte sequence,
 * sometimes followed by caller data, to the shared commands list, and PrintCmd() copies everything
 * appended so far into one byte array. Bytes come out in call order, and no method here clears the
 * list, so one instance accumulates one job. Most methods always return true. printBarcode,
 * printLineFeed(String) and printTextLine return false when they reject their input, and in that
 * case append nothing.
 */
package com.melvaren.btp;

import java.util.ArrayList;
import java.util.List;

public class PrintCmds {
	/**
	 * Boxed bytes in append order, written by every method and read only by PrintCmd().
	 */
	List<Byte> commands = new ArrayList<>();

	/**
	 * One byte, appended after the text in printLineFeed(String); the no-argument printLineFeed()
	 * appends the three-byte LINE_FEED instead.
	 */
	private static final byte[] BTPC_PRINT_LINE_FEED = { 0x0A };
	private static final byte[] ALIGNMENT_LEFT = { 0x1B, 0x61, 0x00 };
	private static final byte[] ALIGNMENT_CENTER = { 0x1B, 0x61, 0x01 };
	private static final byte[] ALIGNMENT_RIGHT = { 0x1B, 0x61, 0x02 };

	/**
	 * These back setLowIntensity, setNormalIntensity and setHighIntensity, not the setFondSize
	 * methods.
	 */
	private static final byte[] FOND_SIZE_LOW = { 0x1D, 0x44, 0x00 };
	private static final byte[] FOND_SIZE_NORMAL = { 0x1D, 0x44, 0x01 };
	private static final byte[] FOND_SIZE_HIGH = { 0x1D, 0x44, 0x02 };

	// Feed paper one line
	private static final byte[] LINE_FEED = { 0x1B, 0x64, 0x01 };

	private static final byte[] LINE_FEED_2 = { 0x1B, 0x64, 0x02 };

	private static final byte[] REVERSE_LINE_FEED = { 0x1B, 0x65, 0x01 };

	private static final byte[] RESET_PRINTER = { 0x1B, 0x40 };

	// Set print style
	private static final byte[] STYLE_FIXEDSYS = { 0x1B, 0x30 };
	private static final byte[] STYLE_COURIER = { 0x1B, 0x31 };
	private static final byte[] STYLE_HINDI = { 0x1B, 0x32 };

	// Test printer
	private static final byte[] PRINTER_TEST = { 0x1D, 0x41 };

	/**
	 * These four sequences differ only in their last byte and back setFondSizeSmall, Medium, Large
	 * and XLarge.
	 */
	private static final byte[] FOND_SMALL = { 0x1D, 0x21, 0x11 };

	private static final byte[] FOND_MEDIUM = { 0x1D, 0x21, 0x22 };

	private static final byte[] FOND_LARGE = { 0x1D, 0x21, 0x23 };

	private static final byte[] FOND_XLARGE = { 0x1D, 0x21, 0x36 };

	private static final byte[] PRINTER_IMAGE = { 0x1B, 0x5E };

	private static final byte[] TAB = { 0x09 };

	private static final byte[] PIMAGE = { 0x1B, 0x23 };

	private static final byte[] BARCODE = { 0x1D, 0x6B };

	private static final byte[] SAVED_IMAGE = { 0x1B, 0x2C };

	private static final byte[] BATTERY_STATUS = { 0x1B, 0x79 };

	private static final byte[] PLATTEN_STATUS = { 0x1B, 0x70 };

	private static final byte[] PAPER_STATUS = { 0x1B, 0x50 };

	// Give printer status
	public boolean getBatteryStatus() {
		// Each byte is boxed and appended in array order; every method below uses the same loop.
		for (final byte cmd : BATTERY_STATUS) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Give printer status
	public boolean getPlattenStatus() {
		for (final byte cmd : PLATTEN_STATUS) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Give printer status
	public boolean getPaperStatus() {
		for (final byte cmd : PAPER_STATUS) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Set Alignment Right
	public boolean setAlignmentRight() {
		for (final byte cmd : ALIGNMENT_RIGHT) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Set Alignment Center
	public boolean setAlignmentCenter() {
		for (final byte cmd : ALIGNMENT_CENTER) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Set Alignment Left
	public boolean setAlignmentLeft() {
		for (final byte cmd : ALIGNMENT_LEFT) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Set low intensity
	public boolean setLowIntensity() {
		for (final byte cmd : FOND_SIZE_LOW) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Set normal intensity
	public boolean setNormalIntensity() {
		for (final byte cmd : FOND_SIZE_NORMAL) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Set high intensity
	public boolean setHighIntensity() {
		for (final byte cmd : FOND_SIZE_HIGH) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Feed paper one line
	public boolean printLineFeed() {

		for (final byte cmd : LINE_FEED) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Reverse Feed paper one line
	public boolean printReverseLineFeed() {

		for (final byte cmd : REVERSE_LINE_FEED) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Reset Printer
	public boolean resetPrinter() {
		for (final byte cmd : RESET_PRINTER) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Set style fixedsys
	public boolean setStyleFixedsys() {
		for (final byte cmd : STYLE_FIXEDSYS) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Set courier style
	public boolean setStyleCourier() {
		for (final byte cmd : STYLE_COURIER) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Set hindi style
	public boolean setStyleHindi() {
		for (final byte cmd : STYLE_HINDI) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Test printer
	public boolean printerTest() {
		for (final byte cmd : PRINTER_TEST) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Print Persistent Image
	public boolean printDefaultImage(final byte[] img) {
		// The two PIMAGE bytes go first and img follows unchanged; a null img throws
		// NullPointerException in the for-each after the prefix is already appended.
		for (final byte cmd : PIMAGE) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : img) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Print Image
	public boolean printImage(final byte[] img) {
		// No prefix is added, so img is appended exactly as given.
		for (final byte cmd : img) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Print barcode
	public boolean printBarcode(final String barcode) {
		// Accepts 1 to 11 characters. For example "12345" appends the 2 BARCODE bytes, the length
		// byte 5, then 5 text bytes, 8 in all. Longer or empty input returns false with nothing
		// appended.
		final int length = barcode.length();
		DebugLog.logTrace("length  " + length);
		if (length > 0 & length <= 11) {
			for (final byte cmd : BARCODE) {

				commands.add(Byte.valueOf(cmd));

			}
			// The cap of 11 keeps the length within one byte.
			commands.add(Byte.valueOf((byte) length));
			// getBytes() encodes with the platform default charset.
			final byte[] b = barcode.getBytes();
			for (final byte cmd : b) {

				commands.add(Byte.valueOf(cmd));

			}
			return true;
		} else
			return false;
	}

	// Printer bitmapped image
	public boolean printerImage() {
		// Appends only the two-byte prefix; no image data is added here, though printImage can
		// append raw bytes after it.
		for (final byte cmd : PRINTER_IMAGE) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	public boolean setTab() {
		for (final byte cmd : TAB) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Print User Static Image Saved in printer
	public boolean printSavedImage(final int index) {
		for (final byte cmd : SAVED_IMAGE) {

			commands.add(Byte.valueOf(cmd));

		}
		// The cast keeps only the low 8 bits of index, so 257 becomes 1.
		commands.add(Byte.valueOf((byte) index));
		return true;
	}

	public boolean setFondSizeMedium() {
		for (final byte cmd : FOND_MEDIUM) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	public boolean setFondSizeSmall() {
		for (final byte cmd : FOND_SMALL) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	public boolean setFondSizeLarge() {
		for (final byte cmd : FOND_LARGE) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	public boolean setFondSizeXLarge() {
		for (final byte cmd : FOND_XLARGE) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// Print Line feed
	public boolean printLineFeed(final String str) {
		// Empty text returns false before anything is appended.
		if (str.length() <= 0) {
			DebugLog.logTrace("return false");
			return false;
		}

		// Its result is not checked, because str is already known to be non-empty.
		printTextLine(str);
		for (final byte cmd : BTPC_PRINT_LINE_FEED) {
			commands.add(Byte.valueOf(cmd));
		}
		return true;
	}

	public boolean printTextLine(final String str) {
		if (str.length() <= 0)
			return false;

		// getBytes() uses the platform default charset, one byte per character for ASCII text.
		final byte[] b = str.getBytes();

		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	// only for test

	public boolean testAllCmds(final String str) {
		// Appends str many times, each copy after a different alignment, intensity, font size,
		// reset, tab or style sequence, and ends with LINE_FEED_2. An empty str leaves only the
		// control sequences.
		final byte[] b = str.getBytes();

		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : ALIGNMENT_CENTER) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : ALIGNMENT_RIGHT) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}

		for (final byte cmd : FOND_SIZE_LOW) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : ALIGNMENT_CENTER) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : FOND_SIZE_NORMAL) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : FOND_SIZE_HIGH) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}

		for (final byte cmd : FOND_SMALL) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : FOND_MEDIUM) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}

		for (final byte cmd : FOND_LARGE) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : FOND_XLARGE) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}

		for (final byte cmd : RESET_PRINTER) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}

		for (final byte cmd : REVERSE_LINE_FEED) {

			commands.add(Byte.valueOf(cmd));

		}

		for (final byte cmd : ALIGNMENT_RIGHT) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}

		for (final byte cmd : RESET_PRINTER) {

			commands.add(Byte.valueOf(cmd));

		}

		for (final byte cmd : TAB) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : STYLE_COURIER) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : ALIGNMENT_CENTER) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : b) {

			commands.add(Byte.valueOf(cmd));

		}
		for (final byte cmd : LINE_FEED_2) {

			commands.add(Byte.valueOf(cmd));

		}
		return true;
	}

	/**
	 * Unboxes each Byte into a new array of the same length. An empty list gives a zero-length
	 * array. The list is left intact, so a second call returns the same bytes plus any appended
	 * since.
	 */
	public byte[] PrintCmd() {

		final byte[] PcArray = new byte[commands.size()];
		for (int i = 0; i < commands.size(); i++)
			PcArray[i] = commands.get(i);

		return PcArray;

	}
}
