package com.h5g.math.util.logic;

public class VisibleWindow {

    // window[reel][row] shows strip[(stop + row) % strip length]
    public static byte[][] generateVisibleWindow(int[] stops,
                                                 byte[][] strips,
                                                 int numberOfReels,
                                                 int numberOfStops) {
        // Each reel shows numberOfStops rows; a strip shorter than that repeats its symbols.
        byte[][] window = new byte[numberOfReels][numberOfStops];
        for (int reel = 0; reel < numberOfReels; reel++) {
            for (int row = 0; row < numberOfStops; row++) {
                // The modulo wraps past the strip end, e.g. stop 4 on a strip of 5 shows positions
                // 4, 0, 1.
                window[reel][row] = strips[reel][(stops[reel] + row) % strips[reel].length];
            }
        }
        return window;
    }

    // The major symbol of the box, or -1 when there is none
    public static int isBoxPresent(byte[][] window, int[] majorSymbols, int minWidth) {
        int[] box = findBox(window, majorSymbols, minWidth);
        return box == null ? -1 : box[0];
    }

    public static int measureBoxWidth(byte[][] window, int[] majorSymbols, int minWidth) {
        int[] box = findBox(window, majorSymbols, minWidth);
        return box == null ? 0 : box[1];
    }

    // A box is a run of side by side reels that each show one major symbol in every row, at least
    // minWidth reels wide. Returns its symbol and width.
    private static int[] findBox(byte[][] window, int[] majorSymbols, int minWidth) {
        // Starts are tried left to right, so the leftmost box wide enough wins.
        for (int start = 0; start < window.length; start++) {
            int symbol = stackedMajor(window[start], majorSymbols);
            int end = start;
            // The run stops at a reel with a different stacked major, a mixed reel or a wild, e.g.
            // 2, 0, 2.
            while (symbol != -1 && end < window.length && stackedMajor(window[end], majorSymbols) == symbol) {
                end++;
            }
            // With minWidth at least 1, a reel with no stacked major never makes a box, as end
            // stays at start.
            if (end - start >= minWidth) {
                return new int[] {symbol, end - start};
            }
        }
        return null;
    }

    // The major symbol that fills every row of the reel, or -1
    private static int stackedMajor(byte[] reel, int[] majorSymbols) {
        for (int major : majorSymbols) {
            // &= checks every row; a single other symbol clears the stack.
            boolean stack = true;
            for (byte symbol : reel) {
                stack &= (symbol == major);
            }
            if (stack) {
                return major;
            }
        }
        return -1;
    }
}
