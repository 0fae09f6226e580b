/*
 * Base of every spin outcome, holding the credits it pays.
 */
package com.h5g.math.util.beans.outcome;

public abstract class Outcome {

    private long creditsValue;

    public long getCreditsValue() {
        return creditsValue;
    }

    public void setCreditsValue(long creditsValue) {
        this.creditsValue = creditsValue;
    }
}
