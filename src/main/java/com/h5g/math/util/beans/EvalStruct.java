package com.h5g.math.util.beans;

// One win of a paytable entry: the winning symbol and how many of it
public class EvalStruct {

    private final int symbol;
    /**
     * The run length, 1 to maxOfAKind; pays index it as count - 1.
     */
    private final int count;

    public EvalStruct(int symbol, int count) {
        this.symbol = symbol;
        this.count = count;
    }

    public int getSymbol() {
        return symbol;
    }

    public int getCount() {
        return count;
    }
}
