/*
 * Immutable result of one control call. The int carries a duration, position or buffer percentage;
 * the boolean carries the yes/no answers; the other field is left zero or false.
 */
package com.calbeto.adk.player.di.playerthreadcontrol.callable;

/**
 * The answer of a call made on the player thread; only the value the call gives is meaningful.
 */
public class CallablePayload {
    private final int intValue;
    private final boolean booleanValue;

    public CallablePayload(int intValue, boolean booleanValue) {
        this.intValue = intValue;
        this.booleanValue = booleanValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public boolean getBooleanValue() {
        return booleanValue;
    }
}
