/*
 * A line slot engine spins the base reels, draws a symbol replacement that fills the blank
 * positions, and pays the paylines. When a box of one major symbol at least the minimum width
 * shows and also wins on a line, a pick bonus runs; in the base game its picks add credits scaled
 * by the total bet and free spins. When the base spin record reports a triggered bonus, the bonus
 * spins run on the bonus reel strips with the bonus schema weights, and each of them can award a
 * pick bonus that pays credits only. calculate() builds a text report of line hit probabilities
 * and of pick-trigger probabilities by schema and box width, for both the base and the bonus
 * reels. initializeEngine must run before doSpin or calculate, because both read the paytable it
 * builds.
 */
package com.h5g.math.games.rumcity;

import com.h5g.math.EngineRequest;
import com.h5g.math.EngineResponse;
import com.h5g.math.SlotEngine;
import com.h5g.math.util.ArrayHelper;
import com.h5g.math.util.WeightedTable;
import com.h5g.math.util.beans.Bet;
import com.h5g.math.util.beans.EvalStruct;
import com.h5g.math.util.beans.SpinRecord;
import com.h5g.math.util.beans.outcome.Outcome;
import com.h5g.math.util.beans.outcome.PaylineOutcome;
import com.h5g.math.util.beans.outcome.PickBonusOutcome;
import com.h5g.math.util.calculators.LinesCalculation;
import com.h5g.math.util.evaluators.LinesEvaluation;
import com.h5g.math.util.logic.ReelStops;
import com.h5g.math.util.logic.Replacement;
import com.h5g.math.util.logic.VisibleWindow;

import java.util.ArrayList;

public class RumCity extends SlotEngine {

    /**
     * Pay values, passed both to paytable generation and to every line evaluation.
     */
    private short[][] pays;
    /**
     * Each row is one schema; entry [schema][reel] is the from-symbol index used to look up that
     * reel's row in perturbs.
     */
    private byte[][] schemas;
    /**
     * For each from-symbol, row [from][0] holds cumulative weights over to-symbols, and its last
     * entry is the total weight.
     */
    private short[][][] perturbs;
    /**
     * Weights for drawing a schema in base spins; bonus spins use bonusSchemaWeights instead.
     */
    private ArrayList<Integer> schemaWeights;
    private ArrayList<Integer> bonusSchemaWeights;
    /**
     * Pick values drawn by box width minus the minimum width; positive entries are credit
     * multipliers and negative entries are free spins.
     */
    private WeightedTable pickGame;
    private WeightedTable bonusPickGame;
    /**
     * Symbol index of the positions that a replacement overwrites; a full run of it on a strip is
     * what forms a major stack in the probability code.
     */
    private int blankSymbolIndex;
    /**
     * Smallest box width that counts; subtracting it from a box width gives the index into
     * numPicks, the pick tables and the probability columns.
     */
    private int minMajorBoxWidth;
    /**
     * Number of picks for each box width, indexed by width minus minMajorBoxWidth; for example,
     * with a minimum of 3, a width-5 box uses entry 2.
     */
    private int[] numPicks;
    private int[] majorSymbols;

    // Here we will store the evaluation paytable
    private EvalStruct[][][][][][] paytable;

    /**
     * Builds the evaluation paytable from the symbols, pays, reel count and max-of-a-kind; doSpin
     * and calculate both read it, so it must run before either of them.
     */
    @Override
    public void initializeEngine() {
        paytable = LinesEvaluation.generatePaytable(getSymbols(),
                getPays(),
                getNumberOfReels(),
                getMaxOfAKind());
    }

    /**
     * Plays one base spin and any bonus spins it triggers, and adds each spin to the response in
     * play order: base spin first, then bonus spins by index.
     */
    @Override
    public EngineResponse doSpin(EngineRequest request) {
        EngineResponse response = new EngineResponse();

        // BASE GAME

        // Get the reel stops
        int[] stops;
        // A gaffe always fixes the base stops, even when it gives no replacement.
        if (request.getGaffe() != null) {
            // Testing - use the gaffe
            stops = ReelStops.gaffeBaseStops(request.getGaffe(), getReelStrips());
        } else {
            // Normal operation - random stops
            stops = ReelStops.randomStops(getRng(), getNumberOfReels(), getReelStrips());
        }

        byte[] replacement;
        // The replacement comes from the gaffe only when the gaffe carries one; a gaffe with stops
        // but no replacement still gets a random replacement drawn with the base schema weights
        // and the perturbation table.
        if (request.getGaffe() != null && request.getGaffe().getReplacement() != null) {
            // Hit the replacement directly
            replacement = request.getGaffe().getReplacement();
        } else {
            // Normal operation - random replacement
            replacement = Replacement.randomReplacement(getRng(),
                    getNumberOfReels(),
                    getSchemas(),
                    getPerturbs(),
                    getSchemaWeights());
        }

        // Create and populate the visible window
        byte[][] visibleWindow = VisibleWindow.generateVisibleWindow(stops,
                getReelStrips(),
                getNumberOfReels(),
                getNumberOfStops());

        // Apply replacements
        Replacement.performReplacement(visibleWindow, replacement, getBlankSymbolIndex());

        // Now evaluate the game
        SpinRecord baseSpin = new SpinRecord(stops, replacement);
        // The window is stored after replacement, so the record shows the symbols that were
        // actually evaluated.
        baseSpin.setVisibleWindow(visibleWindow);
        // Paid lines use the player's bet, so only the lines they played can pay here.
        baseSpin.addOutcomes(LinesEvaluation.evaluate(visibleWindow,
                    request.getBet(),
                    getPaylines(),
                    paytable,
                    getPays()));

        // Bonus Game Triggers
        int majorBox = VisibleWindow.isBoxPresent(visibleWindow,
                getMajorSymbols(),
                getMinMajorBoxWidth());
        // isBoxPresent gives -1 when there is no box; any other value is compared with the winning
        // type of line wins, so it stands for the box's symbol.
        if (majorBox != -1) {
            // Evaluate all lines to check that the box actually wins
            boolean boxWinFound = false;

            // This bet plays every payline, so the box check sees a line win no matter how many
            // lines the player bet; the outcomes it produces are used only for the check and are
            // never added to the record.
            Bet dummyBet = new Bet();
            dummyBet.setLinesPlayed(getPaylines().length);

            // Now evaluate the game
            for (Outcome win : LinesEvaluation.evaluate(visibleWindow,
                    dummyBet,
                    getPaylines(), paytable, getPays())) {

                // Only payline outcomes have a winning type, so any other outcome kind is skipped
                // before the cast.
                if (!(win instanceof PaylineOutcome)) {
                    continue;
                }

                PaylineOutcome lineWin = (PaylineOutcome)win;
                // Hey, we won! This is a box win.
                if (lineWin.getWinningType() == majorBox) {
                    boxWinFound = true;
                    break;
                }
            }

            // A box that shows but wins on no line gives no pick bonus.
            if (boxWinFound) {
                // The measured width decides how many values are drawn (width times rows) and
                // which pick table and pick count apply.
                int boxWidth = VisibleWindow.measureBoxWidth(visibleWindow,
                        getMajorSymbols(),
                        getMinMajorBoxWidth());

                // Draw the pick values: positive are credits, negative are free spins.
                int[] allChoices = getPickGame().drawValuesWithoutReplacement(
                        boxWidth - getMinMajorBoxWidth(),
                        getRng(),
                        boxWidth * getNumberOfStops());

                // Unforced picks take choice indices 0, 1, 2 and so on, so the pick count for this
                // width must not exceed the number of drawn choices, boxWidth times the row count.
                int[] pickedList = new int[getNumPicks()[boxWidth - getMinMajorBoxWidth()]];

                // Find out the picks!
                boolean[] choicesPicked = new boolean[allChoices.length];
                // FORCED_BONUS makes each pick go to the first choice not yet picked that holds
                // free spins (a negative value). When none is left, the pick keeps its default
                // index, or takes the first choice not yet picked if that index is taken.
                boolean forcedBonus = (request.getGaffe() != null && request.getGaffe().getOption() != null && request.getGaffe().getOption().equals("FORCED_BONUS"));
                // Credits build up as a long, because each pick value is multiplied by the total
                // bet.
                long pickCredits = 0;
                int pickSpins = 0;
                for (int pick = 0; pick < pickedList.length; pick++) {
                    // Default to just taking the picks in order
                    pickedList[pick] = pick;
                    // Worked example: with choices {5, -3, 2, -8} and two picks, forcing takes
                    // index 1 and then index 3, for 11 spins and no credits; without forcing,
                    // indices 0 and 1 give 5 times the total bet in credits and 3 spins.
                    if (forcedBonus) {
                        // Find the first available freespins choice
                        for(int p = 0; p < allChoices.length; p++) {
                            // A choice already picked is passed over, so two forced picks never
                            // land on the same free-spin value.
                            if (allChoices[p] < 0 && !choicesPicked[p]) {
                                pickedList[pick] = p;
                                break;
                            }
                        }
                        // Else, when the default choice is taken, the first choice not yet picked
                        for(int p = 0; choicesPicked[pickedList[pick]]; p++) {
                            // This walk only runs when the chosen index is already marked, and it
                            // stops at the lowest unmarked index.
                            pickedList[pick] = p;
                        }
                    }
                    // Marking the choice stops a forced pick from taking the same choice twice.
                    choicesPicked[pickedList[pick]] = true;

                    // Add up credits and free spins
                    if (allChoices[pickedList[pick]] > 0) {
                        // Only values strictly above zero are credits; a zero value takes the
                        // spins branch and adds nothing there.
                        pickCredits += allChoices[pickedList[pick]] * request.getBet().getTotalBet();
                    } else {
                        // Negative values are free-spin counts, so their magnitude is added; -8
                        // adds 8 spins.
                        pickSpins += Math.abs(allChoices[pickedList[pick]]);
                    }
                }

                // Add the outcome
                PickBonusOutcome pickBonus = new PickBonusOutcome(pickedList, allChoices);
                // The outcome keeps the full drawn list as well as the picked indices, along with
                // both totals.
                pickBonus.setCreditsValue(pickCredits);
                pickBonus.setSpinsValue(pickSpins);
                baseSpin.addOutcome(pickBonus);
            }
        }

        // The base spin is added before any bonus spin, so it is always the first spin in the
        // response.
        response.addSpin(baseSpin);

        // BONUS GAME if we have triggered bonus
        if (baseSpin.bonusTriggered()) {
            // The number of bonus spins comes from the base spin record after its outcomes, the
            // pick bonus included, have been added.
            for (int spin = 0; spin < baseSpin.getSpinsWon(); spin++) {
                // Get the reel stops
                if (request.getGaffe() != null) {
                    // Testing - use the gaffe
                    stops = ReelStops.gaffeBonusStops(request.getGaffe(),
                            getBonusReelStrips(),
                            spin,
                            getRng(), getNumberOfReels());
                } else {
                    // Normal operation - random stops
                    stops = ReelStops.randomStops(getRng(), getNumberOfReels(), getBonusReelStrips());
                }
                // Bonus replacements use the bonus schema weights and no perturbation table, which
                // matches calculate(), where bonus reels treat every symbol as staying itself.
                if (request.getGaffe() != null) {
                    // Testing - use the gaffe
                    replacement = Replacement.gaffeBonusReplacement(request.getGaffe(),
                            spin,
                            getRng(),
                            getNumberOfReels(),
                            getSchemas(),
                            getBonusSchemaWeights());
                } else {
                    // Normal operation - random replacement
                    replacement = Replacement.randomReplacement(getRng(),
                            getNumberOfReels(),
                            getSchemas(),
                            getBonusSchemaWeights());
                }

                // Create and populate the visible window
                visibleWindow = VisibleWindow.generateVisibleWindow(stops,
                        getBonusReelStrips(),
                        getNumberOfReels(),
                        getNumberOfStops());

                // Apply replacements
                Replacement.performReplacement(visibleWindow,
                        replacement,
                        getBlankSymbolIndex());

                // Now evaluate the game
                SpinRecord bonusSpin = new SpinRecord(stops, replacement);
                // Marks the record as a bonus spin before its window and outcomes are set.
                bonusSpin.setIsBonus();
                bonusSpin.setVisibleWindow(visibleWindow);
                bonusSpin.addOutcomes(
                        LinesEvaluation.evaluate(visibleWindow,
                        request.getBet(),
                        getPaylines(),
                        paytable,
                        getPays()));

                // Bonus Game Triggers
                majorBox = VisibleWindow.isBoxPresent(visibleWindow,
                        getMajorSymbols(),
                        getMinMajorBoxWidth());
                // Same box check as in the base game: a line win of the box symbol over all
                // paylines is needed before any picks.
                if (majorBox != -1) {
                    // Evaluate all lines to check that the box actually wins
                    boolean boxWinFound = false;

                    // A new all-lines bet is built for each bonus spin; it only serves the box
                    // check.
                    Bet dummyBet = new Bet();
                    dummyBet.setLinesPlayed(getPaylines().length);

                    // Now evaluate the game
                    for (Outcome win : LinesEvaluation.evaluate(visibleWindow,
                            dummyBet,
                            getPaylines(),
                            paytable,
                            getPays())) {

                        if (!(win instanceof PaylineOutcome)) {
                            continue;
                        }

                        PaylineOutcome lineWin = (PaylineOutcome)win;
                        // Hey, we won! This is a box win.
                        if (lineWin.getWinningType() == majorBox) {
                            boxWinFound = true;
                            break;
                        }
                    }

                    // Bonus picks draw from the bonus pick table, yet they use the same numPicks
                    // and minimum width as the base game.
                    if (boxWinFound) {
                        int boxWidth = VisibleWindow.measureBoxWidth(visibleWindow,
                                getMajorSymbols(),
                                getMinMajorBoxWidth());

                        // Draw the pick values; every pick counts as credits here.
                        int[] allChoices = getBonusPickGame().drawValuesWithoutReplacement(
                                boxWidth - getMinMajorBoxWidth(),
                                getRng(),
                                boxWidth * getNumberOfStops());

                        // Picks here are always the first entries of the drawn list in order, so
                        // the pick count must again not exceed boxWidth times the row count.
                        int[] pickedList = new int[getNumPicks()[boxWidth - getMinMajorBoxWidth()]];

                        // Find out the picks!
                        long pickCredits = 0;
                        for (int pick = 0; pick < pickedList.length; pick++) {
                            // Default to just taking the picks in order
                            pickedList[pick] = pick;
                            // Worked example: with total bet 50 and first two choices 2 and 10,
                            // the credits are (2 + 10) * 50 = 600.
                            pickCredits += allChoices[pickedList[pick]] * request.getBet().getTotalBet();
                        }

                        // Add the outcome
                        PickBonusOutcome pickBonus = new PickBonusOutcome(pickedList, allChoices);
                        // No spins value is set on the bonus pick outcome; only credits are
                        // recorded.
                        pickBonus.setCreditsValue(pickCredits);
                        bonusSpin.addOutcome(pickBonus);
                    }
                }

                // All done
                response.addSpin(bonusSpin);
            }
        }

        // The response holds the base spin followed by each bonus spin.
        return response;
    }

    /**
     * Builds the report in four sections: base line hits, base pick triggers, bonus line hits,
     * bonus pick triggers; it reads the paytable, so initializeEngine must run first.
     */
    @Override
    public String calculate() {
        StringBuilder theString = new StringBuilder();

        // Base line hits take the perturbation table together with the base schema weights.
        theString.append(
                "BASE LINES HIT PROBABILITIES:\n"
        ).append(ArrayHelper.prettyPrintHitsTable(LinesCalculation.calculateWithReplacement(
                getNumberOfSymbols(),
                getMaxOfAKind(),
                getReelStrips(),
                getSchemas(),
                getBlankSymbolIndex(),
                paytable,
                getPerturbs(),
                getSchemaWeights()
        )));

        // Pick calculation
        theString.append(
                "\nBASE PICK TRIGGER PROBABILITIES BY SCHEMA / BOX WIDTH:\n"
        ).append(ArrayHelper.prettyPrintHitsTable(pickTriggerProbsBySchema(
                getReelStrips(),
                getSchemas(),
                getPerturbs(),
                getMajorSymbols(),
                getMinMajorBoxWidth(),
                getNumberOfStops(),
                getBlankSymbolIndex(),
                false
        )));

        // Bonus line hits drop the perturbation table, in line with the bonus spins that draw
        // replacements without it.
        theString.append(
                "\nBONUS LINES HIT PROBABILITIES:\n"
        ).append(ArrayHelper.prettyPrintHitsTable(LinesCalculation.calculateWithReplacement(
                getNumberOfSymbols(),
                getMaxOfAKind(),
                getBonusReelStrips(),
                getSchemas(),
                getBlankSymbolIndex(),
                paytable,
                getBonusSchemaWeights()
        )));

        // Pick calculation
        theString.append(
                "\nBONUS PICK TRIGGER PROBABILITIES BY SCHEMA / BOX WIDTH:\n"
        ).append(ArrayHelper.prettyPrintHitsTable(pickTriggerProbsBySchema(
                getBonusReelStrips(),
                getSchemas(),
                getPerturbs(),
                getMajorSymbols(),
                getMinMajorBoxWidth(),
                getNumberOfStops(),
                getBlankSymbolIndex(),
                true
        )));

        return theString.toString();
    }

    /**
     * Returns probabilities indexed [schema][boxWidth - minMajorBoxWidth] for a major box of
     * exactly that width, summed over major symbols and starting reels; a reel is a major stack
     * when its strip shows a full blank stack and the schema's from-symbol for that reel perturbs
     * to the major symbol; isBonus makes every symbol stay itself.
     */
    private static double[][] pickTriggerProbsBySchema(byte[][] reels,
                                                  byte[][] schemas,
                                                  short[][][] perturbs,
                                                  int[] majorSymbols,
                                                  int minMajorBoxWidth,
                                                  int numberOfStops,
                                                  int blankSymbolIndex,
                                                  boolean isBonus) {
        // Probability of a full blank stack on each reel
        double[] blankStackProbs = new double[reels.length];
        // Each stop index is taken as the top row of the window, and rows wrap past the strip's
        // end.
        for (int reel = 0; reel < reels.length; reel++) {
            int stopCount = 0;

            for (int stop = 0; stop < reels[reel].length; stop++) {
                boolean isStack = true;

                // A stop counts only if all numberOfStops rows are blank; the first row that is
                // not blank ends the check.
                for (int i = 0; i < numberOfStops; i++) {
                    isStack = (reels[reel][(stop + i) % reels[reel].length] == blankSymbolIndex);
                    if (!isStack) {
                        break;
                    }
                }

                if (isStack) {
                    stopCount++;
                }
            }

            // For example, 4 qualifying stops on a 20-stop strip give 0.2.
            blankStackProbs[reel] = (double)stopCount / reels[reel].length;
        }

        // Perturbation probabilities
        double[][] perturbProbs = new double[perturbs.length][];
        for (int fromSymbol = 0; fromSymbol < perturbs.length; fromSymbol++) {
            perturbProbs[fromSymbol] = new double[perturbs[fromSymbol][0].length];
            // Base probabilities come from differences of the cumulative weights; cumulative {2,
            // 5, 10} gives 0.2, 0.3 and 0.5.
            if (!isBonus) {
                // The last cumulative entry is the total weight, so the per-symbol probabilities
                // of a row add up to 1.
                int totalWeight = perturbs[fromSymbol][0][perturbs[fromSymbol][0].length - 1];
                perturbProbs[fromSymbol][0] = (double)perturbs[fromSymbol][0][0] / totalWeight;
                for (int toSymbol = 1; toSymbol < perturbProbs[fromSymbol].length; toSymbol++) {
                    perturbProbs[fromSymbol][toSymbol] = (double)(perturbs[fromSymbol][0][toSymbol] - perturbs[fromSymbol][0][toSymbol - 1]) / totalWeight;
                }
            } else {
                // Every symbol stays itself
                for (int toSymbol = 0; toSymbol < perturbProbs[fromSymbol].length; toSymbol++) {
                    perturbProbs[fromSymbol][toSymbol] = (fromSymbol == toSymbol ? 1.0 : 0.0);
                }
            }
        }

        // Mix and match up the schemas, reels, and symbols to probabilities
        // for each major symbol starting at every reel
        double[][][] majorStackProbs = new double[schemas.length][blankStackProbs.length][majorSymbols.length];
        // A reel is a major stack for a schema when a blank stack lands there and the schema's
        // from-symbol for that reel turns into the major symbol; the two factors are multiplied.
        for (int schema = 0; schema < schemas.length; schema++) {
            for (int reel = 0; reel < blankStackProbs.length; reel++) {
                for (int major = 0; major < majorSymbols.length; major++) {
                    majorStackProbs[schema][reel][major]
                            = blankStackProbs[reel]
                            * perturbProbs[schemas[schema][reel]][majorSymbols[major]];
                }
            }
        }

        // Rows are indexed by starting reel; only starting reels 0, 1 and 2 are filled, so with
        // five reels and a minimum width of 3 every starting reel has a row.
        double[][][] connectingBoxProbs = getConnectingBoxProbs(perturbProbs,
                reels,
                schemas,
                minMajorBoxWidth,
                majorSymbols,
                numberOfStops,
                blankSymbolIndex);

        // Get stack and fill-in probabilities
        double[][] boxProbsBySchema = new double[schemas.length][reels.length - minMajorBoxWidth + 1];
        for (int schema = 0; schema < schemas.length; schema++) {
            for (int majorSymbol = 0; majorSymbol < majorSymbols.length; majorSymbol++) {
                // Find the starting reel and length of this box
                for (int boxSize = minMajorBoxWidth; boxSize <= reels.length; boxSize++) {
                    for (int startingReel = 0; boxSize + startingReel <= reels.length; startingReel++) {
                        // Starts from 1 and multiplies in each reel's major-stack probability
                        // across the box.
                        double thisProb = 1.0;
                        // Probability that every reel of the box is a major stack
                        for (int reel = startingReel; reel < startingReel + boxSize; reel++) {
                            thisProb *= majorStackProbs[schema][reel][majorSymbol];
                        }

                        // Will the stacks connect?
                        boxProbsBySchema[schema][boxSize - minMajorBoxWidth]
                                += thisProb
                                * connectingBoxProbs[startingReel][majorSymbol][schema]
                                * (boxSize + startingReel == reels.length ? 1.0 : (1.0 - majorStackProbs[schema][boxSize + startingReel][majorSymbol]));
                    }
                }
            }
        }

        return boxProbsBySchema;
    }

    // Probabilities that the reels before a box connect to it, by starting reel, major symbol and schema
    private static double[][][] getConnectingBoxProbs(double[][] perturbProbs,
                                           byte[][] reels,
                                           byte[][] schemas,
                                           int minMajorBoxWidth,
                                           int[] majorSymbols,
                                           int numberOfStops,
                                           int blankSymbolIndex) {
        // Indexed [startingReel][major][schema]; each entry is the chance that the reels left of
        // the box connect to it.
        double[][][] probs
                = new double[reels.length - minMajorBoxWidth + 1]
                [majorSymbols.length]
                [schemas.length];

        // Base case
        for (int major = 0; major < majorSymbols.length; major++) {
            for (int schema = 0; schema < schemas.length; schema++) {
                // A box that starts on the first reel has nothing to its left, so it connects with
                // probability 1.
                probs[0][major][schema] = 1.0;
            }
        }

        // Case 1 - the box starts on the second reel; only the first reel can connect.
        for (int major = 0; major < majorSymbols.length; major++) {
            for (int schema = 0; schema < schemas.length; schema++) {
                // Each stop of the first strip carries weight 1 / strip length, and its column is
                // read with wraparound like the blank-stack count.
                for (int stop = 0; stop < reels[0].length; stop++) {
                    boolean pureConnection = false;
                    boolean impureConnection = false;
                    boolean stack = true;
                    double thisProb = 0.0;
                    byte[] thisReel = new byte[numberOfStops];
                    for (int row = 0; row < thisReel.length; row++) {
                        thisReel[row] = reels[0][(stop + row) % reels[0].length];
                    }

                    // Check for stacking
                    for (byte symbol : thisReel) {
                        // Index 0 counts as a wild in these checks, which match major-or-wild,
                        // blank, or anything else.
                        if (symbol == majorSymbols[major] || symbol == 0) {
                            pureConnection = true;
                        } else if (symbol == blankSymbolIndex) {
                            impureConnection = true;
                        } else {
                            stack = false;
                        }
                    }

                    // A column that holds any other symbol is not a stack; a column made only of
                    // major, wild and blank symbols adds nothing unless it is all blank.
                    if (pureConnection && !stack) {
                        // Pure connection
                        thisProb = 1.0 / reels[0].length;
                    } else if (impureConnection && !stack) {
                        // Impure connection with a mix of low symbols and blanks
                        thisProb = (perturbProbs[schemas[schema][0]][majorSymbols[major]] + perturbProbs[schemas[schema][0]][0]) / reels[0].length;
                    } else if (impureConnection && stack) {
                        // Impure connection with only blanks
                        // Only becomes a connection if perturbed
                        // into a wild.
                        thisProb = perturbProbs[schemas[schema][0]][0] / reels[0].length;
                    }

                    // For example, on a 40-stop strip a blank, low, blank column adds (P(to major)
                    // + P(to wild)) / 40 for the first reel's from-symbol.
                    probs[1][major][schema] += thisProb;
                }
            }
        }

        // Case 2 - the box starts on the third reel; the first two reels can connect.
        for (int major = 0; major < majorSymbols.length; major++) {
            for (int schema = 0; schema < schemas.length; schema++) {
                for (int stop0 = 0; stop0 < reels[0].length; stop0++) {
                    for (int stop1 = 0; stop1 < reels[1].length; stop1++) {
                        // Every pair of stops on the first two strips is tried, and each pair
                        // weighs 1 over the product of the two strip lengths.
                        byte[][] thisWindow = new byte[2][numberOfStops];
                        for (int row = 0; row < numberOfStops; row++) {
                            thisWindow[0][row] = reels[0][(stop0 + row) % reels[0].length];
                            thisWindow[1][row] = reels[1][(stop1 + row) % reels[1].length];
                        }

                        double thisProb = 0.0;
                        boolean pure = false;
                        boolean pureImpure = false;
                        boolean impurePure = false;
                        boolean impure = false;
                        boolean stack = true;
                        // Classify each row of the little window
                        for (int row = 0; row < numberOfStops; row++) {
                            // Reel 0
                            if (thisWindow[0][row] == majorSymbols[major] || thisWindow[0][row] == 0) {
                                // A first-reel cell links to the same row on the second reel or to
                                // the rows just above and below it, so diagonal steps count too.
                                if ((row > 0 && (thisWindow[1][row - 1] == majorSymbols[major] || thisWindow[1][row - 1] == 0))
                                        || thisWindow[1][row] == majorSymbols[major] || thisWindow[1][row] == 0
                                        || (row < numberOfStops - 1 && (thisWindow[1][row + 1] == majorSymbols[major] || thisWindow[1][row + 1] == 0))) {
                                    // Only pure stack-to-stack possible
                                    pure = true;
                                } else if ((row > 0 && thisWindow[1][row - 1] == blankSymbolIndex)
                                        || thisWindow[1][row] == blankSymbolIndex
                                        || (row < numberOfStops - 1 && thisWindow[1][row + 1] == blankSymbolIndex)) {
                                    pureImpure = true;
                                }
                            } else if (thisWindow[0][row] == blankSymbolIndex) {
                                if ((row > 0 && (thisWindow[1][row - 1] == majorSymbols[major] || thisWindow[1][row - 1] == 0))
                                        || thisWindow[1][row] == majorSymbols[major] || thisWindow[1][row] == 0
                                        || (row < numberOfStops - 1 && (thisWindow[1][row + 1] == majorSymbols[major] || thisWindow[1][row + 1] == 0))) {
                                    // Blank next to a major or wild
                                    impurePure = true;
                                } else if ((row > 0 && thisWindow[1][row - 1] == blankSymbolIndex)
                                        || thisWindow[1][row] == blankSymbolIndex
                                        || (row < numberOfStops - 1 && thisWindow[1][row + 1] == blankSymbolIndex)) {
                                    impure = true;
                                }
                            }

                            // The second reel counts as a stack only if every row is the major
                            // symbol or blank.
                            if (!(thisWindow[1][row] == majorSymbols[major] || thisWindow[1][row] == blankSymbolIndex)) {
                                stack = false;
                            }
                        }

                        // A direct major-or-wild link with the second reel not a stack counts the
                        // pair's full weight.
                        if (pure && !stack) {
                            // For pure connections, *any* stack will work.
                            // Get the probability individually for each reel.
                            thisProb += 1.0 / ((double)reels[0].length * reels[1].length);
                        } else if ((!pureImpure && !impurePure) || stack) {
                            if (pureImpure && stack) {
                                // Reel 1 contributes exactly its own blank-to-wild probability.
                                // Reel 0 contributes zero.
                                thisProb += perturbProbs[schemas[schema][1]][0] / ((double)reels[0].length * reels[1].length);
                            } else if (impure && !stack) {
                                // Reel 0 contributes everything in that column.
                                // Reel 1 has had its wild position met.
                                // Parallel events.
                                thisProb += (perturbProbs[schemas[schema][0]][majorSymbols[major]] + perturbProbs[schemas[schema][0]][0])
                                        * (perturbProbs[schemas[schema][1]][majorSymbols[major]] + perturbProbs[schemas[schema][1]][0])
                                        / ((double)reels[0].length * reels[1].length);
                            } else if (impure && stack) {
                                // Reel 0 contributes its own perturbing probability.
                                // Reel 1 contributes exactly its own blank-to-wild probability.
                                thisProb += (perturbProbs[schemas[schema][0]][majorSymbols[major]] + perturbProbs[schemas[schema][0]][0])
                                        * perturbProbs[schemas[schema][1]][0]
                                        / ((double)reels[0].length * reels[1].length);
                            }
                        } else {
                            // A factor stays 1 when its link is absent, but only links that are
                            // present add to the result.
                            double pureImpureProb = 1.0;
                            double impurePureProb = 1.0;
                            if (pureImpure) {
                                pureImpureProb = perturbProbs[schemas[schema][1]][majorSymbols[major]] + perturbProbs[schemas[schema][1]][0];
                            }

                            if (impurePure) {
                                impurePureProb = perturbProbs[schemas[schema][0]][majorSymbols[major]] + perturbProbs[schemas[schema][0]][0];
                            }

                            // For example, link probabilities 0.3 and 0.4 join to 0.3 + 0.4 - 0.12
                            // = 0.58 before the division.
                            if (pureImpure && impurePure) {
                                // When both mixed links can connect, they are joined by
                                // inclusion-exclusion, P(A or B) = P(A) + P(B) - P(A)P(B), so the
                                // case where both happen is not counted twice. The stop pair's
                                // weight applies once, to the joined probability.
                                thisProb += (pureImpureProb + impurePureProb - pureImpureProb * impurePureProb) / ((double)reels[0].length * reels[1].length);
                            } else if (pureImpure) {
                                thisProb += pureImpureProb / ((double)reels[0].length * reels[1].length);
                            } else if (impurePure) {
                                thisProb += impurePureProb / ((double)reels[0].length * reels[1].length);
                            }
                        }
                        // Each stop pair's share adds to the entry for a box starting on the third
                        // reel.
                        probs[2][major][schema] += thisProb;
                    }
                }
            }
        }

        return probs;
    }

    // Getters and setters are below

    public short[][] getPays() {
        return pays;
    }

    public byte[][] getSchemas() {
        return schemas;
    }

    public short[][][] getPerturbs() {
        return perturbs;
    }

    public ArrayList<Integer> getSchemaWeights() {
        return schemaWeights;
    }

    public ArrayList<Integer> getBonusSchemaWeights() {
        return bonusSchemaWeights;
    }

    public int getBlankSymbolIndex() {
        return blankSymbolIndex;
    }

    public int getMinMajorBoxWidth() {
        return minMajorBoxWidth;
    }

    /**
     * Indexed by box width minus getMinMajorBoxWidth(), as in both pick bonuses.
     */
    public int[] getNumPicks() {
        return numPicks;
    }

    public int[] getMajorSymbols() {
        return majorSymbols;
    }

    /**
     * Base-game pick values; a negative entry is read as free spins, and only the base game does
     * so.
     */
    public WeightedTable getPickGame() {
        return pickGame;
    }

    public WeightedTable getBonusPickGame() {
        return bonusPickGame;
    }

    public void setPays(short[][] pays) {
        this.pays = pays;
    }

    public void setSchemas(byte[][] schemas) {
        this.schemas = schemas;
    }

    public void setPerturbs(short[][][] perturbs) {
        this.perturbs = perturbs;
    }

    public void setSchemaWeights(ArrayList<Integer> schemaWeights) {
        this.schemaWeights = schemaWeights;
    }

    public void setBonusSchemaWeights(ArrayList<Integer> bonusSchemaWeights) {
        this.bonusSchemaWeights = bonusSchemaWeights;
    }

    public void setBlankSymbolIndex(int blankSymbolIndex) {
        this.blankSymbolIndex = blankSymbolIndex;
    }

    public void setMinMajorBoxWidth(int minMajorBoxWidth) {
        this.minMajorBoxWidth = minMajorBoxWidth;
    }

    public void setNumPicks(int[] numPicks) {
        this.numPicks = numPicks;
    }

    public void setMajorSymbols(int[] majorSymbols) {
        this.majorSymbols = majorSymbols;
    }

    public void setPickGame(WeightedTable pickGame) {
        this.pickGame = pickGame;
    }

    public void setBonusPickGame(WeightedTable bonusPickGame) {
        this.bonusPickGame = bonusPickGame;
    }
}
