package com.cw.app.model

// A custom class that might encapsulate a particular operation and its resulting data.
sealed class Result<T>(val data: T?, val exception: Exception?) {
    /**
     * Loading and Error may still carry data; only Error holds an exception.
     */
    class Success<T>(data: T): Result<T>(data, null)
    class Loading<T>(data: T? = null): Result<T>(data, null)
    class Error<T>(exception: Exception, data: T? = null): Result<T>(data, exception)
}
