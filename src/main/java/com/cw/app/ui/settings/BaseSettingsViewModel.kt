/*
 * Drives a two-level settings menu from the app config. menuItems rebuilds the top-level list on
 * each appConfig change. Two MenuType holders pick an open secondary item and, inside a nested
 * secondary item, an open tertiary item. onMenuItemClick opens these levels and removeLastMenu
 * closes them innermost first. The legal submenu holds web links, the Nielsen opt-out link
 * captured by setInitialValues, and a do-not-sell switch that asks for confirmation before turning
 * off.
 */
package com.cw.app.ui.settings

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.cw.app.R
import com.cw.app.analytics.AnalyticsController
import com.cw.app.analytics.NielsenFactory
import com.cw.app.model.CwConfig
import com.cw.app.setting.app.DoNotSellSetting
import com.cw.app.ui.common.AppViewModel
import com.cw.app.ui.common.Dialog
import com.cw.app.ui.common.DialogButton
import com.cw.app.ui.common.StateViewModel

open class BaseSettingsViewModel(appViewModel: AppViewModel) : StateViewModel() {
    var isTablet = false

    val showDebug = false

    override val loading: LiveData<Boolean> = MutableLiveData(false)

    override val error: LiveData<Boolean> = MutableLiveData(false)

    /**
     * Each appConfig emission rebuilds the whole list; getMenuItems throws through !! if that
     * config or its links are null.
     */
    val menuItems = appViewModel.appConfig.map { getMenuItems(it) }

    private val secondaryMenuType = MutableLiveData<MenuType?>()

    /**
     * The lookup runs only when the selected type changes, against whatever menuItems holds at
     * that moment; a null or unknown type yields null.
     */
    val secondaryMenu: LiveData<MenuItem?> = secondaryMenuType.map { menuType ->
        menuItems.value?.firstOrNull { it.menuType == menuType }
    }

    private val tertiaryMenuType = MutableLiveData<MenuType?>()

    /**
     * Resolves the type inside the open secondary item, so it is null unless that item is a
     * NestedMenuItem containing the type.
     */
    val tertiaryMenu: LiveData<MenuItem?> = tertiaryMenuType.map { menuType ->
        menuType?.let { type -> (secondaryMenu.value as? NestedMenuItem)?.findNestedMenu(type) }
    }

    var isLandscape = MutableLiveData<Boolean>()

    private var nielsenUrl = ""

    /**
     * Call this before menu items are built: the Nielsen item copies nielsenUrl when the legal
     * list is created, and otherwise keeps the initial empty value.
     */
    fun setInitialValues(isTablet: Boolean, context: Context) {
        this.isTablet = isTablet
        nielsenUrl = NielsenFactory.createService(context).sdk.userOptOutURLString()
    }

    fun setOrientation(orientation: Int) {
        isLandscape.value = orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun getVersionText(resources: Resources): String {
        return resources.getString(R.string.settings_version, "3.10", "")
    }

    /**
     * Closes the innermost open level; with both levels empty it does nothing.
     */
    fun removeLastMenu() {
        if (tertiaryMenuType.value != null) {
            tertiaryMenuType.value = null
        } else if (secondaryMenuType.value != null) {
            secondaryMenuType.value = null
        }
    }

    open fun getMenuItems(config: CwConfig? = null): List<MenuItem> {
        return mutableListOf<MenuItem>().apply {
            val cwLinks = config?.links!!
            add(
                WebViewItem(
                    MenuType.SUPPORT,
                    label = cwLinks.support.title,
                    url = cwLinks.support.url
                )
            )

            add(
                WebViewItem(
                    MenuType.ABOUT,
                    label = cwLinks.about.title,
                    url = cwLinks.about.url
                )
            )


            add(ShareItem(MenuType.SHARE, labelResId = R.string.settings_share))
            // In this list Legal is the only nested entry, so it is the only one that can open a
            // tertiary menu.
            add(NestedMenuItem(MenuType.LEGAL, labelResId = R.string.settings_legal, nestedMenu = getLegalMenuItems(config)))
        }
    }

    private fun getLegalMenuItems(config: CwConfig? = null): List<MenuItem> {
        return mutableListOf<MenuItem>().apply {
            val privacy = config?.privacy!!
            add(
                WebViewItem(
                    MenuType.TERMS,
                    label = privacy.termsOfUseTitle,
                    url = privacy.termsOfUseUrl
                )
            )

            add(
                WebViewItem(
                    MenuType.PRIVACY_POLICY,
                    label = privacy.privacyPolicyTitle,
                    url = privacy.privacyPolicyUrl
                )
            )
            add(AttributionItem(MenuType.ATTRIBUTIONS, labelResId = R.string.settings_attributions))
            add(
                WebViewItem(
                    MenuType.NIELSEN,
                    labelResId = R.string.settings_nielsen,
                    url = nielsenUrl
                )
            )
            add(
                WebViewItem(
                    MenuType.PRIVACY_CENTER,
                    label = privacy.privacyCenterTitle,
                    url = privacy.privacyCenterUrl
                )
            )
            // The first lambda reads the current state, and the second receives a context and the
            // switch view when the switch changes.
            add(
                ToggleItem(
                    MenuType.DO_NOT_SELL,
                    { context -> DoNotSellSetting(context).isEnabled },
                    { context, switch ->
                        val doNotSell = DoNotSellSetting(context)

                        // Flips the stored flag, then reports the new value, so analytics sees
                        // false after a confirmed turn-off and true after a turn-on.
                        fun onDoNotSellToggled() {
                            doNotSell.isEnabled = !doNotSell.isEnabled
                            AnalyticsController.onDoNotSellToggled(doNotSell.isEnabled)
                        }

                        // Turning the setting off asks for confirmation; "no" restores the switch
                        if (doNotSell.isEnabled) {
                            Dialog(
                                context,
                                context.getString(R.string.do_not_sell_toggle_prompt_title),
                                context.getString(R.string.do_not_sell_toggle_prompt_message),
                                DialogButton(
                                    context.getString(R.string.yes),
                                    ::onDoNotSellToggled,
                                ),
                                DialogButton(
                                    context.getString(R.string.no),
                                    { switch.isChecked = true }
                                )
                            ).createAndShow()
                        } else {
                            // Turning the setting on needs no confirmation.
                            onDoNotSellToggled()
                        }

                    },
                    label = privacy.doNotSellTitle,
                    detail = privacy.doNotSellSubtitleHtml
                )
            )
        }.toList()
    }

    fun onMenuItemClick(menuItem: MenuItem) {
        val menuType = menuItem.menuType

        menuItems.value?.firstOrNull {
            it.menuType == menuType
        }?.let {
            // When a tertiary level is open, the secondary type is re-assigned even if unchanged.
            // For example, with Legal and Terms open, tapping Legal again re-emits Legal and Terms
            // is cleared.
            val shouldOverride = tertiaryMenu.value != null
            setMenuItem(secondaryMenuType, menuType, shouldOverride)
            setMenuItem(tertiaryMenuType, null)
        } ?: (secondaryMenu.value as? NestedMenuItem)?.let { parentMenuItem ->
            parentMenuItem.findNestedMenu(menuType)?.let {
                // Reached only when the type is not top-level; a type absent from the open nested
                // item is ignored.
                setMenuItem(tertiaryMenuType, menuType)
            }
        }
    }

    private fun setMenuItem(
        liveData: MutableLiveData<MenuType?>,
        newValue: MenuType?,
        override: Boolean = false
    ) {
        // Skipping equal values keeps observers from getting duplicate emissions unless the caller
        // forces one.
        if (liveData.value != newValue || override) {
            liveData.value = newValue
        }
    }
}
