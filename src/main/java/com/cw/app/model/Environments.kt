package com.cw.app.model

/**
 * Config file for CW
 *
 */

data class Environments(
        val staging: Environment,
        val prod: Environment
)
