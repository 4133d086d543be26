/*
 * A switch menu entry: initialValue gives its starting state from a Context, and onToggle receives
 * the Context and the SwitchCompat.
 */
package com.cw.app.ui.settings

import android.content.Context
import androidx.appcompat.widget.SwitchCompat

class ToggleItem(menuType: MenuType, val initialValue: (Context) -> Boolean, val onToggle: (Context, SwitchCompat) -> Unit, label: String = "", labelResId: Int? = null, val detail: String = "") : MenuItem(menuType, label, labelResId)
