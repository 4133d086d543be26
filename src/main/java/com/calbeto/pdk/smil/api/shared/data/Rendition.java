/*
 * Describes one rendition immutably, with all values fixed at construction: index and bitrate
 * through getters, width and height as public final fields.
 */
package com.calbeto.pdk.smil.api.shared.data;

/**
 * One encoding of a stream: its index among the stream's renditions, bitrate and frame size.
 */
public class Rendition {
	private final int index;
	private final int bitrate;
	public final int width;
	public final int height;

	public Rendition(int index, int bitrate, int width, int height) {
		this.index = index;
		this.bitrate = bitrate;
		this.width = width;
		this.height = height;
	}

	public int getIndex() {
		return index;
	}

	public int getBitrate() {
		return bitrate;
	}
}
