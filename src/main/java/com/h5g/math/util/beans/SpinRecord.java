/*
 * Records one spin: the stops and blank replacement it came from, the window shown, and the
 * outcomes found on it.
 */
package com.h5g.math.util.beans;

import com.h5g.math.util.beans.outcome.Outcome;
import com.h5g.math.util.beans.outcome.PickBonusOutcome;

import java.util.ArrayList;
import java.util.List;

public class SpinRecord {

    private final int[] stops;
    private final byte[] replacement;
    private byte[][] visibleWindow;
    private final List<Outcome> outcomes = new ArrayList<>();
    private boolean isBonus;

    public SpinRecord(int[] stops, byte[] replacement) {
        this.stops = stops;
        this.replacement = replacement;
    }

    public void addOutcome(Outcome outcome) {
        outcomes.add(outcome);
    }

    public void addOutcomes(List<Outcome> outcomes) {
        this.outcomes.addAll(outcomes);
    }

    // The free spins won by the picks of this spin
    public int getSpinsWon() {
        // Sums the spins value of every pick outcome; line outcomes add nothing, so a spin with no
        // pick, or with picks worth zero spins, wins none.
        int spinsWon = 0;
        for (Outcome outcome : outcomes) {
            if (outcome instanceof PickBonusOutcome) {
                spinsWon += ((PickBonusOutcome)outcome).getSpinsValue();
            }
        }
        return spinsWon;
    }

    public boolean bonusTriggered() {
        return getSpinsWon() > 0;
    }

    // Getters and setters are below

    public void setVisibleWindow(byte[][] visibleWindow) {
        this.visibleWindow = visibleWindow;
    }

    /**
     * Can only set the flag, so a record starts as a base spin.
     */
    public void setIsBonus() {
        isBonus = true;
    }
}
