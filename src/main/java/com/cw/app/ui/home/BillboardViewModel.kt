/*
 * Exposes whether the billboard should auto-play. The value is true only when displaySplash and
 * isPrivacyVisible are both false; the third source is ignored.
 */
package com.cw.app.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.cw.app.support.LiveDataUtils
import com.cw.app.ui.common.AppViewModel

class BillboardViewModel(appViewModel: AppViewModel) : ViewModel() {

    val billboardAutoPlay: LiveData<Boolean> = LiveDataUtils.map(
        appViewModel.displaySplash,
        appViewModel.isPrivacyVisible,
        LiveDataUtils.unitLiveData
    ) { displaySplash, privacyVisible, _ ->
        !displaySplash && !privacyVisible
    }
}
