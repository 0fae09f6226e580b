package com.h5g.math;

import com.h5g.math.util.beans.SpinRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of one request: every spin it played, in one list.
 */
public class EngineResponse {

    // The base spin first, then its free spins in play order
    private List<SpinRecord> spins = new ArrayList<>();

    /**
     * Spins stay in the order they are added.
     */
    public void addSpin(SpinRecord spin) {
        spins.add(spin);
    }
}
