/*
 * Gives subclasses a cache-aside lookup, where getData returns a cached value for the key or
 * fetches it and stores it for cacheConfig's timeout, 15 minutes by default.
 */
package com.cw.app.data

import com.cw.app.data.cache.Cache

/**
 * A Base class for repositories that gives a standard interface for data caching
 */
abstract class CachedRepository {

    class Config (var timeoutInMins: Int)

    val cacheConfig: Config = Config(timeoutInMins = 15)

    suspend fun <ResultType, KeyType> getData(
        id: KeyType,
        cache: Cache<ResultType, KeyType>,
        fetcher: suspend (id: KeyType) -> ResultType
    ): ResultType {

        val cachedValue = cache.get(id)
        /**
         * A null from the cache counts as a miss, so a fetcher that throws caches nothing and the
         * error reaches the caller.
         */
        return if (cachedValue != null) {
            cachedValue
        } else {
            val result = fetcher(id)
            cache.set(id, result, cacheConfig.timeoutInMins)
            result
        }
    }
}
