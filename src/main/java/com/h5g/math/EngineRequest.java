package com.h5g.math;

import com.h5g.math.util.beans.Bet;
import com.h5g.math.util.beans.Gaffe;

/**
 * Input of one spin: the bet, and an optional gaffe for tests.
 */
public class EngineRequest {

    private Bet bet;
    // Testing only: forces the result. Null in normal play.
    private Gaffe gaffe;

    public Bet getBet() {
        return bet;
    }

    public Gaffe getGaffe() {
        return gaffe;
    }
}
