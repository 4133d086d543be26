/*
 * Common interface for reply types, each exposing a guid string.
 */
package com.cw.app.model

interface VideoReply {
    val guid: String
}
