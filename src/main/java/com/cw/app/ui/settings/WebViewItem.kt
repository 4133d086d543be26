/*
 * A menu entry carrying a URL; getUrl passes it through the same string helper used for labels,
 * with no resource id.
 */
package com.cw.app.ui.settings

import android.content.res.Resources
import com.cw.app.support.getStringWithFallbackResId

class WebViewItem(menuType: MenuType, label: String = "", labelResId: Int? = null, val url: String = "") :
    MenuItem(menuType, label, labelResId) {
    fun getUrl(resources: Resources) : String {
        return getStringWithFallbackResId(url, null, resources)
    }
}
