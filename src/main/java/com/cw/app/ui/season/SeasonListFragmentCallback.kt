/*
 * Lets the opener learn when the season list fragment removes itself.
 */
package com.cw.app.ui.season

interface SeasonListFragmentCallback {
    fun onFragmentRemoved()
}
