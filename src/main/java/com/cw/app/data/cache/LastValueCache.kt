/*
 * Keeps only one entry, keyed by Unit; each set replaces the previous value and its expiry time.
 */
package com.cw.app.data.cache

class LastValueCache<ResultType> : Cache<ResultType, Unit>() {
    private var lastValue: CachedAsset<ResultType>? = null

    override fun _get(id: Unit): CachedAsset<ResultType>? = lastValue

    override fun _set(id: Unit, value: CachedAsset<ResultType>) {
        lastValue = value
    }
}
