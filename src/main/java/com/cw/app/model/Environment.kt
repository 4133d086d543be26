package com.cw.app.model

/**
 * Config file for CW
 *
 */

data class Environment(
        val versions: Versions
)
