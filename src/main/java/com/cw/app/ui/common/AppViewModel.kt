/*
 * Holds app-wide UI state as LiveData that screens change through setter methods and observe:
 * loading indicator, background and header resources, header and navigation bar visibility,
 * orientation lock, splash and privacy dialog flags. Several outputs are combined from these
 * sources, and the introductory overlay, error and privacy outputs stay false or null while the
 * splash is displayed. The app config is requested from ConfigRepository at construction, with its
 * loading state and unwrapped value exposed separately. onNavigationDestinationChanged resets the
 * per-screen appearance so each destination starts from the defaults.
 */
package com.cw.app.ui.common

import android.content.Context
import android.view.Gravity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.transition.Slide
import com.cw.app.R
import com.cw.app.data.ConfigRepository
import com.cw.app.model.CwConfig
import com.cw.app.model.Privacy
import com.cw.app.model.Result
import com.cw.app.support.LiveDataUtils
import com.cw.app.ui.playback.player.CastPlaybackManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A show-loading request waits this long, so loads that finish within a second never show the
 * indicator.
 */
const val LOADING_DELAY_MS = 1000L

class AppViewModel(context: Context) : ViewModel() {

	/**
	 * Cast playback manager
	 */
	lateinit var castPlaybackManager: CastPlaybackManager

	/**
	 * General loading indicator
	 */
	private val _loading = MutableLiveData(true)
	/**
	 * Typed as MutableLiveData, so a direct write here skips setLoading's delay and does not
	 * cancel a pending loading job.
	 */
	val loading: MutableLiveData<Boolean> = _loading

	private val _backgroundDrawableResId = MutableLiveData(0)
	val backgroundDrawableResId: LiveData<Int> = _backgroundDrawableResId

	private val _headerBackgroundResId = MutableLiveData(0)
	val headerBackgroundResId: LiveData<Int> = _headerBackgroundResId

	private val _headerBarOnTop = MutableLiveData(true)
	val headerBarOnTop: LiveData<Boolean> = _headerBarOnTop

	private val _headerBarVisible = MutableLiveData(true)
	val headerBarVisible: LiveData<Boolean> = _headerBarVisible

	val headerBarVisibilityTransition = Slide(Gravity.TOP)

	private val _navigationBarVisible = MutableLiveData(true)
	val navigationBarVisible: LiveData<Boolean> = _navigationBarVisible

	private val _lockedOrientation = MutableLiveData<Int?>(null)

	val lockedOrientation: LiveData<Int?> = _lockedOrientation

	/**
	 * Read once from resources at construction and not refreshed afterwards.
	 */
	private var _isTablet = context.resources.getBoolean(R.bool.is_tablet)
	val isTablet = _isTablet

	private val _displaySplash = MutableLiveData(true)
	val displaySplash: LiveData<Boolean> = _displaySplash

	private val _isPrivacyVisible = MutableLiveData(false)
	val isPrivacyVisible: LiveData<Boolean> = _isPrivacyVisible

	private var _showError = MutableLiveData(false)

	val castAvailable = MutableLiveData(false)

	// We can show the overlay if the splash screen isn't showing,
	// the cast button is available and the header bar is visible
	val canShowIntroductoryOverlay = LiveDataUtils.map(
		displaySplash,
		castAvailable,
		headerBarVisible
	) { splash, castAvailable, headerBarVisible ->
		splash == false && castAvailable == true && headerBarVisible == true
	}

	/**
	 * True only when an error is set and the splash is hidden; unchanged results are not
	 * re-emitted.
	 */
	val error = LiveDataUtils.distinctUntilChanged(_showError, displaySplash, LiveDataUtils.unitLiveData) { showError, splash, _ ->
		showError && !splash
	}

	private val appConfigResult = ConfigRepository.getAppConfig()
	/**
	 * True while the repository result is Result.Loading, false for any other result.
	 */
	val appConfigLoading: LiveData<Boolean> = appConfigResult.map {
		it is Result.Loading
	}

	val appConfig: LiveData<CwConfig> = LiveDataUtils.getFromAsyncResult(appConfigResult)

	/**
	 * Null while the splash is displayed or unknown, then the config's privacy value.
	 */
	val privacy: LiveData<Privacy?> = LiveDataUtils.map(appConfig, displaySplash, LiveDataUtils.unitLiveData) { config, splash, _ ->
			if (splash == false) config.privacy else null
	}

	// Coroutines
	private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
	/**
	 * Pending delayed show-loading update; every setLoading call cancels it first, so only the
	 * latest request applies.
	 */
	private var loadingJob: Job? = null

	/**
	 * Change global loading indicator state
	 */
	fun setLoading(isLoading: Boolean, doImmediately: Boolean = false) {
		loadingJob?.cancel()
		// Example: setLoading(true) at 0 ms, then setLoading(false) at 400 ms cancels the job
		// before its delay ends, so loading is set to false and never turns true; hiding and
		// doImmediately apply at once.
		if (isLoading && !doImmediately) {
			loadingJob = coroutineScope.launch {
				delay(LOADING_DELAY_MS)
				_loading.value = isLoading
			}
		} else {
			_loading.value = isLoading
		}
	}

	fun setBackgroundDrawableResId(resId: Int) {
		_backgroundDrawableResId.value = resId
	}

	fun setHeaderBackgroundResId(resId: Int) {
		_headerBackgroundResId.value = resId
	}

	fun setHeaderBarOnTop(value: Boolean) {
		_headerBarOnTop.value = value
	}

	fun setHeaderBarVisible(value: Boolean) {
		_headerBarVisible.value = value
	}

	/**
	 * Fullscreen hides both bars; leaving it shows both, overriding an earlier
	 * setHeaderBarVisible(false).
	 */
	fun setFullscreenMode(value: Boolean) {
		_headerBarVisible.value = !value
		_navigationBarVisible.value = !value
	}

	fun setDefaultOrientation() {
		lockOrientation(null)
	}

	/**
	 * Null means no lock, which is what setDefaultOrientation passes.
	 */
	fun lockOrientation(orientation: Int?) {
		_lockedOrientation.value = orientation
	}

	fun hideSplash() {
		_displaySplash.value = false
	}

	fun onPrivacyDialogShown() {
		_isPrivacyVisible.value = true
	}

	fun onPrivacyDialogDismissed() {
		_isPrivacyVisible.value = false
	}

	/**
	 * setFullscreenMode(false) here also makes the header and navigation bars visible again.
	 */
	fun onNavigationDestinationChanged() {
		setBackgroundDrawableResId(0)
		setHeaderBackgroundResId(0)
		setHeaderBarOnTop(true)
		setFullscreenMode(false)
		setDefaultOrientation()
	}

	fun setError(value: Boolean) {
		_showError.value = value
	}

}
