/*
 * Pairs a search's videos with the query that produced them.
 */
package com.cw.app.data

import com.cw.app.model.Video

class SearchResult (val videos: List<Video>?, val query: String)
