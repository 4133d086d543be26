/*
 * Holds the URL, MIME type and frame size of a thumbnail track.
 */
package com.calbeto.pdk.smil.api.shared.data;

/**
 * A track of thumbnail images for a clip.
 */
public class ImageTrack {
	public String URL;
	public String MIMEtype;
	public int width;
	public int height;
}
