/*
 * Holds the name, type and notice text of one attribution entry.
 */
package com.cw.app.model

data class Attribution(
    val name: String,
    val type: String,
    val notice: String
)
