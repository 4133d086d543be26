/*
 * Runs on-demand video playback inside a data-bound layout. onCreateView builds the Player, the ad
 * module and an analytics controller, then observes PlaybackViewModel LiveData so that the video
 * to play, the bookmark, cast requests, next content and overlay state reach the player, cast
 * manager, navigation and overlay fragments. Player and cast callbacks send events back into the
 * view model. The ad module has to exist before the analytics controller, because one analytics
 * module takes its ads loader. Subclasses decide how accessibility is switched off and on while
 * the season dropdown is open.
 */
package com.cw.app.ui.playback

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.cw.app.R
import com.cw.app.cast.CastActivity
import com.cw.app.databinding.FragmentPlaybackBinding
import com.cw.app.model.Video
import com.cw.app.setting.playback.ClosedCaptionEnabledSetting
import com.cw.app.support.VideoUtils
import com.cw.app.support.navigatePage
import com.cw.app.ui.common.setVisibleGone
import com.cw.app.ui.playback.ads.GoogleIMAModule
import com.cw.app.ui.playback.analytics.ComscoreModule
import com.cw.app.ui.playback.analytics.ConvivaModule
import com.cw.app.ui.playback.analytics.MParticlePlaybackModule
import com.cw.app.ui.playback.analytics.NielsenModule
import com.cw.app.ui.playback.player.CastPlaybackManager
import com.cw.app.ui.playback.player.CastPlayerCallback
import com.cw.app.ui.playback.player.PlaybackException
import com.cw.app.ui.playback.player.PlayerCallback
import com.cw.app.ui.playback.player.AdState
import com.cw.app.ui.season.SeasonListDropdownHandler
import com.cw.app.ui.season.SeasonListFragment
import com.cw.app.ui.season.SeasonListFragmentCallback
import com.google.android.gms.cast.framework.CastButtonFactory
import kotlinx.coroutines.launch

abstract class VodPlaybackFragment : BasePlaybackFragment() {

    /**
     * Read lazily from the navigation arguments. contentGuid feeds the view model factory,
     * initiator feeds analytics and the end-card check, and isFullscreen sets the starting mode.
     */
    private val args by navArgs<PlaybackFragmentArgs>()

    abstract fun disableAccessibilityOnViews(binding: FragmentPlaybackBinding)
    abstract fun enableAccessibilityOnViews(binding: FragmentPlaybackBinding)

    /**
     * Scoped to this fragment's own viewModelStore, so each playback destination gets its own
     * instance, built from the shared appViewModel and the content guid.
     */
    override val viewModel: PlaybackViewModel by createViewModelLazy(
            viewModelClass = PlaybackViewModel::class,
            storeProducer = { viewModelStore },
            factoryProducer = {
                PlaybackViewModelFactory(
                        appViewModel,
                        args.contentGuid
                )
            }
    )

    protected lateinit var seasonListDropdownHandler: SeasonListDropdownHandler
    private lateinit var castPlaybackManager: CastPlaybackManager
    private lateinit var adModule: GoogleIMAModule
    /**
     * Overlay fragments keyed by their Class, so showing an overlay again reuses the instance
     * created the first time.
     */
    private val overlayFragments = HashMap<Any, Fragment>()
    private lateinit var playerLayout: ViewGroup
    private lateinit var playerView: PlayerView

    private lateinit var closedCaptionEnabledSetting: ClosedCaptionEnabledSetting
    /**
     * Start position in ms taken from the bookmark, or 0 when the bookmark is at or past the
     * restart position. startPlayback uses it, and cast playback falls back to it.
     */
    private var contentStartTime: Long = 0
    /**
     * Only a non-blank config value is assigned. It stays null otherwise and is passed unchanged
     * to the ad module.
     */
    private var nielsenId: String? = null

    /**
     * Forwards cast connection changes to the view model. Before CastActivity starts, the view
     * model is told about the hand-off. onDestroy detaches this callback from the shared cast
     * manager.
     */
    private val castPlayerCallback = object : CastPlayerCallback {
        override fun navigateToCastActivity() {
            val intent = Intent(requireActivity(), CastActivity::class.java)
            viewModel.onNavigateToCast()
            startActivity(intent)
        }
        override fun onAppConnected() = viewModel.onCastConnected()
        override fun onAppDisconnected() = viewModel.onCastDisconnected()
    }

    /**
     * The caption setting is created here, before any observer in onCreateView reads or writes it.
     * The restart lambda uses player, which is only assigned in onCreateView, so it must not run
     * before the view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        closedCaptionEnabledSetting = ClosedCaptionEnabledSetting(requireContext())
        viewModel.setInitialValues(
                resources.getBoolean(R.bool.is_tablet),
                resources.configuration.orientation,
                closedCaptionEnabledSetting.value,
                isInitiatedFromEndCard(args.initiator),
                onRestartClick = {
                    player.restartContent()
                    analytics.notifyRestartClicked(it)
                },
                isFullscreen = args.isFullscreen
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val binding = DataBindingUtil.inflate<FragmentPlaybackBinding>(
                inflater, R.layout.fragment_playback, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        // Turns off accessibility on the underlying views, adds the season list to its container,
        // then shows the container and brings it to the front. Accessibility comes back only when
        // the season list reports through its callback that it was removed.
        seasonListDropdownHandler = object : SeasonListDropdownHandler {
            override fun addDropdown(seasonListFragment: SeasonListFragment) {
                disableAccessibilityOnViews(binding)
                childFragmentManager.beginTransaction()
                        .add(R.id.seasonFragmentContainer, seasonListFragment)
                        .commit()
                setVisibleGone(binding.seasonFragmentContainer, true)
                binding.seasonFragmentContainer.bringToFront()

                seasonListFragment.callback = object : SeasonListFragmentCallback {
                    override fun onFragmentRemoved() {
                        enableAccessibilityOnViews(binding)
                    }
                }
            }
        }

        viewModel.seasonListDropdownHandler = seasonListDropdownHandler

        playerLayout = binding.playerLayout
        playerView = binding.playerView

        // The control binding can be null. When it is present, it shares this fragment's view
        // models and view lifecycle. Rewind and fast-forward keep their existing click behaviour
        // and add an analytics call after it.
        playerView.controlViewBinding?.run {
            viewModel = this@VodPlaybackFragment.viewModel
            appViewModel = this@VodPlaybackFragment.appViewModel
            lifecycleOwner = viewLifecycleOwner

            exoRew.chainOnClickAction { analytics.notifyPlaybackRewind() }
            exoFfwd.chainOnClickAction { analytics.notifyPlaybackFastForward() }

            CastButtonFactory.setUpMediaRouteButton(requireContext(), mediaRouteButton)
        }
        // Captions start from the view model value, or false if it has none yet. Registering
        // playerCallback sends progress, end, error and ad-break events back to this fragment.
        player = Player(requireContext(), playerView).apply {
            enableLowFootprintResume(true)
            setClosedCaptionEnabled(viewModel.closedCaptionEnabled.value ?: false)
            addCallback(playerCallback)
        }

        // Built after the player because it takes the player, the ad container of playerView and
        // its obstructions.
        adModule = GoogleIMAModule(requireContext(),
                player,
                playerView.adViewGroup,
                playerView.getObstructions())

        analytics = createAnalyticsController(player)

        // While the poster is shown, everything inside playerView is hidden from accessibility
        // services.
        viewModel.showPoster.observe(viewLifecycleOwner) {
            manageOverlay(PosterFragment::class.java, it)
            playerView.importantForAccessibility = if (it) {
                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            } else {
                View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }
        }

        viewModel.showEndCard.observe(viewLifecycleOwner) {
            manageOverlay(EndCardFragment::class.java, it)
        }

        // Keeps the last non-blank id. A null or blank value leaves the previous one in place.
        appViewModel.appConfig.observe(viewLifecycleOwner) { config ->
            config.nielsenId.takeIf { !it.isNullOrBlank() }?.let { nielsenId = it }
        }

        // A non-null video takes the player out of low-footprint mode and starts it. A null video
        // puts the player back into that mode.
        viewModel.playbackVideo.observe(viewLifecycleOwner) { video ->
            if (video != null) {
                player.setLowFootprint(false)
                startPlayback(video)
            } else {
                player.setLowFootprint(true)
            }
        }

        // If the restart position is 1,200,000 and the bookmark is 300,000, the player starts at
        // 300,000. If the bookmark is 1,250,000, contentStartTime becomes 0 and no start position
        // is set. When the video or its restart position is null, contentStartTime keeps the
        // bookmark and the player is not told.
        viewModel.bookmarkTime.observe(viewLifecycleOwner) { progress ->
            contentStartTime = progress?.contentPosition ?: 0

            val video = viewModel.video.value
            if (video != null) {
                val restartPosition = VideoUtils.getRestartPositionMs(video)
                if (restartPosition != null) {
                    if (contentStartTime < restartPosition) {
                        player.setStartingContentPosition(contentStartTime)
                    } else {
                        contentStartTime = 0
                    }
                }
            }
        }

        // The cast manager is shared through appViewModel. Its callback is pointed at this
        // fragment here and cleared in onDestroy.
        castPlaybackManager = appViewModel.castPlaybackManager.apply {
            playerCallback = castPlayerCallback
        }

        viewModel.initializeCast(castPlaybackManager.isConnected())
        // Cast starts at the live progress from the view model when it has one, and otherwise at
        // contentStartTime.
        viewModel.chromecastVideo.observe(viewLifecycleOwner) { castVideo ->
            if (castVideo != null) {
                analytics.notifyChromecastInitiated(castVideo)
                castPlaybackManager.play(castVideo, viewModel.playerContentProgress
                        ?: contentStartTime, requireActivity())
            }
        }

        // Every non-null value is saved and applied to the player. Analytics hears about it only
        // when the value differs from the saved one, so an emission that matches the setting is
        // not reported.
        viewModel.closedCaptionEnabled.observe(viewLifecycleOwner) {
            it?.let {
                val previousValue = closedCaptionEnabledSetting.value

                closedCaptionEnabledSetting.value = it
                player.setClosedCaptionEnabled(it)

                if (previousValue != it) {
                    analytics.notifyClosedCaptioningChanged(it)
                }
            }
        }

        // Stays null until the first emission, so the starting mode is never reported as a change.
        // Only later switches between modes reach analytics. Fullscreen hides the system UI and
        // locks landscape.
        var wasFullscreen: Boolean? = null
        viewModel.isFullscreen.observe(viewLifecycleOwner) { isFullscreen ->
            with(appViewModel) {
                setFullscreenMode(isFullscreen)
                if (isFullscreen) {
                    hideSystemUI()
                    lockOrientation(Configuration.ORIENTATION_LANDSCAPE)
                } else {
                    showSystemUI()
                    setDefaultOrientation()
                }
            }

            if (wasFullscreen != null && wasFullscreen != isFullscreen) {
                analytics.notifyScreenModeChanged(isFullscreen)
            }

            wasFullscreen = isFullscreen
        }

        // Navigates to a new playback destination with the current fullscreen state, the next guid
        // and its initiator. End-card initiators log an extra analytics event first.
        viewModel.nextContent.observe(viewLifecycleOwner) { nextContent ->
            val nextVideo = nextContent.video
            if (isInitiatedFromEndCard(nextContent.playbackInitiator)) {
                analytics.notifyEndCardVideoPlayed(nextVideo, nextContent.playbackInitiator)
            }
            findNavController().navigatePage(
                    requireContext(),
                    PlaybackFragmentDirections.actionPlaybackFragmentToPlaybackFragment(
                            viewModel.isFullscreen.value ?: false,
                            nextVideo.guid,
                            nextContent.playbackInitiator
                    ),
                    R.id.playbackFragment,
                    nextVideo.deepLink
            )
        }

        // An id of 0 puts playerView back into playerLayout at index 0. Any other id moves it into
        // the matching view, searched first in the first child fragment's view and then in this
        // fragment's view, and hides the controller. If neither has that id, the view is only
        // detached.
        viewModel.overlayPlayerParentResId.observe(viewLifecycleOwner) { newParentId ->
            if (newParentId == null || newParentId != 0) {
                val fragmentView = childFragmentManager.fragments.firstOrNull()?.view
                val newParent = fragmentView?.findViewById<ViewGroup>(newParentId)
                    ?: this@VodPlaybackFragment.view?.findViewById(newParentId)
                playerView.reparent(newParent)
                playerView.hideController()
            } else {
                playerView.reparent(playerLayout, 0)
            }
        }


        return binding.root
    }

    /**
     * Posts the view model notification to the main-thread handler to run 200 ms later instead of
     * right away.
     */
    override fun onConfigurationChanged(newConfiguration: Configuration) {
        super.onConfigurationChanged(newConfiguration)

        // notify the view model after a short delay
        handler.postDelayed({
            viewModel.onConfigurationChanged(newConfiguration)
        }, 200L)
    }

    /**
     * Destroys the ad module and restores the system UI before the base view teardown runs.
     */
    override fun onDestroyView() {
        adModule.destroy()
        showSystemUI()
        super.onDestroyView()
    }

    override fun onDestroy() {
        /* cleanup */
        castPlaybackManager.playerCallback = null
        super.onDestroy()
    }

    /* if visible is true, the overlay fragment of the given class is attached, otherwise the
    * existing overlay is removed */
    private fun <T : Fragment> manageOverlay(clazz: Class<T>, visible: Boolean) {
        // Uses the cached instance, or creates one with newInstance, which needs a public
        // no-argument constructor. Hiding an overlay removes the fragment but keeps it in the
        // cache.
        val candidateFragment = overlayFragments[clazz]
        if (visible) {
            val overlayFragment = candidateFragment ?: clazz.newInstance()
            overlayFragments[clazz] = overlayFragment
            addOverlay(overlayFragment)
        } else {
            candidateFragment?.let { removeOverlay(it) }
        }
    }

    /**
     * replace removes whatever fragment the placeholder holds first. Because every overlay uses
     * one placeholder, showing the poster takes out the end card and the reverse. commit is
     * asynchronous.
     */
    protected fun addFragment(fragment: Fragment, placeholderResId: Int) {
        with(childFragmentManager.beginTransaction()) {
            replace(placeholderResId, fragment)
            commit()
        }
    }

    private fun addOverlay(fragment: Fragment) =
            addFragment(fragment, R.id.playerOverlayPlaceholder)

    private fun removeOverlay(fragment: Fragment) {
        with(childFragmentManager.beginTransaction()) {
            remove(fragment)
            commit()
        }
    }

    /**
     * Does nothing when the view is already under newParent. An index of -1 appends at the end. A
     * null parent only detaches the view.
     */
    private fun View.reparent(newParent: ViewGroup?, index: Int = -1) {
        val currentParent = parent
        if (currentParent != newParent) {
            (currentParent as? ViewGroup)?.removeView(this)
            newParent?.addView(this, index)
        }
    }

    /**
     * Modules are added in a fixed order. The first one reads adModule.adsLoader, so adModule must
     * already be assigned.
     */
    private fun createAnalyticsController(player: Player): PlaybackAnalyticsController {
        val context = requireContext()
        val analytics = PlaybackAnalyticsController(player)
        analytics.addModule(ConvivaModule(context, args.initiator, adModule.adsLoader))
        analytics.addModule(ComscoreModule())
        analytics.addModule(NielsenModule(context))
        analytics.addModule(MParticlePlaybackModule(context, args.initiator))
        return analytics
    }

    /**
     * Runs in the view model's scope. If the video can't be played, or a PlaybackException is
     * thrown, the error goes to analytics and to reportPlaybackException. Other exception types
     * are not caught here. On success, the player is created if needed, then analytics and the ad
     * module both receive contentStartTime, and the ad module also receives nielsenId.
     */
    private fun startPlayback(video: Video) {
        viewModel.viewModelScope.launch {
            var playbackException: PlaybackException? = null
            try {
                val thePlatform = ThePlatform()
                if (thePlatform.canPlay(video)) {
                    player.ensurePlayerCreated()

                    analytics.notifyPlaybackRequested(video, contentStartTime)
                    adModule.prepareVideo(video, contentStartTime, nielsenId)
                } else {
                    playbackException = PlaybackException(ThePlatformExceptionType.LOAD)
                }
            } catch (exception: PlaybackException) {
                playbackException = exception
            }

            playbackException?.let {
                analytics.notifyPlaybackError(it)
                reportPlaybackException(it)
            }
        }
    }

    /**
     * Captures the listener set at the time of the call. The new listener runs it first and then
     * action.
     */
    private fun PlayerControlButton.chainOnClickAction(action: () -> Unit) {
        val existingOnClickListener = currentOnClickListener
        setOnClickListener {
            existingOnClickListener?.onClick(it)
            action()
        }
    }

    /**
     * True only for the two end-card initiators.
     */
    private fun isInitiatedFromEndCard(initiator: PlaybackInitiator) =
            initiator == PlaybackInitiator.END_CARD_USER_SELECTED ||
                    initiator == PlaybackInitiator.END_CARD_AUTOPLAY

    /**
     * A lazy main-looper handler, used only for the delayed configuration notice.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Initialised when the fragment is constructed, so it exists before onCreateView registers it.
     * Ad breaks toggle the ad controls, and errors go through reportPlaybackException.
     */
    private val playerCallback = object : PlayerCallback {
        override fun onContentProgressUpdated(contentPosition: Long) =
                viewModel.onPlaybackContentProgressUpdated(contentPosition)

        override fun onPlaybackEnded() = viewModel.onPlaybackEnded()
        override fun onPlaybackError(playbackException: PlaybackException) =
                reportPlaybackException(playbackException)

        override fun onAdBreakStarted(adState: AdState) = playerView.displayAdControls(true)
        override fun onAdBreakEnded(adState: AdState) = playerView.displayAdControls(false)
    }
}
