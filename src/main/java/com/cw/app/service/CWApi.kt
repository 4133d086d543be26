/*
 * Builds the feed client, which has three parts. Retrofit GET endpoints embed the API version,
 * channel and a cache version in their paths. Moshi is set up with custom adapters ahead of Kotlin
 * reflection. A Basic Authorization header is sent only on the staging host. The host and header
 * both come from feedDomain when instance or endpointAuthentication is first read, so
 * setEnvironment must run before either. Callers use CWService; instance returns an
 * EndpointService built over the generated Endpoints.
 */
package com.cw.app.service

import android.util.Base64

import com.cw.app.model.CacheVersionsResponse
import com.cw.app.model.CwConfig
import com.cw.app.model.PromosResponse
import com.cw.app.model.ShowMetadataResponse
import com.cw.app.model.ShowsListResponse
import com.cw.app.model.VideoListResponse
import com.cw.app.model.VideoMetadataResponse
import com.cw.app.model.VideoRecommendation
import com.cw.app.model.VideoReplyListResponse
import com.cw.app.model.VideoRecommendationAdapter
import com.cw.app.model.VideoReplyFactory
import com.cw.app.setting.app.EnvironmentSetting

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import kotlin.reflect.full.declaredMemberProperties

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

private const val CHANNEL = "cwseed"

private const val CREDENTIALS_LOGIN = "LOGIN_PLACEHOLDER"
private const val CREDENTIALS_PASSWORD = "PASSWORD_PLACEHOLDER"

private const val PROD_FEED_DOMAIN = "https://images.videofeed.example"

private const val STAGING_FEED_DOMAIN = "https://preview.videofeed.example"

private const val FEED_API_VERSION = "12"

private const val IMAGE_API_VERSION = "7"

/**
 * Read only when `instance` and `endpointAuthentication` are first initialised; both are lazy, so
 * later changes are ignored. The system property cw.feed.domain points it (and the images) at
 * another host, such as the stub server.
 */
internal var feedDomain = System.getProperty("cw.feed.domain") ?: PROD_FEED_DOMAIN

/**
 * True only on an exact string match, so a host set through cw.feed.domain counts as non-staging
 * and gets no auth header.
 */
internal val staging: Boolean
    get() = (feedDomain == STAGING_FEED_DOMAIN)

@Suppress("UNCHECKED_CAST")
private fun <T> Any.getFieldValue(name: String): T? =
    this::class.declaredMemberProperties.find {
        it.name == name
    }?.getter?.call(this) as? T

/**
 * The JvmName gives this wrapper its own JVM name; without it, this wrapper and the private
 * extension above would both compile to a static getFieldValue(Object, String) and clash.
 */
@JvmName("getFieldValueOf")
internal fun getFieldValue(obj: Any, name: String): Any? = obj.getFieldValue<Any>(name)

/**
 * Retrofit drops a header whose value is null, so non-staging requests carry no Authorization
 * header. On staging the value is "Basic " plus the Base64 of login:password, and NO_WRAP keeps
 * line breaks out of it; for example, "a:b" becomes "Basic YTpi".
 */
internal val endpointAuthentication by lazy {
    if (staging) {
        "$CREDENTIALS_LOGIN:$CREDENTIALS_PASSWORD".toByteArray().let {
            "Basic ${Base64.encodeToString(it, Base64.NO_WRAP)}"
        }
    } else null
}

interface CWService {

    suspend fun getAppConfig(): CwConfig

    suspend fun getShowsList(): ShowsListResponse

    suspend fun getShowByShowSlug(showSlug: String): ShowMetadataResponse

    suspend fun getVideoListByShowSlug(showSlug: String): VideoListResponse

    suspend fun getVideoByGuid(guid: String): VideoMetadataResponse

    suspend fun getVideosByGuids(guids: List<String>): VideoReplyListResponse

    suspend fun getPromos(): PromosResponse

    suspend fun getVideoRecommendation(guid: String): VideoRecommendation

    companion object {
        val instance: CWService by lazy {
            // Moshi consults adapters in the order they were added, so the two custom ones get
            // first claim on their types and KotlinJsonAdapterFactory handles the rest by
            // reflection.
            val moshi = Moshi.Builder()
                .add(VideoReplyFactory())
                .add(VideoRecommendationAdapter())
                .add(KotlinJsonAdapterFactory())
                .build()

            val retrofit = Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .baseUrl(feedDomain)
                .build()

            val endpoints = retrofit.create(Endpoints::class.java)

            EndpointService(endpoints)
        }

        /**
         * Only switches the host to staging, never back; a null setting or any other value keeps
         * the current host.
         */
        fun setEnvironment(environment: EnvironmentSetting?) {
            environment?.apply {
                if (value == "staging") feedDomain = STAGING_FEED_DOMAIN
            }
        }
    }
}

internal interface Endpoints {

    @GET("feed/mobileapp/config/apiversion_$FEED_API_VERSION/channel_$CHANNEL/device_android/cacheversion_{cacheVersion}")
    suspend fun getAppConfig(
        @Header("Authorization") authorization: String?,
        @Path("cacheVersion") cacheVersion: String,
    ): CwConfig

    /**
     * This is the only endpoint here without a cacheVersion segment, so it can be called before
     * any cache version is known.
     */
    @GET("images/c/headers/cacheversions_1.json")
    suspend fun getCacheVersions(
        @Header("Authorization") authorization: String?
    ): CacheVersionsResponse

    @GET("feed/mobileapp/shows-grouped/apiversion_$FEED_API_VERSION/channel_$CHANNEL/device_android/cacheversion_{cacheVersion}")
    suspend fun getShowsList(
        @Header("Authorization") authorization: String?,
        @Path("cacheVersion") cacheVersion: String,
    ): ShowsListResponse

    @GET("feed/mobileapp/shows/show_{showSlug}/apiversion_$FEED_API_VERSION/channel_$CHANNEL/device_android/cacheversion_{cacheVersion}")
    suspend fun getShowByShowSlug(
        @Header("Authorization") authorization: String?,
        @Path("showSlug") showSlug: String,
        @Path("cacheVersion") cacheVersion: String,
    ): ShowMetadataResponse

    @GET("feed/mobileapp/videos/show_{showSlug}/pagesize_10000/apiversion_$FEED_API_VERSION/channel_$CHANNEL/device_android/cacheversion_{cacheVersion}")
    suspend fun getVideoListByShowSlug(
        @Header("Authorization") authorization: String?,
        @Path("showSlug") showSlug: String,
        @Path("cacheVersion") cacheVersion: String,
    ): VideoListResponse

    @GET("feed/mobileapp/video-meta/guid_{guid}/apiversion_$FEED_API_VERSION/channel_$CHANNEL/device_android/cacheversion_{cacheVersion}")
    suspend fun getVideoByGuid(
        @Header("Authorization") authorization: String?,
        @Path("guid") guid: String,
        @Path("cacheVersion") cacheVersion: String,
    ): VideoMetadataResponse

    /**
     * Takes the guids already joined into one string, unlike CWService.getVideosByGuids, which
     * takes a list.
     */
    @GET("feed/mobileapp/videos-meta/guid_{guids}/apiversion_$FEED_API_VERSION/channel_$CHANNEL/device_android/cacheversion_{cacheVersion}")
    suspend fun getVideosByGuids(
        @Header("Authorization") authorization: String?,
        @Path("guids") guidsAsString: String,
        @Path("cacheVersion") cacheVersion: String,
    ): VideoReplyListResponse

    @GET("feed/mobileapp/promos/apiversion_$FEED_API_VERSION/channel_$CHANNEL/device_android/cacheversion_{cacheVersion}")
    suspend fun getPromos(
        @Header("Authorization") authorization: String?,
        @Path("cacheVersion") cacheVersion: String,
    ): PromosResponse

    @GET("feed/mobileapp/recommendations/guid_{guid}/apiversion_$FEED_API_VERSION/channel_$CHANNEL/device_android/cacheversion_{cacheVersion}")
    suspend fun getVideoRecommendation(
        @Header("Authorization") authorization: String?,
        @Path("guid") guid: String,
        @Path("cacheVersion") cacheVersion: String,
    ): VideoRecommendation
}
