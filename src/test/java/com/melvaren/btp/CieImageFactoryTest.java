/*
 * Checks how BinarizeImage turns pixels into dots: the luminance threshold and darkness offset,
 * the inversion flag, transparent pixels, and the 8-dots-a-byte packing. The rows are flattened
 * with getCieImageByteArray.
 */
package com.melvaren.btp;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CieImageFactoryTest {

    /**
     * A bitmap one pixel high, with one pixel for each color given.
     */
    static Bitmap row(int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, colors.length, 0, 0, colors.length, 1);
        return bitmap;
    }

    /**
     * Binarizes the bitmap and joins its rows, so one flat array can be compared.
     */
    static byte[] dots(Bitmap bitmap, boolean blackIsDot, boolean compress, int darkness) {
        return CieImageFactory.getCieImageByteArray(
                CieImageFactory.BinarizeImage(bitmap, blackIsDot, compress, darkness));
    }

    @Test
    public void luminanceBelow128PlusDarknessIsADot() {
        // For gray g the luminance is (299 + 587 + 114) * g / 1000 = g, so each pixel's luminance
        // is its own value.
        Bitmap grays = row(Color.rgb(127, 127, 127), Color.rgb(128, 128, 128),
                Color.rgb(137, 137, 137), Color.rgb(138, 138, 138));
        assertArrayEquals(new byte[] {1, 0, 0, 0}, dots(grays, true, false, 0));
        // Darkness 10 raises the threshold to 138, so 127, 128 and 137 become dots while 138 does
        // not.
        assertArrayEquals(new byte[] {1, 1, 1, 0}, dots(grays, true, false, 10));
        assertArrayEquals(new byte[] {0, 1, 1, 1}, dots(grays, false, false, 0));
    }

    @Test
    public void transparentPixelIsPaper() {
        // A transparent pixel stays paper whether or not dots are inverted, though its color
        // channels are black.
        assertArrayEquals(new byte[] {0, 1}, dots(row(Color.TRANSPARENT, Color.BLACK), true, false, 0));
        assertArrayEquals(new byte[] {0, 0}, dots(row(Color.TRANSPARENT, Color.BLACK), false, false, 0));
    }

    @Test
    public void compressPacksEightDotsAByteLeftmostHigh() {
        int b = Color.BLACK;
        int w = Color.WHITE;
        Bitmap bitmap = row(b, w, w, w, w, w, w, b, b, w);
        // Ten pixels pack into two bytes. Dots at x=0 and x=7 give 0x80 | 0x01 = 0x81, the dot at
        // x=8 gives 0x80, and the unused low bits stay zero.
        assertArrayEquals(new byte[] {(byte) 0x81, (byte) 0x80}, dots(bitmap, true, true, 0));
        Bitmap twoRows = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        twoRows.eraseColor(Color.BLACK);
        // Each 3-pixel row is padded to its own byte, 0xE0, and the rows are joined in order.
        assertArrayEquals(new byte[] {(byte) 0xE0, (byte) 0xE0}, dots(twoRows, true, true, 0));
    }
}
