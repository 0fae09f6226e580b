package com.h5g.math;

import java.util.Random;

/**
 * Base of each game engine. The getters return the stored arrays themselves, so a change by a
 * caller changes the engine.
 */
public abstract class SlotEngine {

    // The game data the caller loads into the engine
    private String[] symbols;
    private byte[][] reelStrips;
    private byte[][] bonusReelStrips;
    // paylines[line][reel] is the row the line crosses on that reel
    private byte[][] paylines;
    private int numberOfStops;
    private int maxOfAKind;

    /**
     * Transient, so Java serialization and Gson leave it out; every engine starts with its own
     * Random.
     */
    private transient Random rng = new Random();

    // Builds what the engine needs from its game data. Must run before doSpin or calculate.
    public abstract void initializeEngine();

    public abstract EngineResponse doSpin(EngineRequest request);

    // The math report of the game
    public abstract String calculate();

    // Getters and setters are below

    public String[] getSymbols() {
        return symbols;
    }

    public int getNumberOfSymbols() {
        return symbols.length;
    }

    /**
     * Reels are counted by the base strips, not the bonus strips.
     */
    public int getNumberOfReels() {
        return reelStrips.length;
    }

    public byte[][] getReelStrips() {
        return reelStrips;
    }

    public byte[][] getBonusReelStrips() {
        return bonusReelStrips;
    }

    public byte[][] getPaylines() {
        return paylines;
    }

    public int getNumberOfStops() {
        return numberOfStops;
    }

    public int getMaxOfAKind() {
        return maxOfAKind;
    }

    /**
     * The engine's own generator, so draws made by callers advance its sequence.
     */
    public Random getRng() {
        return rng;
    }
}
