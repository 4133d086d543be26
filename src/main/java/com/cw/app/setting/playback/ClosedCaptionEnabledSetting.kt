/*
 * Supplies BooleanSetting with a context and a fixed key and adds no behavior of its own.
 */
package com.cw.app.setting.playback

import android.content.Context
import com.cw.app.setting.core.BooleanSetting

class ClosedCaptionEnabledSetting(context: Context) :
	BooleanSetting(context, "playback.closed_caption_enabled")
