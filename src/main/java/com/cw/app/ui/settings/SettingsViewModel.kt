/*
 * Builds the settings menu with a dark-mode toggle first, followed by the items the base view
 * model supplies for the given config.
 */
package com.cw.app.ui.settings

import com.cw.app.R
import com.cw.app.model.CwConfig
import com.cw.app.setting.app.DarkModeEnabledSetting
import com.cw.app.support.ThemeManager
import com.cw.app.ui.common.AppViewModel

class SettingsViewModel(appViewModel: AppViewModel) : BaseSettingsViewModel(appViewModel) {
    override fun getMenuItems(config: CwConfig?) : MutableList<MenuItem> {
        val menuItems = mutableListOf<MenuItem>()

        // The initial switch state reads the stored setting, and a missing value counts as off.
        menuItems.add(ToggleItem(MenuType.DARK_MODE, { context -> (DarkModeEnabledSetting(context).value as Boolean?) ?: false }, { context, v ->
            val setting = DarkModeEnabledSetting(context)
            val oldValue = setting.value as Boolean?
            val newValue = oldValue != true
            setting.value = newValue
            // Reapplies the theme after the new value is saved, then announces on or off to
            // accessibility services.
            ThemeManager.updateNightDayMode(context)
            val stringId = if (newValue) R.string.on else R.string.off
            v.announceForAccessibility(v.resources.getString(stringId))
        }, labelResId = R.string.settings_dark_mode))

        menuItems.addAll(super.getMenuItems(config))

        return menuItems
    }
}
