package com.h5g.math.util.beans;

// Testing only: forces the result of a spin
public class Gaffe {

    /**
     * Base stops by reel, each taken modulo its strip length.
     */
    private int[] stops;
    /**
     * One replacement symbol a reel for the base spin.
     */
    private byte[] replacement;
    // "FORCED_BONUS" makes the picks take free spins first
    private String option;
    // By free spin: bonusStops[spin] and bonusReplacements[spin]
    private int[][] bonusStops;
    private byte[][] bonusReplacements;

    public int[] getStops() {
        return stops;
    }

    public byte[] getReplacement() {
        return replacement;
    }

    public String getOption() {
        return option;
    }

    public int[][] getBonusStops() {
        return bonusStops;
    }

    public byte[][] getBonusReplacements() {
        return bonusReplacements;
    }
}
