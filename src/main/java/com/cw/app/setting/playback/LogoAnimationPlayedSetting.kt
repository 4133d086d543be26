/*
 * Another BooleanSetting that is given only the context and its own fixed key.
 */
package com.cw.app.setting.playback

import android.content.Context
import com.cw.app.setting.core.BooleanSetting

class LogoAnimationPlayedSetting(context: Context) :
	BooleanSetting(context, "playback.logo_animation_played")
