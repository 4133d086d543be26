/*
 * Menu entry that passes its type and label straight to MenuItem.
 */
package com.cw.app.ui.settings

class AttributionItem(menuType: MenuType, label: String = "", labelResId: Int? = null) :
    MenuItem(menuType, label, labelResId)
