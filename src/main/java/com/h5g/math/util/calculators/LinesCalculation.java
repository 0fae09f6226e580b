/*
 * Works out exact line win chances instead of simulating spins. For each schema it builds every
 * reel's symbol distribution, sending blank stops through the replacement chances. It then
 * multiplies the five reels' chances for each symbol combination and credits the product to the
 * wins the paytable lists for that combination. The shorter overload passes null perturbs, which
 * makes replacementProbs a point mass on the schema symbol.
 */
package com.h5g.math.util.calculators;

import com.h5g.math.util.beans.EvalStruct;

import java.util.ArrayList;

public class LinesCalculation {

    // hits[symbol][count - 1]: the exact chance that one line pays that win. Given the schema the
    // reels are independent, so each reel gets a symbol distribution and the five-symbol lines are
    // summed through the paytable, weighted by schema.
    public static double[][] calculateWithReplacement(int numberOfSymbols,
                                                      int maxOfAKind,
                                                      byte[][] reels,
                                                      byte[][] schemas,
                                                      int blankSymbolIndex,
                                                      EvalStruct[][][][][][] paytable,
                                                      short[][][] perturbs,
                                                      ArrayList<Integer> schemaWeights) {
        // A double total so each schema's weight divides to a fraction.
        double totalWeight = 0.0;
        for (int weight : schemaWeights) {
            totalWeight += weight;
        }

        double[][] hits = new double[numberOfSymbols][maxOfAKind];
        // schemaWeights is read at each schema index, so it needs an entry for every schema.
        for (int schema = 0; schema < schemas.length; schema++) {
            // Chance of each symbol on each reel under this schema
            double[][] probs = new double[reels.length][numberOfSymbols];
            for (int reel = 0; reel < reels.length; reel++) {
                double[] replacementProbs = replacementProbs(numberOfSymbols, schemas[schema][reel], perturbs);
                for (byte symbol : reels[reel]) {
                    if (symbol == blankSymbolIndex) {
                        for (int toSymbol = 0; toSymbol < numberOfSymbols; toSymbol++) {
                            // A blank stop spreads its 1/length share over the replacement
                            // chances. Example: strip [1,2] with blank 2, and a RUM schema that
                            // perturbs to WILD or RUM half each, gives RUM 1/2 + 1/4 = 3/4 and
                            // WILD 1/4.
                            probs[reel][toSymbol] += replacementProbs[toSymbol] / reels[reel].length;
                        }
                    } else {
                        probs[reel][symbol] += 1.0 / reels[reel].length;
                    }
                }
            }

            double schemaProb = schemaWeights.get(schema) / totalWeight;
            // Fixed to five reels: probs[0] to probs[4] are read, and the work grows as the fifth
            // power of the symbol count.
            for (int s0 = 0; s0 < numberOfSymbols; s0++) {
                for (int s1 = 0; s1 < numberOfSymbols; s1++) {
                    for (int s2 = 0; s2 < numberOfSymbols; s2++) {
                        for (int s3 = 0; s3 < numberOfSymbols; s3++) {
                            for (int s4 = 0; s4 < numberOfSymbols; s4++) {
                                for (EvalStruct win : paytable[s0][s1][s2][s3][s4]) {
                                    // An empty paytable entry adds nothing. With WILD at 1/4 on
                                    // each reel, five WILD adds (1/4)^5 = 1/1024.
                                    hits[win.getSymbol()][win.getCount() - 1] += schemaProb
                                            * probs[0][s0] * probs[1][s1] * probs[2][s2] * probs[3][s3] * probs[4][s4];
                                }
                            }
                        }
                    }
                }
            }
        }
        return hits;
    }

    // Free spins: the schema's symbols replace the blanks as they are
    public static double[][] calculateWithReplacement(int numberOfSymbols,
                                                      int maxOfAKind,
                                                      byte[][] reels,
                                                      byte[][] schemas,
                                                      int blankSymbolIndex,
                                                      EvalStruct[][][][][][] paytable,
                                                      ArrayList<Integer> schemaWeights) {
        return calculateWithReplacement(numberOfSymbols,
                maxOfAKind,
                reels,
                schemas,
                blankSymbolIndex,
                paytable,
                null,
                schemaWeights);
    }

    // The chance of each symbol replacing a blank of a reel whose schema symbol is fromSymbol.
    // perturbs[fromSymbol][0] holds cumulative weights; without perturbs the symbol stays itself.
    private static double[] replacementProbs(int numberOfSymbols, int fromSymbol, short[][][] perturbs) {
        double[] probs = new double[numberOfSymbols];
        // Without perturbs the blank becomes the schema symbol with certainty.
        if (perturbs == null) {
            probs[fromSymbol] = 1.0;
            return probs;
        }
        short[] cumulativeWeights = perturbs[fromSymbol][0];
        // The last cumulative entry is the total, and each symbol's weight is the step up from the
        // entry before it. Example: [1,2,2] gives 1/2, 1/2, 0.
        double totalWeight = cumulativeWeights[cumulativeWeights.length - 1];
        for (int toSymbol = 0; toSymbol < cumulativeWeights.length; toSymbol++) {
            probs[toSymbol] = (cumulativeWeights[toSymbol] - (toSymbol == 0 ? 0 : cumulativeWeights[toSymbol - 1])) / totalWeight;
        }
        return probs;
    }
}
