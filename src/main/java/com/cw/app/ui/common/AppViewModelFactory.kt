/*
 * Builds any requested ViewModel by reflection through its Context-only constructor, passing the
 * stored context; classes without one throw.
 */
package com.cw.app.ui.common

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AppViewModelFactory(
	private val context: Context
): ViewModelProvider.Factory {

	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		return modelClass.getConstructor(Context::class.java)
			.newInstance(context)
	}

}
