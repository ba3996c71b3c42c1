package com.melvaren.btp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns text and pictures into the dot rows that follow an ESC '*' or ESC '+' header. The rows
 * are exactly as wide and as many as the header says, so nothing here resizes them.
 */
final class CieImageFactory
{
	// Dots per line; setPrinterWidth keeps it equal to the paper width.
	private static int maxImgPrintWidth = 384;

	private CieImageFactory()
	{
	}

	static void setMaxImgPrintWidth(int width)
	{
		maxImgPrintWidth = width;
	}

	/** The text laid out at the full print width on white, wrapped and aligned. */
	static Bitmap createTextBitmap(String text, Layout.Alignment alignment, TextPaint paint)
	{
		StaticLayout layout = StaticLayout.Builder
				.obtain(text, 0, text.length(), paint, maxImgPrintWidth)
				.setAlignment(alignment)
				.build();
		Bitmap bitmap = Bitmap.createBitmap(maxImgPrintWidth, layout.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		layout.draw(canvas);
		return bitmap;
	}

	/**
	 * The decoded file, or null when it cannot be read. A picture wider than the print width is
	 * scaled down to it with its aspect ratio kept.
	 */
	static Bitmap LoadImage(String fileName)
	{
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		if (bitmap == null || bitmap.getWidth() <= maxImgPrintWidth)
		{
			return bitmap;
		}
		int height = Math.max(1, bitmap.getHeight() * maxImgPrintWidth / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, maxImgPrintWidth, height, true);
	}

	/**
	 * One row of dots per pixel row. A pixel is a dot when its luminance is below 128 + darkness;
	 * a transparent pixel is paper. blackIsDot false inverts the dots. With compress a row holds
	 * 8 dots a byte, leftmost dot in the high bit, padded to whole bytes; without it one byte
	 * (0 or 1) a dot.
	 */
	static byte[][] BinarizeImage(Bitmap bitmap, boolean blackIsDot, boolean compress, int darkness)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int threshold = 128 + darkness;
		int[] pixels = new int[width];
		byte[][] rows = new byte[height][];
		for (int y = 0; y < height; y++)
		{
			bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
			byte[] row = new byte[compress ? (width + 7) / 8 : width];
			for (int x = 0; x < width; x++)
			{
				int p = pixels[x];
				boolean dark = (299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p))
						/ 1000 < threshold;
				if (Color.alpha(p) != 0 && dark == blackIsDot)
				{
					if (compress)
					{
						row[x / 8] |= (byte) (0x80 >> (x % 8));
					}
					else
					{
						row[x] = 1;
					}
				}
			}
			rows[y] = row;
		}
		return rows;
	}

	/** The rows back to back. */
	static byte[] getCieImageByteArray(byte[][] rows)
	{
		int length = 0;
		for (byte[] row : rows)
		{
			length += row.length;
		}
		byte[] bytes = new byte[length];
		int offset = 0;
		for (byte[] row : rows)
		{
			System.arraycopy(row, 0, bytes, offset, row.length);
			offset += row.length;
		}
		return bytes;
	}

	/** Writes the bitmap as a PNG in the context's files directory; its path, or null on error. */
	static String saveBmpAsImage(Context context, Bitmap bitmap)
	{
		File file = new File(context.getFilesDir(), "image_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		}
		catch (IOException e)
		{
			DebugLog.logException("saveBmpAsImage", e);
			return null;
		}
	}
}
