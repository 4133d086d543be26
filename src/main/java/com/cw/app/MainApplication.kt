/*
 * Runs the process-wide setup once, in onCreate, before any activity is created. Logging comes
 * first, so every later step can log, and both services receive their environment before any
 * screen can make a request.
 */
package com.cw.app

import android.app.Application
import com.cw.app.data.AppDatabase
import com.cw.app.migration.SettingMigration
import com.cw.app.service.CWSearchService
import com.cw.app.service.CWService
import com.cw.app.setting.app.EnvironmentSetting
import com.cw.app.support.DebugTree
import com.mparticle.MParticle
import com.mparticle.MParticleOptions
import io.branch.referral.Branch
import timber.log.Timber

/**
 * Starts what the screens take as given: logging, the settings migration, the feed and search
 * environments (read once, before the first request), the database,
 * the Branch instance and mParticle.
 */
class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Timber drops log calls while no tree is planted, so planting comes first so the later
        // steps' logs are kept.
        Timber.plant(DebugTree())
        SettingMigration(this).run()
        CWService.setEnvironment(EnvironmentSetting(this))
        // Each service gets its own EnvironmentSetting instance, built from the same application
        // context.
        CWSearchService.setEnvironment(EnvironmentSetting(this))
        AppDatabase.start(this)
        // MainActivity opens a Branch session in onStart, which needs the instance.
        Branch.getAutoInstance(this)
        MParticle.start(MParticleOptions.builder(this).credentials("YOUR_MPARTICLE_KEY", "YOUR_MPARTICLE_SECRET").build())
    }
}
