/*
 * Tests the bytes that each CieBluetoothPrinter print call puts on the wire, as StubPrinter
 * records them after connect(). The picture outputs (Unicode text, files, bitmaps, QR codes,
 * barcodes) begin with a 6-byte header whose bytes 2–3 hold the width and bytes 4–5 the height,
 * both big-endian. The rows of dot bits follow the header. printer.received() returns everything
 * sent since setup, so a later check slices its part starting at the length of an earlier result.
 * Refused calls are checked to return false and to write nothing.
 */
package com.melvaren.btp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class PrintingTest extends PrinterTestBase {

    /** A 10x2 picture, black on its left half, written as a PNG. */
    String pictureFile() throws Exception {
        // The first five columns of both rows are black and the remaining five stay white.
        Bitmap picture = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int x = 0; x < 5; x++) {
            picture.setPixel(x, 0, Color.BLACK);
            picture.setPixel(x, 1, Color.BLACK);
        }
        return save(picture, "picture.png");
    }

    String save(Bitmap picture, String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    static byte[] head(byte[] data, int n) {
        // Pads with zeros when data is shorter than n, so a short output fails the compare instead
        // of throwing.
        return Arrays.copyOf(data, n);
    }

    @Test
    public void textLineAndLineFeed() {
        connect();
        assertTrue(btp.printTextLine("abc"));
        assertTrue(btp.printLineFeed("def"));
        // Empty text returns false and writes nothing, so only "abc" and "def\n" reach the
        // printer.
        assertFalse(btp.printTextLine(""));
        assertFalse(btp.printLineFeed(""));
        assertEquals("abcdef\n", new String(printer.received()));
    }

    @Test
    public void unicodeTextSendsImageHeaderThenRows() {
        connect();
        assertTrue(btp.printUnicodeText("Grand total 12.50"));
        byte[] data = printer.received();
        assertArrayEquals(bytes(0x1B, 0x2A, 0x01, 0x80), head(data, 4));
        // The height is big-endian: bytes 0x00 and 0x1E would give 30.
        int height = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
        assertTrue(height > 0);
        // 0x01,0x80 is 384 dots wide, which packs into 384/8 = 48 bytes per row. A height of 30
        // would therefore give 6 + 1440 = 1446 bytes.
        assertEquals(6 + 48 * height, data.length);
        int dots = 0;
        for (int i = 6; i < data.length; i++) {
            // Set bits are drawn dots, so more than 50 of them shows that the text was actually
            // rendered.
            dots += Integer.bitCount(data[i] & 0xFF);
        }
        assertTrue("text is drawn", dots > 50);
        awaitStatus(BtpConsts.PRINTED);
    }

    @Test
    public void unicodeTextRefusedWhenNotConnectedOrEmpty() {
        // The service is started but connectToPrinter is never called.
        btp.initService(activity, client);
        assertFalse(btp.printUnicodeText("hello"));
        awaitStatus(BtpConsts.BPM_PRINTER_NOT_CONNECTED);
        assertFalse(btp.printUnicodeText(""));
        awaitStatus(BtpConsts.BPM_NO_TEXT_TO_PRINT);
    }

    @Test
    public void printDirectFromFileAndBitmap() throws Exception {
        connect();
        String file = pictureFile();
        assertTrue(btp.printDirect(file, true, 0));
        byte[] fromFile = printer.received();
        // Each 10-dot row packs into 2 bytes, high bit first. Five black dots and three white ones
        // give 0xF8, and the last two white dots, padded, give 0x00.
        assertArrayEquals(bytes(0x1B, 0x2A, 0, 10, 0, 2, 0xF8, 0x00, 0xF8, 0x00), fromFile);

        Bitmap bitmap = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        assertTrue(btp.printDirect(bitmap, false, 0));
        byte[] all = printer.received();
        // With false as the second argument, the expected row has one byte per pixel, 1 for each
        // black one. The slice skips the bytes of the first print.
        assertArrayEquals(bytes(0x1B, 0x2A, 0, 3, 0, 1, 1, 1, 1),
                Arrays.copyOfRange(all, fromFile.length, all.length));
        assertFalse(btp.printDirect(new File(app.getFilesDir(), "missing.png").getPath(), true, 0));

        // A picture wider than the paper is scaled down to 384 dots, aspect ratio kept.
        Bitmap wide = Bitmap.createBitmap(768, 4, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.WHITE);
        assertTrue(btp.printDirect(save(wide, "wide.png"), true, 0));
        byte[] scaled = Arrays.copyOfRange(printer.received(), all.length, all.length + 6);
        // 768 is scaled to 384 (0x01,0x80), so the height of 4 shrinks by the same half, to 2.
        assertArrayEquals(bytes(0x1B, 0x2A, 0x01, 0x80, 0, 2), scaled);
    }

    @Test
    public void savedImageAndPrintSavedImage() throws Exception {
        connect();
        // A missing file is refused before anything is written, so the output below holds only the
        // successful save and the print.
        assertFalse(btp.saveImage(new File(app.getFilesDir(), "missing.png").getPath(), true, 0, 1));
        assertTrue(btp.saveImage(pictureFile(), true, 0, 1));
        assertTrue(btp.printSavedImage(3));
        // The stored picture's header and packed rows, the same 0xF8,0x00 rows as in printDirect,
        // come first. They are followed by the printSavedImage command that carries the 3 passed
        // to it.
        assertArrayEquals(bytes(0x1B, 0x2B, 0, 10, 0, 2, 1, 0, 0, 0xF8, 0x00, 0xF8, 0x00,
                0x1B, 0x2C, 3, 0, 0, 0, 0, 0, 0), printer.received());
    }

    @Test
    public void qrCodePrints360SquareAndSavesImageFile() {
        connect();
        assertTrue(btp.printQRcode("https://example.com/receipt/42"));
        byte[] data = printer.received();
        // 0x01,0x68 is 360, used for both width and height.
        assertArrayEquals(bytes(0x1B, 0x2A, 0x01, 0x68, 0x01, 0x68), head(data, 6));
        // 360 dots give 360/8 = 45 bytes per row, for 360 rows.
        assertEquals(6 + 45 * 360, data.length);
        String[] saved = app.getFilesDir().list((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
    }

    @Test
    public void barcodePrintsAndRefusedFormatOrContentReturnsFalse() {
        connect();
        assertTrue(btp.printBarcode("12345", Barcode.CODE_128, 200, 40));
        byte[] data = printer.received();
        assertArrayEquals(bytes(0x1B, 0x2A, 0, 200, 0, 40), head(data, 6));
        // A refusal must not write, so the total length must stay what it was after the first
        // barcode.
        assertFalse(btp.printBarcode("ABC", Barcode.EAN_13, 200, 40));
        assertFalse(btp.printBarcode("12345", Barcode.MAXICODE, 200, 40));
        assertEquals(data.length, printer.received().length);
    }

    @Test
    public void printerCommandsWriteTheirBytes() {
        connect();
        btp.setAlignmentLeft();
        btp.setAlignmentCenter();
        btp.setAlignmentRight();
        btp.setLowIntensity();
        btp.setNormalIntensity();
        btp.setHighIntensity();
        btp.setFondSizeSmall();
        btp.setFondSizeMedium();
        btp.setFondSizeLarge();
        btp.setFondSizeXLarge();
        btp.setStyleFixedsys();
        btp.setStyleCourier();
        btp.setStyleHindi();
        btp.setTab();
        btp.resetPrinter();
        btp.printerTest();
        btp.printLineFeed();
        btp.printReverseLineFeed();
        // The bytes come out in call order. The three alignments, for example, differ only in
        // their last byte: 0, 1 and 2.
        assertArrayEquals(bytes(0x1B, 0x61, 0, 0x1B, 0x61, 1, 0x1B, 0x61, 2,
                0x1D, 0x44, 0, 0x1D, 0x44, 1, 0x1D, 0x44, 3,
                0x1D, 0x21, 1, 0x1D, 0x21, 19, 0x1D, 0x21, 37, 0x1D, 0x21, 55,
                0x1B, 0x30, 0x1B, 0x31, 0x1B, 0x32, 0x09, 0x1B, 0x40, 0x1D, 0x41,
                0x1B, 0x64, 1, 0x1B, 0x65, 1), printer.received());
    }

    @Test
    public void batchModeQueuesAndBatchPrintWritesQueueInOneCall() {
        connect();
        // Nothing has been queued yet, so there is nothing to send.
        assertFalse(btp.batchPrint());
        btp.setPrintMode(1);
        btp.setAlignmentCenter();
        btp.printLineFeed("ab");
        assertTrue(btp.batchPrint());
        // The first batchPrint emptied the queue.
        assertFalse(btp.batchPrint());
        // Queued bytes go out once, in the order they were given.
        assertArrayEquals(bytes(0x1B, 0x61, 1, 'a', 'b', 0x0A), printer.received());
    }

    /** The reply is the bytes the printer sent, no more. */
    @Test
    public void statusQueriesAndPrinterReply() {
        connect();
        btp.getBatteryStatus();
        // StubPrinter answers ESC 'y' with this line, carriage return included, and the message
        // keeps it.
        awaitStatus("BATTERY OK\r");
        assertEquals("BATTERY OK\r", btp.getPrinterStatusMessage());
        btp.getPlattenStatus();
        btp.getPaperStatus();
        // Only the three queries are recorded: the replies travel the other way and do not show up
        // in received().
        assertArrayEquals(bytes(0x1B, 0x79, 0x1B, 0x70, 0x1B, 0x50), printer.received());
    }

    @Test
    public void printerWidthLaysTextOutAtItsDots() {
        connect();
        try {
            assertTrue(btp.setPrinterWidth(PrinterWidth.PRINT_WIDTH_72MM));
            btp.printUnicodeText("wide");
            // 0x02,0x40 is 576 dots, so the rows widen to 576/8 = 72 bytes.
            assertArrayEquals(bytes(0x1B, 0x2A, 0x02, 0x40), head(printer.received(), 4));
        } finally {
            // Restored in finally because the singleton keeps its width into the next test even if
            // an assert fails.
            btp.setPrinterWidth(PrinterWidth.PRINT_WIDTH_48MM);
        }
    }
}
