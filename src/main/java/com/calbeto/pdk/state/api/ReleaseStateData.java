/*
 * Mutable holder that pairs a playlist with three release URLs: the current release URL, an
 * original release URL and a warming overlay thumbnail URL. Setters store values as given, and any
 * field left unset reads as null.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.net.URL;

public class ReleaseStateData {
    private Playlist playlist;
    private URL releaseURI;
    private URL originalReleaseURI;
    /**
     * The field name starts with a capital letter, so the setter can assign it without "this."
     * because the parameter name differs in case.
     */
    private URL WarmingOverlayThumbnailURI;
    
    public Playlist getPlaylist() {
        return playlist;
    }
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }
    public URL getReleaseURI() {
        return releaseURI;
    }
    public void setReleaseURI(URL releaseURI) {
        this.releaseURI = releaseURI;
    }

    public URL getOriginalReleaseURI() {
        return originalReleaseURI;
    }

    public void setOriginalReleaseURI(URL originalReleaseURI) {
        this.originalReleaseURI = originalReleaseURI;
    }

    public URL getWarmingOverlayThumbnailURI() {
        return WarmingOverlayThumbnailURI;
    }

    public void setWarmingOverlayThumbnailURI(URL warmingOverlayThumbnailURI) {
        WarmingOverlayThumbnailURI = warmingOverlayThumbnailURI;
    }

    

}
