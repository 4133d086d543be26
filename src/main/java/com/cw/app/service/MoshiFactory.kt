/*
 * Holds one Moshi, built once with Kotlin reflection adapters and shared by every getInstance
 * caller.
 */
package com.cw.app.service

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object MoshiFactory {
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    fun getInstance(): Moshi = moshi
}
