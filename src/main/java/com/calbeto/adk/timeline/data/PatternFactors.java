/*
 * Immutable pair of an ad pattern's placement type and its no-skip flag. It is handed to media
 * construction together with the location.
 */
package com.calbeto.adk.timeline.data;

public class PatternFactors {

    public enum Type {PRE_ROLL, MID_ROLL, POST_ROLL, DEFAULT};

    private final boolean noSkip;

    private final Type type;

    public PatternFactors(boolean noSkip, Type type) {
        this.noSkip = noSkip;
        this.type = type;
    }

    public boolean noSkip() {
        return noSkip;
    }

    public Type getType() {
        return type;
    }
}
