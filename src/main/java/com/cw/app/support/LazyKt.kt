@file:JvmName("LazyKt")

package com.cw.app.support

/**
 * If we initialize a lazily loaded value from a single-threaded environment, we can use this to create the Lazy object
 * in a more efficient way (non-thread-safe).
 */
fun <T> singleThreadLazy(initializer: () -> T) = lazy(mode = LazyThreadSafetyMode.NONE, initializer = initializer)
