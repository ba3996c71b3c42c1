/*
 * Holds a grid of byte cells stored row-major as cells[y][x] and addressed by (x, y): callers fill
 * it with set, read it with get or the raw array, and reset it with clear. Cells hold 0, 1, or -1
 * after clear, and toString prints them as " 0", " 1" and blanks.
 */
package com.alvotec.barcode.qrcode.encoder;

public final class ByteMatrix
{

	private final byte cells[][];
	private final int width;
	private final int height;

	public ByteMatrix(int width, int height)
	{
		cells = new byte[height][width];
		this.width = width;
		this.height = height;
	}

	public final int getHeight()
	{
		return height;
	}

	public final int getWidth()
	{
		return width;
	}

	public final byte get(int x, int y)
	{
		return cells[y][x];
	}

	/**
	 * Returns the live array rather than a copy, so writes through it change this matrix.
	 */
	public final byte[][] getCells()
	{
		return cells;
	}

	public final void set(int x, int y, int value)
	{
		cells[y][x] = (byte)value;
	}

	public final void set(int x, int y, boolean value)
	{
		cells[y][x] = (byte)(value ? 1 : 0);
	}

	public final void clear()
	{
		for(int y = 0; y < height; y++)
		{
			for(int x = 0; x < width; x++)
				cells[y][x] = -1;

		}

	}

	@Override
	public final String toString()
	{
		StringBuilder result = new StringBuilder(2 * width * height + 2);
		for(int y = 0; y < height; y++)
		{
			for(int x = 0; x < width; x++)
			{
				switch(cells[y][x])
				{
				case 0:
					result.append(" 0");
					break;

				case 1:
					result.append(" 1");
					break;

				default:
					result.append("  ");
					break;
				}
			}

			result.append('\n');
		}

		return result.toString();
	}
}
