/*
 * Menu item carrying a callback run with a Context when selected.
 */
package com.cw.app.ui.settings

import android.content.Context

class ButtonItem(
    menuType: MenuType,
    val onSelect: (Context) -> Unit,
    label: String = "",
    labelResId: Int? = null
) : MenuItem(menuType, label, labelResId)
