package com.h5g.math.util.beans.outcome;

// A pick bonus: the indexes of the picked choices among all the drawn choices
public class PickBonusOutcome extends Outcome {

    private final int[] picks;
    private final int[] choices;
    /**
     * Stays 0 until set; SpinRecord counts a trigger only when it is above 0.
     */
    private int spinsValue;

    public PickBonusOutcome(int[] picks, int[] choices) {
        this.picks = picks;
        this.choices = choices;
    }

    public int getSpinsValue() {
        return spinsValue;
    }

    public void setSpinsValue(int spinsValue) {
        this.spinsValue = spinsValue;
    }
}
