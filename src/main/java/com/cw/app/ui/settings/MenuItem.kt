/*
 * Base type for settings menu entries: each has a MenuType and a label, given as text or a
 * resource id, both passed to a shared helper.
 */
package com.cw.app.ui.settings

import android.content.res.Resources
import com.cw.app.R
import com.cw.app.support.getStringWithFallbackResId

abstract class MenuItem(val menuType: MenuType, private val label: String = "", private val labelResId: Int? = null) {
    fun getLabel(resources: Resources): String {
        return getStringWithFallbackResId(label, labelResId, resources)
    }

    /**
     * Subclasses may override this; the default wraps the resolved label in the settings button
     * description.
     */
    open fun getContentDescription(resources: Resources): String {
        return resources.getString(R.string.settings_button_description, getLabel(resources))
    }
}
