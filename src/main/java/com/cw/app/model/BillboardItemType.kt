/*
 * Maps each billboard kind to the string compared against BillboardItem.type.
 */
package com.cw.app.model

enum class BillboardItemType(val value: String) {
    VIDEO("video"),
    SHOW("show"),
    URL("url"),
    LIVEPLAYER("liveplayer")
}
