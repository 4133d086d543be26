/*
 * Declares an activity class that reuses MainActivity unchanged, adding no members of its own.
 */
package com.cw.fullepisodes.android.activity

import com.cw.app.MainActivity

class LaunchActivity: MainActivity()
