/*
 * Checks the major box on hand-built windows, and that a draw without replacement never repeats a
 * value past its weight.
 */
package com.h5g.math.util;

import com.google.gson.Gson;
import com.h5g.math.util.logic.VisibleWindow;
import org.junit.jupiter.api.Test;

import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertEquals;

// The rules the pick bonus rests on: the major box and the draw of pick values
class BonusRulesTest {

    private static final int[] MAJORS = {1, 2};

    @Test
    void boxIsOneMajorStackedOnEnoughSideBySideReels() {
        // Reel 0 is not a major, so the box starts at reel 1 and runs four wide.
        byte[][] fourWide = {{3, 3, 3}, {1, 1, 1}, {1, 1, 1}, {1, 1, 1}, {1, 1, 1}};
        assertEquals(1, VisibleWindow.isBoxPresent(fourWide, MAJORS, 3));
        assertEquals(4, VisibleWindow.measureBoxWidth(fourWide, MAJORS, 3));

        byte[][] mixedMajors = {{1, 1, 1}, {1, 1, 1}, {2, 2, 2}, {2, 2, 2}, {3, 3, 3}};
        byte[][] splitByOtherSymbol = {{1, 1, 1}, {1, 1, 1}, {3, 3, 3}, {1, 1, 1}, {1, 1, 1}};
        // None of these has a run of three: the majors change after two reels, a 3 splits the 1s,
        // and a wild breaks reel 1's stack.
        byte[][] wildInStack = {{2, 2, 2}, {2, 0, 2}, {2, 2, 2}, {3, 3, 3}, {3, 3, 3}};
        assertEquals(-1, VisibleWindow.isBoxPresent(mixedMajors, MAJORS, 3));
        assertEquals(-1, VisibleWindow.isBoxPresent(splitByOtherSymbol, MAJORS, 3));
        assertEquals(-1, VisibleWindow.isBoxPresent(wildInStack, MAJORS, 3));
    }

    @Test
    void drawWithoutReplacementTakesNoMoreCopiesThanTheWeight() {
        // Table 1 holds two copies of 1 and three of -5, so drawing all five must give exactly two
        // 1s.
        WeightedTable table = new Gson().fromJson("{\"values\":[[9],[1,-5]],\"weights\":[[1],[2,3]]}",
                WeightedTable.class);
        int credits = 0;
        for (int value : table.drawValuesWithoutReplacement(1, new Random(), 5)) {
            credits += value == 1 ? 1 : 0;
        }
        assertEquals(2, credits);
    }
}
