package com.cw.app.ui.common

/**
 * A Dialog button: its label and what a tap runs before the dialog closes.
 */
class DialogButton(val text: String, val onClick: () -> Unit)
