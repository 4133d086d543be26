/*
 * Callable object that shows the stored do-not-sell data in a dialog closed only by its button.
 */
package com.cw.app.ui.settings

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.cw.app.R
import com.cw.app.setting.app.DoNotSellSetting

internal object StoredInformationDialog : (Context) -> Unit {
    override fun invoke(context: Context) {
        // The message is the stored value's toString(4), or null when no value is stored.
        AlertDialog.Builder(context)
            .setTitle(R.string.settings_stored_information)
            .setMessage(DoNotSellSetting(context).value?.toString(4))
            .setPositiveButton(R.string.dialog_close_button, null)
            .setCancelable(false)
            .show()
    }
}
