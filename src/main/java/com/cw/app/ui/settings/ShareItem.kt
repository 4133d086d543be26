/*
 * A plain menu entry that differs from MenuItem only in its accessibility text, which wraps the
 * label in the share description.
 */
package com.cw.app.ui.settings

import android.content.res.Resources
import com.cw.app.R

class ShareItem(menuType: MenuType, label: String = "", labelResId: Int? = null) : MenuItem(menuType, label, labelResId) {

    override fun getContentDescription(resources: Resources): String {
        return resources.getString(R.string.settings_share_description, getLabel(resources))
    }

}
