/*
 * Mutable bean with one getter and setter per field; until set, type is null and both indexes are
 * zero.
 */
package com.calbeto.pdk.ads.impl.core;

/**
 * An ad slot: its type, its index among the slots of that type and its clip's index.
 */
public class AdInfoBean {

    private AdType type;
    /**
     * Counted only among slots of the same AdType, so it differs from smilIndex, which counts
     * clips.
     */
    private int slotIndex;
    private int smilIndex;

    public AdType getType() {
        return type;
    }

    public void setType(AdType type) {
        this.type = type;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public int getSmilIndex() {
        return smilIndex;
    }

    public void setSmilIndex(int smilIndex) {
        this.smilIndex = smilIndex;
    }
}
