/*
 * Caches values by key with an expiry for each entry; get returns null for a missing or expired
 * entry, and subclasses provide the storage.
 */
package com.cw.app.data.cache

abstract class Cache<ResultType, KeyType> {
    fun get(id: KeyType): ResultType? {
        return _get(id)?.takeIf { !it.isExpired }?.data
    }

    fun set(id: KeyType, value: ResultType, timeoutInMins: Int) {
        _set(id, CachedAsset(timeoutInMins, value))
    }

    protected abstract fun _get(id: KeyType): CachedAsset<ResultType>?
    protected abstract fun _set(id: KeyType, value: CachedAsset<ResultType>)
}
