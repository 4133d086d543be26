/*
 * Retrofit definition of the JSON search request; q carries the query, and a null authorization
 * leaves the Authorization header out.
 */
package com.cw.app.service

import com.cw.app.model.SearchResponse
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

internal interface SearchEndpoints {
    @GET("search/?format=json2&android")
    suspend fun getSearchResults(
        @Header("Authorization") authorization: String?,
        @Query("q") query: String
    ): SearchResponse
}
