/*
 * Mutable holder for a player's current state: the playlist, the paused flag, the SMIL index,
 * whether playback has ended, and the latest chapter-change data. Each value is stored and
 * returned as given, with no checks.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.state.api.event.PlayerChapterChangeData;

public class PlayerStateData {
    /**
     * Boxed, so it stays null until setPaused is called, and unboxing getPaused() before then
     * throws a NullPointerException.
     */
    private Boolean paused;
    private Playlist playlist;
    /**
     * Defaults to 0 until setSMILIndex is called.
     */
    private int SMILIndex;
    /**
     * Starts false, so a new instance reports playback as not ended.
     */
    private boolean ended = false;
    private PlayerChapterChangeData playerChapterChangeData; 
    
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public Playlist getPlaylist() {
        return playlist;
    }
    
    public Boolean getPaused() {
        return paused;
    }
    
    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

    public void setSMILIndex(int SMILIndex) {
        this.SMILIndex = SMILIndex;
    }
    
    public int getSMILIndex() {
        return SMILIndex;
    }
    
    public boolean isEnded() {
        return ended;
    }
    
    public void setEnded(boolean ended) {
        this.ended = ended;
    }
    
    public void setPlayerChapterChangeData(PlayerChapterChangeData playerChapterChangeData) {
        this.playerChapterChangeData = playerChapterChangeData;
    }
    
    public PlayerChapterChangeData getPlayerChapterChangeData() {
        return playerChapterChangeData;
    }
}
