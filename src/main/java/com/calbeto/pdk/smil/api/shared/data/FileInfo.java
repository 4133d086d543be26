/*
 * Holds one playable file's URL, type, profile, bitrate and frame size, plus whether it is the
 * default choice; all fields are public and mutable.
 */
package com.calbeto.pdk.smil.api.shared.data;

/**
 * One of the media files a clip can play, such as one bitrate of a switch.
 */
public class FileInfo {
	public boolean isDefault;
	public String URL;
	public String type;
	public String profile;
	public long bitrate;
	public int width;
	public int height;

	public FileInfo(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
