/*
 * Holds three string fields, first, next and last, with data-class value equality.
 */
package com.cw.app.model

data class Paginate(
    val first: String,
    val next: String,
    val last: String
)
