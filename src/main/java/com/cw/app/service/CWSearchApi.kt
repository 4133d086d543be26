/*
 * Sets up the search client the same way as the feed client. The host comes from the
 * cw.search.domain property or defaults to production, and setEnvironment can move it to staging.
 * The service and the Basic auth header are built lazily, so each reads the host once, on first
 * use. The constants share names with those in the feed client but are private to this file, so
 * each file keeps its own values.
 */
package com.cw.app.service

import android.util.Base64

import com.cw.app.model.SearchResponse
import com.cw.app.setting.app.EnvironmentSetting

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

private const val CHANNEL = "cwseed"

private const val CREDENTIALS_LOGIN = "LOGIN_PLACEHOLDER"
private const val CREDENTIALS_PASSWORD = "PASSWORD_PLACEHOLDER"

private const val PROD_FEED_DOMAIN = "https://streamsite.example"

private const val STAGING_FEED_DOMAIN = "https://preview.streamsite.example"

/**
 * The system property cw.search.domain points it at another host, such as the stub server.
 */
private var searchDomain = System.getProperty("cw.search.domain") ?: PROD_FEED_DOMAIN

private val searchStaging: Boolean
    get() = (searchDomain == STAGING_FEED_DOMAIN)

/**
 * Computed on first read from the host current at that moment; later environment changes alter
 * neither this value nor the built service.
 */
private val searchEndpointAuthentication by lazy {
    if (searchStaging) {
        "$CREDENTIALS_LOGIN:$CREDENTIALS_PASSWORD".toByteArray().let {
            "Basic ${Base64.encodeToString(it, Base64.NO_WRAP)}"
        }
    } else null
}

internal fun getEndpointAuthentication() = searchEndpointAuthentication

interface CWSearchService {

    suspend fun getSearchResults(query: String): SearchResponse

    companion object {
        val instance: CWSearchService by lazy {
            val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()

            val retrofit = Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .baseUrl(searchDomain)
                .build()

            val endpoints = retrofit.create(SearchEndpoints::class.java)

            SearchEndpointService(endpoints)
        }

        /**
         * Only moves the host to staging, never back, and takes effect only if it runs before
         * instance or getEndpointAuthentication is first read.
         */
        fun setEnvironment(environment: EnvironmentSetting?) {
            environment?.apply {
                if (value == "staging") searchDomain = STAGING_FEED_DOMAIN
            }
        }
    }
}
