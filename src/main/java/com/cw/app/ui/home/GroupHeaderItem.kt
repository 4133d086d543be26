/*
 * Holds a group header's text and an optional string resource id, which defaults to 0.
 */
package com.cw.app.ui.home

import androidx.annotation.StringRes

class GroupHeaderItem(val text: String, @StringRes val formatResId: Int = 0)
