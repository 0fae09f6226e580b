/*
 * Checks line wins and blank replacement on small hand-built windows.
 */
package com.h5g.math.util;

import com.google.gson.Gson;
import com.h5g.math.util.beans.Bet;
import com.h5g.math.util.beans.outcome.Outcome;
import com.h5g.math.util.beans.outcome.PaylineOutcome;
import com.h5g.math.util.evaluators.LinesEvaluation;
import com.h5g.math.util.logic.Replacement;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

// The rules a base spin rests on: line wins and blank replacement
class SpinRulesTest {

    // WILD, RUM, Q
    private static final short[][] PAYS = {{0, 0, 50, 200, 1000}, {0, 0, 20, 80, 400}, {0, 0, 3, 10, 50}};
    /**
     * Payline i stays on row i across all five reels.
     */
    private static final byte[][] ROWS = {{0, 0, 0, 0, 0}, {1, 1, 1, 1, 1}, {2, 2, 2, 2, 2}};

    @Test
    void lineTakesTheBetterOfWildAndSymbolOnLinesPlayedOnly() {
        // Rows: five WILD; WILD WILD WILD Q RUM (wild 3 beats Q 4); WILD WILD RUM RUM RUM (RUM 5)
        byte[][] window = {{0, 0, 0}, {0, 0, 0}, {0, 0, 1}, {0, 2, 1}, {0, 1, 1}};
        // At bet 2 a line, five WILD pays 1000 * 2 = 2000, three wilds (50) beat four Q (10) for
        // 100, and five RUM pays 400 * 2 = 800.
        List<Outcome> wins = evaluate(window, 3);
        assertEquals(3, wins.size());
        assertWin(wins.get(0), 0, 2000);
        assertWin(wins.get(1), 0, 100);
        assertWin(wins.get(2), 1, 800);

        // With two lines played the third row is never scored.
        assertEquals(2, evaluate(window, 2).size());
    }

    @Test
    void blanksTakeTheirReelsReplacement() {
        byte[][] window = {{7, 4, 7}, {7, 7, 7}, {1, 2, 3}};
        // The blank is 7: reel 0's 4 stays, and reel 2 has no blanks, so its replacement is
        // unused.
        Replacement.performReplacement(window, new byte[] {5, 6, 0}, 7);
        assertArrayEquals(new byte[][] {{5, 4, 5}, {6, 6, 6}, {1, 2, 3}}, window);
    }

    private static List<Outcome> evaluate(byte[][] window, int linesPlayed) {
        // Gson fills the private fields directly, so the bet per line is set without a setter.
        Bet bet = new Gson().fromJson("{\"linesPlayed\":" + linesPlayed + ",\"betPerLine\":2}", Bet.class);
        String[] symbols = {"WILD", "RUM", "Q"};
        // Five reels and maxOfAKind 5, so the paytable covers every full-line combination.
        return LinesEvaluation.evaluate(window, bet, ROWS, LinesEvaluation.generatePaytable(symbols, PAYS, 5, 5), PAYS);
    }

    private static void assertWin(Outcome win, int symbol, long credits) {
        assertEquals(symbol, ((PaylineOutcome)win).getWinningType());
        assertEquals(credits, win.getCreditsValue());
    }
}
