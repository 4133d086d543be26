/*
 * Stores cache entries by key in a ConcurrentHashMap; setting a key replaces its entry and
 * restarts its expiry clock.
 */
package com.cw.app.data.cache

import java.util.concurrent.ConcurrentHashMap

class HashCache<ResultType, KeyType> : Cache<ResultType, KeyType>() {
    private val hashCache = ConcurrentHashMap<KeyType, CachedAsset<ResultType>>()

    override fun _get(id: KeyType): CachedAsset<ResultType>? = hashCache[id]

    override fun _set(id: KeyType, value: CachedAsset<ResultType>) {
        hashCache[id] = value
    }
}
