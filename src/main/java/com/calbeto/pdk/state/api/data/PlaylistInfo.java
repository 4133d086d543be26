/*
 * Summary of a playlist: whether it uses SSA, whether its first and last ads are SSA, the first
 * chapter index, and whether it has prerolls. All values come from the constructor, and only
 * firstAdSSA can change afterwards, through setIsFirstAdSSA. DelayedStart reads isSSA to decide
 * whether a start may go ahead during ad mode.
 */
package com.calbeto.pdk.state.api.data;

public class PlaylistInfo {

    private final boolean ssa;
    /**
     * Not final because setIsFirstAdSSA can replace it after construction.
     */
    private boolean firstAdSSA;
    private final boolean lastAdSSA;
    private final int firstChapterIdx;
    private boolean hasPrerolls;

    public PlaylistInfo(boolean ssa, boolean firstAdSSA, boolean lastAdSSA, int firstChapterIdx, boolean hasPrerolls) {
        this.ssa = ssa;
        this.firstAdSSA = firstAdSSA;
        this.lastAdSSA = lastAdSSA;
        this.firstChapterIdx = firstChapterIdx;
        this.hasPrerolls = hasPrerolls;
    }

    public boolean isSSA() {
        return ssa;
    }

    public boolean isFirstAdSSA() {
        return firstAdSSA;
    }

    public boolean isLastAdSSA() {
        return lastAdSSA;
    }

    public int getFirstChapterIdx() {
        return firstChapterIdx;
    }

    public void setIsFirstAdSSA(boolean isSSA) {
        this.firstAdSSA = isSSA;
    }

    public boolean isHasPrerolls() {
        return hasPrerolls;
    }
}
