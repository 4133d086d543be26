/*
 * Delay in milliseconds before the splash closes without video.
 */
@file:JvmName("SplashFragmentKt")

package com.cw.app.ui.splash

const val VIDEO_WAIT_TIME = 7000L
