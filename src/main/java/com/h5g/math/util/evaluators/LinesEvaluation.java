/*
 * Scores paylines by lookup. generatePaytable evaluates every five-symbol combination once.
 * evaluate reads each played line's cells from the window, looks them up, and pays each win as its
 * pays entry times the bet per line. Symbol 0 is the wild.
 */
package com.h5g.math.util.evaluators;

import com.h5g.math.util.beans.Bet;
import com.h5g.math.util.beans.EvalStruct;
import com.h5g.math.util.beans.outcome.Outcome;
import com.h5g.math.util.beans.outcome.PaylineOutcome;

import java.util.ArrayList;
import java.util.List;

public class LinesEvaluation {

    // paytable[s0][s1][s2][s3][s4] holds the win of a line showing those five symbols, or nothing
    public static EvalStruct[][][][][][] generatePaytable(String[] symbols,
                                                         short[][] pays,
                                                         int numberOfReels,
                                                         int maxOfAKind) {
        int n = symbols.length;
        EvalStruct[][][][][][] paytable = new EvalStruct[n][n][n][n][n][];
        byte[] line = new byte[numberOfReels];
        // The counters are bytes, so this needs at most 127 symbols and a line of at least five
        // reels.
        for (line[0] = 0; line[0] < n; line[0]++) {
            for (line[1] = 0; line[1] < n; line[1]++) {
                for (line[2] = 0; line[2] < n; line[2]++) {
                    for (line[3] = 0; line[3] < n; line[3]++) {
                        for (line[4] = 0; line[4] < n; line[4]++) {
                            paytable[line[0]][line[1]][line[2]][line[3]][line[4]]
                                    = evaluateLine(line, pays, maxOfAKind);
                        }
                    }
                }
            }
        }
        return paytable;
    }

    // A line pays left to right: the better of the leading wilds (symbol 0) and the first other
    // symbol with the wilds before and among it. The wilds win only when they pay strictly more.
    private static EvalStruct[] evaluateLine(byte[] line, short[][] pays, int maxOfAKind) {
        int wildCount = 0;
        while (wildCount < maxOfAKind && wildCount < line.length && line[wildCount] == 0) {
            wildCount++;
        }
        int wildPay = wildCount > 0 ? pays[0][wildCount - 1] : 0;

        int symbolPay = 0;
        // When the leading wilds fill the line, symbol stays 0 and only the wild pay counts.
        int symbol = wildCount < line.length ? line[wildCount] : 0;
        int count = 0;
        if (symbol != 0) {
            // Counting restarts at reel 0 so the leading wilds join the symbol's run. Example:
            // WILD WILD RUM RUM RUM counts 5 RUM.
            while (count < maxOfAKind && count < line.length && (line[count] == symbol || line[count] == 0)) {
                count++;
            }
            symbolPay = pays[symbol][count - 1];
        }

        // Strict, so a tie goes to the symbol. Example: WILD WILD WILD Q RUM has wild 3 paying 50
        // against Q 4 paying 10, so the wilds win.
        if (wildPay > symbolPay) {
            return new EvalStruct[] {new EvalStruct(0, wildCount)};
        } else if (symbolPay > 0) {
            return new EvalStruct[] {new EvalStruct(symbol, count)};
        }
        // An empty array rather than null, so callers can loop over any entry.
        return new EvalStruct[0];
    }

    // A PaylineOutcome for each winning line among the lines played
    public static List<Outcome> evaluate(byte[][] window,
                                         Bet bet,
                                         byte[][] paylines,
                                         EvalStruct[][][][][][] paytable,
                                         short[][] pays) {
        List<Outcome> outcomes = new ArrayList<>();
        // Only the first linesPlayed paylines are scored, in order.
        for (int line = 0; line < bet.getLinesPlayed(); line++) {
            byte[] rows = paylines[line];
            for (EvalStruct win : paytable[window[0][rows[0]]][window[1][rows[1]]][window[2][rows[2]]]
                    [window[3][rows[3]]][window[4][rows[4]]]) {
                outcomes.add(new PaylineOutcome(line,
                        win.getSymbol(),
                        win.getCount(),
                        (long)pays[win.getSymbol()][win.getCount() - 1] * bet.getBetPerLine()));
            }
        }
        return outcomes;
    }
}
