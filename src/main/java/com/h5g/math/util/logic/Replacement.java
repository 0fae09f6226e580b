package com.h5g.math.util.logic;

import com.h5g.math.util.beans.Gaffe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class Replacement {

    // Base game: a schema drawn by its weight, then each reel's symbol perturbed on its own.
    // perturbs[from][0] holds cumulative weights over the symbols; its last entry is the total.
    public static byte[] randomReplacement(Random rng,
                                           int numberOfReels,
                                           byte[][] schemas,
                                           short[][][] perturbs,
                                           ArrayList<Integer> schemaWeights) {
        // The schema is drawn first. Its copy is then overwritten reel by reel, which leaves
        // schemas unchanged.
        byte[] replacement = randomReplacement(rng, numberOfReels, schemas, schemaWeights);
        for (int reel = 0; reel < numberOfReels; reel++) {
            // The reel's schema symbol picks which perturb table applies.
            short[] cumulativeWeights = perturbs[replacement[reel]][0];
            // The draw falls in [0, total); the first cumulative weight above it gives the symbol,
            // e.g. with [1,2,2] a draw of 0 gives 0 and 1 gives 1, and symbol 2 is never chosen.
            int draw = rng.nextInt(cumulativeWeights[cumulativeWeights.length - 1]);
            byte toSymbol = 0;
            while (draw >= cumulativeWeights[toSymbol]) {
                toSymbol++;
            }
            replacement[reel] = toSymbol;
        }
        return replacement;
    }

    // Free spins: a schema drawn by its weight, its symbols used as they are
    public static byte[] randomReplacement(Random rng,
                                           int numberOfReels,
                                           byte[][] schemas,
                                           ArrayList<Integer> schemaWeights) {
        // Summed on each call; the total must be above 0, or nextInt throws.
        int totalWeight = 0;
        for (int weight : schemaWeights) {
            totalWeight += weight;
        }
        int draw = rng.nextInt(totalWeight);
        int schema = 0;
        // Subtracting each weight in turn picks schema i with chance weight i over total.
        while (draw >= schemaWeights.get(schema)) {
            draw -= schemaWeights.get(schema);
            schema++;
        }
        // A copy, cut or padded with zeros to numberOfReels, so later writes never reach schemas.
        return Arrays.copyOf(schemas[schema], numberOfReels);
    }

    // The gaffe's replacement for this free spin when it has one, else a random one
    public static byte[] gaffeBonusReplacement(Gaffe gaffe,
                                               int spin,
                                               Random rng,
                                               int numberOfReels,
                                               byte[][] schemas,
                                               ArrayList<Integer> bonusSchemaWeights) {
        // Random bonus replacements use the bonus schema weights, not the base ones.
        if (gaffe.getBonusReplacements() != null && spin < gaffe.getBonusReplacements().length) {
            // The gaffe's own array is returned, not a copy.
            return gaffe.getBonusReplacements()[spin];
        }
        return randomReplacement(rng, numberOfReels, schemas, bonusSchemaWeights);
    }

    // Every blank of a reel becomes that reel's replacement symbol
    public static void performReplacement(byte[][] window, byte[] replacement, int blankSymbolIndex) {
        for (int reel = 0; reel < window.length; reel++) {
            for (int row = 0; row < window[reel].length; row++) {
                // The window is changed in place; non-blank cells stay as they are.
                if (window[reel][row] == blankSymbolIndex) {
                    window[reel][row] = replacement[reel];
                }
            }
        }
    }
}
