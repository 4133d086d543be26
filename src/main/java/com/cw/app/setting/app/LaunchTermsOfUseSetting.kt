/*
 * Persists a long value under a terms-of-use key, defaulting to zero.
 */
package com.cw.app.setting.app

import android.content.Context

import com.cw.app.setting.core.LongSetting

class LaunchTermsOfUseSetting(context: Context) :
    LongSetting(context, "setting.launch_terms_of_use_epoch", 0L)
