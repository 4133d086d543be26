/*
 * Keeps a pattern string alongside sequence-type constants and integer sequence lists; as written,
 * the constructors and init store nothing, and checkPattern returns true for any value, type and
 * offset.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.List;

public class AdPattern {
    public String pattern;
    private int sequenceType;
    private List<Integer> initialSequence;
    private List<Integer> repeatingSequence;

    /**
     * Sequence type codes: invalid, count-based or time-based.
     */
    private static final int SEQUENCE_TYPE_INVALID = -1;
    private static final int SEQUENCE_TYPE_COUNT = 0;
    private static final int SEQUENCE_TYPE_TIME = 1;

    public AdPattern(String pattern) {
        init(pattern);
    }
    public AdPattern() {
        this(null);
    }

    public void init(String pattern) {
        if (pattern != null && pattern.isEmpty()) {
            return;
        }
    }

    private List<String> createSequence(String pattern) {
        return null;
    }

    private boolean doCheckPattern(int value, int type) {
        return true;
    }

    public boolean checkPattern(int value, int type, int offset) {
        return true;
    }
}
