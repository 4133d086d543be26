/*
 * Forwards search queries to the Retrofit SearchEndpoints, reading endpoint authentication anew on
 * each call.
 */
package com.cw.app.service

import com.cw.app.model.SearchResponse

internal class SearchEndpointService(private val endpoints: SearchEndpoints) : CWSearchService {
    override suspend fun getSearchResults(query: String) : SearchResponse =
        endpoints.getSearchResults(getEndpointAuthentication(), query)
}
