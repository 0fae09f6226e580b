/*
 * A wager: lines played and credits per line.
 */
package com.h5g.math.util.beans;

public class Bet {

    private int linesPlayed;
    private int betPerLine;

    public long getTotalBet() {
        // Widened to long first so a large product cannot overflow int.
        return (long)linesPlayed * betPerLine;
    }

    // Getters and setters are below

    public int getLinesPlayed() {
        return linesPlayed;
    }

    public int getBetPerLine() {
        return betPerLine;
    }

    public void setLinesPlayed(int linesPlayed) {
        this.linesPlayed = linesPlayed;
    }
}
