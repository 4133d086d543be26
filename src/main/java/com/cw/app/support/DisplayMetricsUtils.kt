package com.cw.app.support

import android.content.Context
import android.util.DisplayMetrics

object DisplayMetricsUtils {
	/**
	 * This method converts dp unit to equivalent pixels, depending on device density.
	 *
	 * @param context Context to get resources and device specific display metrics
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @return An int value to represent px equivalent to dp depending on device density
	 */
	fun convertDpToPixel(context: Context, dp: Float): Int {
		// DENSITY_DEFAULT is 160, so at 480 dpi 10dp gives 30px. The result is truncated, not
		// rounded.
		return (dp * context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT).toInt()
	}

	/**
	 * This method converts device specific pixels to density independent pixels.
	 *
	 * @param context Context to get resources and device specific display metrics
	 * @param px A value in px (pixels) unit. Which we need to convert into dp
	 * @return A float value to represent dp equivalent to px value
	 */
	fun convertPixelsToDp(context: Context, px: Int): Float {
		// Multiplying first keeps precision; at 480 dpi, 30px gives 10dp.
		return (px * DisplayMetrics.DENSITY_DEFAULT).toFloat() / context.resources.displayMetrics.densityDpi
	}
}
