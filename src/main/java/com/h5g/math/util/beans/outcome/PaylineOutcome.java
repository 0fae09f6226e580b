package com.h5g.math.util.beans.outcome;

// A line win: the winning symbol, how many of it from the left, on which line
public class PaylineOutcome extends Outcome {

    private final int line;
    private final int winningType;
    private final int count;

    public PaylineOutcome(int line, int winningType, int count, long creditsValue) {
        this.line = line;
        this.winningType = winningType;
        this.count = count;
        // Credits arrive already multiplied by the bet per line, e.g. 20 * 2 = 40.
        setCreditsValue(creditsValue);
    }

    public int getWinningType() {
        return winningType;
    }
}
