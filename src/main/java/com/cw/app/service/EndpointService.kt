/*
 * Wraps an Endpoints client so that each content request first resolves a set of cache versions,
 * then passes the matching version value with endpointAuthentication to the endpoint call. The
 * versions are kept in memory once fetched, and a coroutine Mutex stops concurrent first callers
 * from each issuing their own fetch. The versions come from the raw cache-versions response: its
 * "cwseed" field, then its "staging" or "prod" entry depending on staging.
 */
package com.cw.app.service

import com.cw.app.model.CwConfig
import com.cw.app.model.Environment
import com.cw.app.model.Environments
import com.cw.app.model.PromosResponse
import com.cw.app.model.ShowMetadataResponse
import com.cw.app.model.ShowsListResponse
import com.cw.app.model.Versions
import com.cw.app.model.VideoListResponse
import com.cw.app.model.VideoMetadataResponse
import com.cw.app.model.VideoRecommendation
import com.cw.app.model.VideoReplyListResponse

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class EndpointService(private val endpoints: Endpoints) : CWService {

    /**
     * Stays null until the first successful lookup, and is read without the lock on the fast path.
     */
    private var cacheVersions: Versions? = null
    private val cacheVersionsLock = Mutex()

    override suspend fun getPromos(): PromosResponse {
        val versions = this.getCacheVersions()
        return endpoints.getPromos(endpointAuthentication, versions.promos)
    }

    override suspend fun getShowsList(): ShowsListResponse {
        val versions = this.getCacheVersions()
        return endpoints.getShowsList(endpointAuthentication, versions.showsGrouped)
    }

    override suspend fun getShowByShowSlug(showSlug: String): ShowMetadataResponse {
        val versions = this.getCacheVersions()
        // Show metadata is keyed by the videos version, not a show-specific one.
        return endpoints.getShowByShowSlug(endpointAuthentication, showSlug, versions.videos)
    }

    override suspend fun getVideoListByShowSlug(showSlug: String): VideoListResponse {
        val versions = this.getCacheVersions()
        return endpoints.getVideoListByShowSlug(endpointAuthentication, showSlug, versions.videos)
    }

    override suspend fun getVideoByGuid(guid: String): VideoMetadataResponse {
        val versions = this.getCacheVersions()
        return endpoints.getVideoByGuid(endpointAuthentication, guid, versions.videos)
    }

    override suspend fun getVideosByGuids(guids: List<String>): VideoReplyListResponse {
        val versions = this.getCacheVersions()
        // For example, ["a", "b"] is sent as the single value "a,b".
        val guidsString = guids.joinToString(",")
        return endpoints.getVideosByGuids(endpointAuthentication, guidsString, versions.videos)
    }

    override suspend fun getVideoRecommendation(guid: String): VideoRecommendation {
        val versions = this.getCacheVersions()
        return endpoints.getVideoRecommendation(endpointAuthentication, guid, versions.videos)
    }

    override suspend fun getAppConfig(): CwConfig {
        val versions = this.getCacheVersions()
        return endpoints.getAppConfig(endpointAuthentication, versions.config)
    }

    /**
     * The unlocked check skips the Mutex once versions exist. The second check inside the lock
     * stops a coroutine that waited on the lock from fetching again after another one already
     * filled the cache.
     */
    private suspend fun getCacheVersions(): Versions {
        // immediately return if we already have them
        if (cacheVersions != null) {
            return cacheVersions as Versions
        }

        // otherwise, fetch them
        cacheVersionsLock.withLock {
            // double-check inside the lock
            if (cacheVersions != null) {
                return cacheVersions as Versions
            }

            // If the lookup yields null, the cast on the next line throws, and a later call
            // fetches again.
            cacheVersions = requestCacheVersions()
            return cacheVersions as Versions
        }
    }

    /**
     * Yields null when the "cwseed" field or the selected environment entry is absent.
     */
    private suspend fun requestCacheVersions(): Versions? {
        val allCacheVersions = endpoints.getCacheVersions(endpointAuthentication)
        val environments = getFieldValue(allCacheVersions, "cwseed") as Environments?

        if (environments != null) {
            val environment = getFieldValue(environments, if (staging) "staging" else "prod") as Environment?
            return environment?.versions
        }

        return null
    }
}
