/*
 * Holds only the title text for an install prompt.
 */
package com.cw.app.model

data class InstallPrompt(val title: String)
