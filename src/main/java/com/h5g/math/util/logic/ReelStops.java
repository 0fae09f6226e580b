package com.h5g.math.util.logic;

import com.h5g.math.util.beans.Gaffe;

import java.util.Random;

public class ReelStops {

    // A uniform stop on each reel
    public static int[] randomStops(Random rng, int numberOfReels, byte[][] strips) {
        int[] stops = new int[numberOfReels];
        for (int reel = 0; reel < numberOfReels; reel++) {
            // Uniform over the strip positions, e.g. 0 to 4 on a strip of 5.
            stops[reel] = rng.nextInt(strips[reel].length);
        }
        return stops;
    }

    // The gaffe's base stops, each wrapped by its strip length
    public static int[] gaffeBaseStops(Gaffe gaffe, byte[][] strips) {
        // Stops past a strip's end wrap, e.g. 7 on a strip of 5 becomes 2.
        return wrapStops(gaffe.getStops(), strips);
    }

    // The gaffe's stops for this free spin when it has them, else random stops
    public static int[] gaffeBonusStops(Gaffe gaffe,
                                        byte[][] bonusStrips,
                                        int spin,
                                        Random rng,
                                        int numberOfReels) {
        // A free spin with no gaffe entry, past the end or with no bonus stops at all, draws at
        // random.
        if (gaffe.getBonusStops() != null && spin < gaffe.getBonusStops().length) {
            return wrapStops(gaffe.getBonusStops()[spin], bonusStrips);
        }
        return randomStops(rng, numberOfReels, bonusStrips);
    }

    private static int[] wrapStops(int[] gaffeStops, byte[][] strips) {
        // Sized by the strips: gaffeStops needs one entry a reel, and extra entries are ignored.
        int[] stops = new int[strips.length];
        for (int reel = 0; reel < strips.length; reel++) {
            stops[reel] = gaffeStops[reel] % strips[reel].length;
        }
        return stops;
    }
}
