package com.h5g.math.util;

public class ArrayHelper {

    // A row a line, led by the row's index, its values separated by tabs
    public static String prettyPrintHitsTable(double[][] table) {
        StringBuilder theString = new StringBuilder();
        for (int row = 0; row < table.length; row++) {
            // The index leads each row, e.g. row 1 of {{0.5}} prints "1\t0.5".
            theString.append(row);
            for (double value : table[row]) {
                theString.append('\t').append(value);
            }
            theString.append('\n');
        }
        return theString.toString();
    }
}
