package com.cw.app.data

import com.cw.app.model.CwConfig

/**
 * A Singleton object that holds onto the single instance of the instance of CwConfig that the app is currently using.
 */
object AppConfig {
    /**
     * Stays null until set() is first called.
     */
    private var config: CwConfig? = null

    fun set(value: CwConfig) {
        config = value
    }

    fun get(): CwConfig? {
        return config
    }
}
