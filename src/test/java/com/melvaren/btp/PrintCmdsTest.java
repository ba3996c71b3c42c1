/*
 * Checks the exact bytes each PrintCmds method appends, in call order, and the length limits of
 * printBarcode.
 */
package com.melvaren.btp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PrintCmdsTest {

    @Test
    public void eachMethodAppendsItsBytesInCallOrder() {
        PrintCmds cmds = new PrintCmds();
        cmds.setAlignmentCenter();
        cmds.setHighIntensity();
        cmds.setFondSizeSmall();
        cmds.printLineFeed("Hi");
        cmds.printSavedImage(257);
        cmds.printDefaultImage(new byte[] {7});
        cmds.getPaperStatus();
        cmds.printLineFeed();
        // Traced: center is 1B 61 01, high intensity 1D 44 02, small font 1D 21 11, "Hi" ends with
        // 0A. The saved image index 257 is written as the single byte 1, 257 mod 256. Then come 1B
        // 23 07, the paper status request 1B 50, and the bare line feed 1B 64 01.
        byte[] expected = {0x1B, 0x61, 1, 0x1D, 0x44, 2, 0x1D, 0x21, 0x11, 'H', 'i', 0x0A,
                0x1B, 0x2C, 1, 0x1B, 0x23, 7, 0x1B, 0x50, 0x1B, 0x64, 1};
        assertArrayEquals(expected, cmds.PrintCmd());
        // Reading the commands a second time gives the same bytes, so PrintCmd does not clear the
        // buffer.
        assertArrayEquals(expected, cmds.PrintCmd());
    }

    @Test
    public void printBarcodeTakesOneToElevenCharacters() {
        PrintCmds cmds = new PrintCmds();
        assertFalse(cmds.printBarcode(""));
        // An empty string or 12 characters is refused, and nothing is appended, since the buffer
        // later holds only the accepted barcode.
        assertFalse(cmds.printBarcode("123456789012"));
        assertTrue(cmds.printBarcode("12345678901"));
        // The header 1D 6B is followed by the length 11 and then the characters themselves.
        assertArrayEquals(new byte[] {0x1D, 0x6B, 11, '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '1'},
                cmds.PrintCmd());
    }
}
