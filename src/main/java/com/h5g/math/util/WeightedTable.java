package com.h5g.math.util;

import java.util.Random;

// Tables of values, each value with a weight: the number of copies of it in the table
public class WeightedTable {

    /**
     * values[t][i] pairs with weights[t][i]; both arrays are filled from data.
     */
    private int[][] values;
    private int[][] weights;

    // Draws count values from the table; each draw takes one copy of the value away.
    public int[] drawValuesWithoutReplacement(int table, Random rng, int count) {
        // Cloned, so the draws never change the table's own weights.
        int[] copies = weights[table].clone();
        int totalCopies = 0;
        for (int weight : copies) {
            totalCopies += weight;
        }

        int[] drawn = new int[count];
        for (int draw = 0; draw < count; draw++) {
            // count must not exceed the table's total weight: once no copies are left, nextInt(0)
            // throws.
            int copy = rng.nextInt(totalCopies);
            int index = 0;
            // A value with no copies left has a share of 0 and is walked past.
            while (copy >= copies[index]) {
                copy -= copies[index];
                index++;
            }
            drawn[draw] = values[table][index];
            copies[index]--;
            totalCopies--;
        }
        return drawn;
    }
}
