package com.cw.app.support

/**
 * The app's logging entry point. DebugTree tags each message with the caller of the first Logger
 * frame on the stack.
 */
object Logger
