package com.cw.app.cast

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

/**
 * The expanded controls of a Cast session; the Cast media notification opens it too.
 */
class CastActivity : ExpandedControllerActivity()
