/*
 * A menu entry holding a submenu; findNestedMenu returns the first child of the given type, or
 * null.
 */
package com.cw.app.ui.settings

class NestedMenuItem(menuType: MenuType, label: String = "", labelResId: Int? = null, val nestedMenu: List<MenuItem> = emptyList()) : MenuItem(menuType, label, labelResId) {
    fun findNestedMenu(type: MenuType): MenuItem? {
        return nestedMenu.find { it.menuType == type }
    }
}
