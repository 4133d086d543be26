/*
 * Defers building a value until the caller supplies Resources.
 */
package com.cw.app.ui.common

import android.content.res.Resources

fun interface BuildableResource<out T> {
    fun build(resources: Resources): T
}
