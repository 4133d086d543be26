/*
 * Combines and transforms LiveData streams. Every multi-source map and distinctUntilChanged
 * overload funnels into the three-source map, which keeps the latest value of each source in a
 * MediatorLiveData and recomputes only after all sources have emitted. unitLiveData fills unused
 * slots, so they count as set without being observed. The remaining helpers wrap a suspend block
 * as a Loading, Success or Error Result stream, unwrap a Result's non-null data, keep only the
 * first emission, or map a Boolean or a property.
 */
package com.cw.app.support

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import com.cw.app.model.Result
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KProperty1

object LiveDataUtils {

    /**
     * A sentinel that already holds Unit; map compares sources to it by identity to tell an unused
     * slot from a real source.
     */
    val unitLiveData: LiveData<Unit> = MutableLiveData(Unit)

    fun <X1, X2, Y> map(
        source1: LiveData<X1>,
        source2: LiveData<X2>,
        mapFunction: (x1: X1, x2: X2) -> Y
    ): LiveData<Y> {
        return map(source1, source2, unitLiveData, null) { x1: X1, x2: X2, _: Unit -> mapFunction(x1, x2) }
    }

    fun <X1, X2, Y> map(
        source1: LiveData<X1>,
        source2: LiveData<X2>,
        defaultValue: Y,
        mapFunction: (x1: X1, x2: X2) -> Y
    ): LiveData<Y> {
        return map(source1, source2, unitLiveData, defaultValue) { x1: X1, x2: X2, _: Unit -> mapFunction(x1, x2) }
    }

    fun <X1, X2, X3, Y> map(
        source1: LiveData<X1>,
        source2: LiveData<X2>,
        source3: LiveData<X3>,
        defaultValue: Y? = null,
        distinctChangesOnly: Boolean = false,
        mapFunction: (x1: X1, x2: X2, x3: X3) -> Y
    ): LiveData<Y> {

        // Sources that are unitLiveData count as already set and are not observed
        var lastX1: X1?
        var lastX2: X2?
        var lastX3: X3?
        var isX1Set = false
        var isX2Set = if (source2 === unitLiveData) true else false
        var isX3Set = if (source3 === unitLiveData) true else false

        lastX1 = null
        // A sentinel slot is seeded with Unit, so the casts in propagate succeed even though that
        // source is never observed.
        lastX2 = if (source2 === unitLiveData) source2.value else null
        lastX3 = if (source3 === unitLiveData) source3.value else null

        val result = MediatorLiveData<Y>()

        // The default is shown until every source has emitted; a null default leaves the result
        // empty instead.
        if (defaultValue != null) result.value = defaultValue

        fun propagate() {

            // With two real sources plus the sentinel, an emission from source1 alone is only
            // stored; nothing is published until source2 has emitted too.
            if (isX1Set && isX2Set && isX3Set) {
                result.value = mapFunction(
                    lastX1 as X1,
                    lastX2 as X2,
                    lastX3 as X3
                )
            }
        }

        result.addSource(source1) {
            isX1Set = true
            // The set flag is raised before the change check. With distinctChangesOnly, an
            // emission equal to the stored value, which starts as null, is stored nowhere and
            // triggers no recompute.
            if (!distinctChangesOnly || lastX1 != it) {
                lastX1 = it
                propagate()
            }
        }

        if (!isX2Set) {
            result.addSource(source2) {
                isX2Set = true
                if (!distinctChangesOnly || lastX2 != it) {
                    lastX2 = it
                    propagate()
                }
            }
        }
        if (!isX3Set) {
            result.addSource(source3) {
                isX3Set = true
                if (!distinctChangesOnly || lastX3 != it) {
                    lastX3 = it
                    propagate()
                }
            }

        }

        return result
    }

    fun <X1, X2, Y> distinctUntilChanged(
        source1: LiveData<X1>,
        source2: LiveData<X2>,
        mapFunction: (x1: X1, x2: X2) -> Y
    ): LiveData<Y> {
        return distinctUntilChanged(source1, source2, unitLiveData, null) { x1: X1, x2: X2, _: Unit -> mapFunction(x1, x2) }
    }


    fun <X1, X2, X3, Y> distinctUntilChanged(
        source1: LiveData<X1>,
        source2: LiveData<X2>,
        source3: LiveData<X3>,
        defaultValue: Y? = null,
        mapFunction: (x1: X1, x2: X2, x3: X3) -> Y
    ): LiveData<Y> {
        return map(source1, source2, source3, defaultValue,
            true, mapFunction)
    }

    fun <X1, Y> mapWithDefault(
        source1: LiveData<X1>,
        defaultValue: Y,
        mapFunction: (x1: X1) -> Y
    ): LiveData<Y> {
        return map(source1, unitLiveData, unitLiveData, defaultValue) { x1: X1, _: Unit, _: Unit -> mapFunction(x1) }
    }

    fun <T> getAsyncResultFromSuspendBlock(
        context: CoroutineContext = Dispatchers.IO,
        invoker: suspend () -> T
    ): LiveData<Result<T>> {

        return liveData(context) {
            // Observers see Loading first, then exactly one Success or Error, depending on whether
            // invoker throws an Exception.
            emit(Result.Loading())

            try {

                emit(Result.Success(invoker()))

            } catch (e: Exception) {

                emit(Result.Error(e))
            }
        }
    }



    fun <T> getFromAsyncResult(
        asyncResultSource: LiveData<Result<T>>
    ): LiveData<T> {

        val data = MediatorLiveData<T>()

        data.addSource(asyncResultSource) {

            // Results whose data is null are skipped, so the output keeps the last non-null value
            // it saw.
            if (it.data != null) {

                data.value = it.data
            }
        }

        return data
    }

    fun <T> getFirstChange(source: LiveData<T>): MutableLiveData<T> {

        val result = MediatorLiveData<T>()

        result.addSource(source) {

            result.value = it
            // Detaching after the first delivery means later changes to source never reach result.
            result.removeSource(source)
        }

        return result
    }

    fun mapNegation(source: LiveData<Boolean>) = Transformations.map(source) {
        !it
    }

    /**
     * The property getter runs on every emitted value of source.
     */
    fun <X, Y> mapProperty(source: LiveData<X>, property: KProperty1<X, Y>) = Transformations.map(source) {
        property.get(it)
    }
}
