/*
 * Carries header text and a top margin, defaulting to empty and zero.
 */
package com.cw.app.ui.common

class ShowsSectionLayoutParams(
        val headerText: String = "",
        val marginTop: Float = 0f
)
