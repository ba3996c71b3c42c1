/*
 * Scores a ByteMatrix by penalties for long runs of equal cells and for finder-like patterns,
 * reading the raw cell array directly. computePenalty adds the row and column run scores from
 * penaltyRuns. penaltyFinderPatterns is a separate entry that counts 1:1:3:1:1 patterns through
 * the two range helpers.
 */
package com.alvotec.barcode.qrcode.encoder;

final class PenaltyCalculator
{

	static int computePenalty(ByteMatrix matrix)
	{
		return penaltyRuns(matrix, true) + penaltyRuns(matrix, false);
	}

	/**
	 * Each 1,0,1,1,1,0,1 sequence along a row or column with no 1 in the four cells before it or
	 * the four after it adds 40.
	 */
	static int penaltyFinderPatterns(ByteMatrix matrix)
	{
		int numPenalties = 0;
		byte cells[][] = matrix.getCells();
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		for(int y = 0; y < height; y++)
		{
			for(int x = 0; x < width; x++)
			{
				byte row[] = cells[y];
				if(x + 6 < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1 && row[x + 4] == 1 && row[x + 5] == 0 && row[x + 6] == 1 && (isRangeEmpty(row, x - 4, x) || isRangeEmpty(row, x + 7, x + 11)))
					numPenalties++;
				if(y + 6 < height && cells[y][x] == 1 && cells[y + 1][x] == 0 && cells[y + 2][x] == 1 && cells[y + 3][x] == 1 && cells[y + 4][x] == 1 && cells[y + 5][x] == 0 && cells[y + 6][x] == 1 && (isColumnEmpty(cells, x, y - 4, y) || isColumnEmpty(cells, x, y + 7, y + 11)))
					numPenalties++;
			}

		}

		return numPenalties * 40;
	}

	/**
	 * Checks the half-open range [start, end); indices off the array count as empty, so a pattern
	 * at an edge still qualifies.
	 */
	private static boolean isRangeEmpty(byte arr[], int start, int end)
	{
		for(int i = start; i < end; i++)
			if(i >= 0 && i < arr.length && arr[i] == 1)
				return false;

		return true;
	}

	private static boolean isColumnEmpty(byte cells[][], int x, int start, int end)
	{
		for(int i = start; i < end; i++)
			if(i >= 0 && i < cells.length && cells[i][x] == 1)
				return false;

		return true;
	}

	private static int penaltyRuns(ByteMatrix matrix, boolean isHorizontal)
	{
		int penalty = 0;
		int heightOrWidth = isHorizontal ? matrix.getHeight() : matrix.getWidth();
		int widthOrHeight = isHorizontal ? matrix.getWidth() : matrix.getHeight();
		byte cells[][] = matrix.getCells();
		for(int y = 0; y < heightOrWidth; y++)
		{
			int numValues = 0;
			byte lastValue = -1;
			for(int x = 0; x < widthOrHeight; x++)
			{
				byte value;
				// A run of 5 equal cells costs 3 and each extra cell adds 1, so a run of 8 costs
				// 6.
				if((value = isHorizontal ? cells[y][x] : cells[x][y]) == lastValue)
					numValues++;
				else
				{
					if(numValues >= 5)
						penalty += 3 + (numValues - 5);
					numValues = 1;
					lastValue = value;
				}
			}

			// Scores the run that reaches the end of the line.
			if(numValues >= 5)
				penalty += 3 + (numValues - 5);
		}

		return penalty;
	}
}
