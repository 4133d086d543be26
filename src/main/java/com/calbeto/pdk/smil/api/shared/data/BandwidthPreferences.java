package com.calbeto.pdk.smil.api.shared.data;

/**
 * A container class for the minBitrate/maxBitrate.
 * 
 */
public class BandwidthPreferences {
	/**
	 * the minimum bitrate
	 */
	public int minBitrate = 0;

	/**
	 * the maximum bitrate
	 */
	public int maxBitrate = Integer.MAX_VALUE;

	/**
	 * constructor where the bitrate range equals [0,Integer.MAX_VALUE]
	 */
	public BandwidthPreferences() {
		initialize(0, Integer.MAX_VALUE);
	}

	/**
	 * initializes the object with the specified bitrate range
	 * 
	 * @param min
	 *            the minimum bitrate
	 * @param max
	 *            the maximum bitrate
	 */
	public BandwidthPreferences(int min, int max) {
		initialize(min, max);
	}

	// negative values fall back to the default bounds
	protected void initialize(int min, int max) {
		minBitrate = min < 0 ? 0 : min;
		maxBitrate = max < 0 ? Integer.MAX_VALUE : max;
	}

	/**
	 * this function is used to check if the specified bitrate is in the bitrate range specified of the object itself
	 * 
	 * @param value
	 *            the input bitrate
	 * @return -1 if the specified bitrate is less than the minimum bitrate allowed, 1 if it's greater than the
	 *         maximum bitrate allowed, 0 otherwise (bitrate is in the bitrate range)
	 */
	public int checkInRange(int value) {
		// Both bounds are inclusive: with [300, 800], both 300 and 800 give 0 and 299 gives -1. If
		// min exceeds max, values below min give -1 and all others give 1.
		if (value < minBitrate) {
			return -1;
		}

		if (value > maxBitrate) {
			return 1;
		}
		return 0;
	}
}
