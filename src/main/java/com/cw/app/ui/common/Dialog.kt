/*
 * Builds an AlertDialog around an inflated custom layout, fills in a title, an HTML body with
 * tappable links and one or two buttons, then shows it. Each button runs its DialogButton callback
 * and then dismisses the dialog. Call setCancelable before createAndShow, because the flag is read
 * only while the builder is set up.
 */
package com.cw.app.ui.common

import android.app.AlertDialog
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.cw.app.R

class Dialog(
    private val context: Context,
    private val title: String,
    private val message: String,
    private val positiveButton: DialogButton,
    private val negativeButton: DialogButton? = null
) {
    /**
     * Dialogs cannot be cancelled unless setCancelable(true) is called first.
     */
    private var cancelable = false
    fun createAndShow() {
        val layout = LayoutInflater.from(context).inflate(R.layout.popup_window_view, null)
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setView(layout)
        dialogBuilder.setCancelable(cancelable)
        val dialog = dialogBuilder.create()
        val titleView = layout.findViewById<TextView>(R.id.title)
        titleView.text = title
        val bodyView = layout.findViewById<TextView>(R.id.body)
        bodyView.movementMethod = LinkMovementMethod.getInstance()
        // FROM_HTML_MODE_LEGACY turns the HTML markup into spans, and the LinkMovementMethod set
        // above makes any link spans tappable.
        bodyView.text = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY)
        // The body's visibility follows whether the message is non-empty.
        setVisibleGone(bodyView, message.isNotEmpty())
        val positiveButtonView = layout.findViewById<Button>(R.id.positiveButton)
        updateButton(dialog, positiveButtonView, positiveButton)
        // The negative button view is set up only when a negative button was passed in; otherwise
        // it stays as the layout defines it.
        if (negativeButton != null) {
            val negativeButtonView = layout.findViewById<Button>(R.id.negativeButton)
            updateButton(dialog, negativeButtonView, negativeButton)
        }
        dialog.show()
    }

    private fun updateButton(
        dialog: AlertDialog,
        button: Button,
        props: DialogButton
    ) {
        button.text = props.text
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                props.onClick()
                // The listener is cleared before dismissing, so a quick second tap cannot run the
                // callback again.
                button.setOnClickListener(null)
                dialog.dismiss()
            }
        })
        setVisibleGone(button, true)
    }

    fun setCancelable(value: Boolean) {
        cancelable = value
    }
}
