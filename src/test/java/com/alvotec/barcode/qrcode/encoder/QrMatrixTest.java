/*
 * Checks ByteMatrix storage and printing, and the QR mask penalty rules. Most cases use a one-row
 * matrix, or a single column for the vertical direction, so each pattern is scored in only one
 * direction.
 */
package com.alvotec.barcode.qrcode.encoder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QrMatrixTest {

    /**
     * A 1-row matrix as wide as the cell list, filled left to right.
     */
    static ByteMatrix rowOf(int... cells) {
        ByteMatrix m = new ByteMatrix(cells.length, 1);
        for (int x = 0; x < cells.length; x++) {
            m.set(x, 0, cells[x]);
        }
        return m;
    }

    @Test
    public void byteMatrixSetGetClearAndToString() {
        ByteMatrix m = new ByteMatrix(3, 2);
        m.clear();
        m.set(2, 1, 1);
        m.set(0, 0, false);
        assertEquals(1, m.get(2, 1));
        assertEquals(1, m.getCells()[1][2]);
        // A cell left unset after clear reads -1; set with false stores 0.
        assertEquals(-1, m.get(1, 1));
        // Each cell prints as " 0", " 1", or two spaces when empty, and each row ends in a
        // newline. Row 0 is 0, empty, empty; row 1 is empty, empty, 1.
        assertEquals(" 0    \n     1\n", m.toString());
    }

    /** A run of n >= 5 equal cells costs 3 + (n - 5), in rows and in columns. */
    @Test
    public void runPenalties() {
        // Runs of four never cost anything.
        assertEquals(0, PenaltyCalculator.computePenalty(rowOf(0, 0, 0, 0, 1, 1, 1, 1)));
        assertEquals(3, PenaltyCalculator.computePenalty(rowOf(1, 1, 1, 1, 1, 0)));
        // The five 1s cost 3, and the seven 0s cost 3 + (7 - 5) = 5, for 8 in all. The columns are
        // one cell long and add nothing.
        assertEquals(3 + 5, PenaltyCalculator.computePenalty(rowOf(1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0)));
        ByteMatrix column = new ByteMatrix(1, 6);
        for (int y = 0; y < 6; y++) {
            column.set(0, y, 0);
        }
        // Six equal cells down a column cost 3 + (6 - 5) = 4.
        assertEquals(4, PenaltyCalculator.computePenalty(column));
    }

    /** 1 0 1 1 1 0 1 with four light cells on one side costs 40; dark cells on both sides spare it. */
    @Test
    public void finderPatternPenalties() {
        assertEquals(40, PenaltyCalculator.penaltyFinderPatterns(rowOf(1, 0, 1, 1, 1, 0, 1, 0, 0, 0, 0)));
        // With no cells on either side the pattern still costs 40, so the matrix edge scores as
        // the light side.
        assertEquals(40, PenaltyCalculator.penaltyFinderPatterns(rowOf(1, 0, 1, 1, 1, 0, 1)));
        // The pattern at cells 4 to 10 has only three light cells before it, with a dark one
        // beyond them, and two light cells after it before another dark one, so neither side
        // qualifies.
        assertEquals(0, PenaltyCalculator.penaltyFinderPatterns(rowOf(1, 0, 0, 0, 1, 0, 1, 1, 1, 0, 1, 0, 0, 1)));
        ByteMatrix column = new ByteMatrix(1, 7);
        int[] pattern = {1, 0, 1, 1, 1, 0, 1};
        for (int y = 0; y < 7; y++) {
            column.set(0, y, pattern[y]);
        }
        assertEquals(40, PenaltyCalculator.penaltyFinderPatterns(column));
    }
}
