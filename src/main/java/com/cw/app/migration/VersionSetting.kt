/*
 * Stores the migration version as an integer setting that defaults to 0.
 */
package com.cw.app.migration

import android.content.Context
import com.cw.app.setting.core.IntSetting

internal class VersionSetting(context: Context) : IntSetting(context, "migration.version", 0)
