/*
 * Base view model exposing the loading and error flags that StateFragment relays.
 */
package com.cw.app.ui.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

abstract class StateViewModel : ViewModel() {

    abstract val loading: LiveData<Boolean>
    abstract val error: LiveData<Boolean>
}
