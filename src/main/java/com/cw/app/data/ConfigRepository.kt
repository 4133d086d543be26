/*
 * Exposes the app configuration from CWService as an asynchronous LiveData Result, fetched again
 * on every call with no cache.
 */
package com.cw.app.data

import androidx.lifecycle.LiveData
import com.cw.app.model.CwConfig
import com.cw.app.model.Result
import com.cw.app.service.CWService
import com.cw.app.support.LiveDataUtils

/**
 * Repository for application configuration
 */
object ConfigRepository {

    private val cwService = CWService.instance

    fun getAppConfig(): LiveData<Result<CwConfig>> {
        return LiveDataUtils.getAsyncResultFromSuspendBlock {
            cwService.getAppConfig()
        }
    }
}
