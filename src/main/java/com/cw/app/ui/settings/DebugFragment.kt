/*
 * Builds a debug preference screen in code with one category holding an environment drop-down of
 * production and staging. Picking a value that differs from the stored environment setting opens a
 * dialog whose only button restarts the app. The choice itself is accepted either way.
 */
package com.cw.app.ui.settings

import android.app.AlertDialog
import android.os.Bundle
import androidx.preference.DropDownPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import com.cw.app.R
import com.cw.app.setting.app.EnvironmentSetting
import com.cw.app.support.AppUtils

class DebugFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = requireContext()

        // The also chain builds the root, adds the category to it, fills the category, and only
        // then installs the root as the fragment's screen.
        preferenceManager.createPreferenceScreen(context).also { root ->
            PreferenceCategory(context).also { preferenceCategory ->
                preferenceCategory.title = context.getString(R.string.settings_debug)
                preferenceCategory.isIconSpaceReserved = false

                root.addPreference(preferenceCategory)
            }.also { preferenceCategory ->
                arrayOf<CharSequence>("production", "staging").also { environments ->
                    DropDownPreference(context).also { preference ->
                        preference.key = "environment"
                        preference.title = context.getString(R.string.settings_environment)
                        // The summary shows the currently selected entry.
                        preference.summaryProvider = ListPreference.SimpleSummaryProvider.getInstance()
                        // Entries and values share one array, so the stored value is the displayed
                        // name itself.
                        preference.entries = environments
                        preference.entryValues = environments
                        preference.isIconSpaceReserved = false
                        preference.onPreferenceChangeListener =
                            Preference.OnPreferenceChangeListener { _, newValue ->
                                val currentEnvironment = EnvironmentSetting(context).value
                                if (currentEnvironment != newValue) {
                                    promptToRestartApp()
                                }
                                // Returning true accepts the change whatever the comparison found.
                                return@OnPreferenceChangeListener true
                            }

                        preferenceCategory.addPreference(preference)
                    }
                }

            }
        }.also { root ->
            preferenceScreen = root
        }
    }

    private fun promptToRestartApp() {
        val context = requireContext()
        AlertDialog.Builder(context).also { builder ->
            builder.setMessage(R.string.debug_restart)
            builder.setPositiveButton(R.string.ok) { _, _ ->
                AppUtils.restart(context)
            }
            // The dialog is not cancelable, so OK, which restarts the app, is the only way to
            // dismiss it.
            builder.setCancelable(false)
        }.create().show()
    }
}
