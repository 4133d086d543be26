/*
 * Adds a Fragment extension that hides the soft keyboard using the window token of the fragment's
 * view, and does nothing when the view is null.
 */
@file:JvmName("FragmentUtilsKt")

package com.cw.app.support

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

fun Fragment.hideKeyboard() {
	this.view?.let {
		val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
		inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
	}
}
