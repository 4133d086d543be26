/*
 * Hosts the app's navigation graph and connects the shared AppViewModel's LiveData to the screen:
 * header placement, orientation lock, splash overlay, privacy prompt, error dialog and cast
 * button. Navigation starts from the bottom bar, the header search button, or deep links. Deep
 * links come from the launch or new intent and from Branch session callbacks, and each one passes
 * through handleDeeplink to the NavController. onCreate must reach setupChromecast before onResume
 * runs, because the lateinit cast fields are assigned there and used in onResume and onPause.
 * Remote config from the view model is stored in AppConfig and sets the repositories' cache
 * timeouts.
 */
package com.cw.app

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.mediarouter.app.MediaRouteButton
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.cw.app.analytics.AnalyticsController
import com.cw.app.analytics.MParticle
import com.cw.app.data.AppConfig
import com.cw.app.data.PromoRepository
import com.cw.app.data.ShowsRepository
import com.cw.app.data.VideoRepository
import com.cw.app.databinding.ActivityMainBinding
import com.cw.app.model.DeeplinkType
import com.cw.app.model.Privacy
import com.cw.app.model.getAppStoreIntent
import com.cw.app.model.getCampaignParameters
import com.cw.app.model.getDeepLinkInfo
import com.cw.app.setting.app.LaunchTermsOfUseSetting
import com.cw.app.support.getCurrentPageType
import com.cw.app.support.getHyperlinkText
import com.cw.app.support.getStringWithFallbackResId
import com.cw.app.support.navigatePage
import com.cw.app.support.navigateRoot
import com.cw.app.support.ThemeManager
import com.cw.app.ui.common.AppViewModel
import com.cw.app.ui.common.AppViewModelFactory
import com.cw.app.ui.common.Dialog
import com.cw.app.ui.common.DialogButton
import com.cw.app.ui.common.PageType
import com.cw.app.ui.playback.PlaybackInitiator
import com.cw.app.ui.playback.player.CastPlaybackManager
import com.cw.app.ui.splash.SplashFragment
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.IntroductoryOverlay
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.LinkProperties
import java.util.Date

open class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding
    /**
     * Assigned at the end of setupChromecast; onResume and onPause call into it, so it must be
     * created during onCreate.
     */
    private lateinit var castPlaybackManager: CastPlaybackManager
    /**
     * Created in setupChromecast and registered only while the activity is resumed, and only when
     * castContext is non-null.
     */
    private lateinit var castStateListener: CastStateListener
    /**
     * Stays null when CastContext.getSharedInstance throws; registering and removing the cast
     * state listener then does nothing.
     */
    private var castContext: CastContext? = null

    /**
     * Created lazily on first access through AppViewModelFactory and kept across configuration
     * changes by the viewModels delegate.
     */
    internal val viewModel: AppViewModel by viewModels { AppViewModelFactory(this) }
    internal lateinit var navController: NavController
    /**
     * The cast introduction overlay currently on screen; the overlay's dismiss listener resets it
     * to null.
     */
    internal var introductoryOverlay: IntroductoryOverlay? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before any layout is inflated so the views pick up AppTheme's attributes.
        setTheme(R.style.AppTheme)

        // Update the night/day mode before setContentView.
        ThemeManager.updateNightDayMode(this)

        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_main
        )
        // Giving the binding the view model and a lifecycle owner lets LiveData expressions in the
        // layout refresh on their own.
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // Must be set before the listeners below and handleDeeplink use it.
        this.navController = navHostFragment.navController

        val headerView = binding.headerView
        // The header button uses navigatePage with a single-top action, while the bottom-bar
        // search item uses navigateRoot with a global action; both end on searchFragment.
        headerView.findViewById<ImageButton>(R.id.searchButton).setOnClickListener {
            navController.navigatePage(
                R.id.action_single_top_searchFragment,
                R.id.searchFragment
            )
        }

        // Returning true marks the tapped item as selected and false leaves the selection as it
        // was. Watch and shows both lead to homeFragment.
        binding.bottomNavView.setOnNavigationItemSelectedListener { menuItem ->
            return@setOnNavigationItemSelectedListener when (menuItem.itemId) {
                R.id.menu_item_search -> {
                    navController.navigateRoot(
                        R.id.action_global_searchFragment,
                        R.id.searchFragment
                    )
                    true
                }
                R.id.menu_item_settings -> {
                    navController.navigateRoot(
                        R.id.action_global_settingsFragment,
                        R.id.settingsFragment
                    )
                    true
                }
                R.id.menu_item_watch -> {
                    navController.navigateRoot(R.id.action_global_homeFragment, R.id.homeFragment)
                    true
                }
                R.id.menu_item_shows -> {
                    navController.navigateRoot(R.id.action_global_homeFragment, R.id.homeFragment)
                    true
                }
                R.id.menu_item_continue -> {
                    navController.navigateRoot(
                        R.id.action_global_continueFragment,
                        R.id.continueFragment
                    )
                    true
                }
                R.id.menu_item_cwtv, R.id.menu_item_cwseed -> {
                    // Logs the move from the current page type to PROMOTED_APP before leaving for
                    // the other app.
                    AnalyticsController.onBottomNavigationSelected(
                        navController.getCurrentPageType(),
                        PageType.PROMOTED_APP
                    )
                    launchOrInstallPromoApp()
                    // Always return false, because we never want to select this.
                    false
                }
                else -> false
            }
        }

        // Every destination change, whatever its source, is reported to the view model.
        navController.addOnDestinationChangedListener { _, _, _ ->
            viewModel.onNavigationDestinationChanged()
        }

        // Check if we're given a deeplink.
        intent.data?.let { handleDeeplink(it) }

        // Maps a Configuration orientation to a sensor-based activity orientation, so the screen
        // can still flip within the locked axis. Any other value, such as ORIENTATION_UNDEFINED,
        // removes the lock.
        viewModel.lockedOrientation.observe(this, Observer { newOrientation ->
            requestedOrientation = when (newOrientation) {
                Configuration.ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                Configuration.ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        })

        viewModel.headerBarOnTop.observe(this, Observer { onTop ->
            with(binding.container) {
                val headerView = binding.headerView
                // The header sits at child index 1 when on top and at index 0 otherwise. It is
                // moved only when it is not already at that index. For example, if onTop is true
                // and child 1 is another view, the header is removed and re-added at 1.
                if (getChildAt(if (onTop) 1 else 0) != headerView) {
                    removeView(headerView)
                    addView(headerView, if (onTop) 1 else 0)
                }
            }
        })

        viewModel.appConfig.observe(this, Observer {
            // Each new config replaces the global AppConfig. Its per-feed cache timeouts, in
            // minutes, are then copied into the three repositories.
            AppConfig.set(it)

            it.apply {
                PromoRepository.cacheConfig.timeoutInMins = cacheTimeouts.promosFeedTimeoutInMins
                ShowsRepository.cacheConfig.timeoutInMins = cacheTimeouts.showsFeedTimeoutInMins
                VideoRepository.cacheConfig.timeoutInMins = cacheTimeouts.videosFeedTimeoutInMins
            }
        })

        viewModel.displaySplash.observe(this, Observer {
            // Any splash that is already shown is removed with a fade first. A false value
            // therefore only hides it, and a true value replaces it with a fresh SplashFragment
            // instead of stacking a second one.
            supportFragmentManager.findFragmentById(R.id.splashOverlay)?.let { splashFragment ->
                supportFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .remove(splashFragment)
                    .commit()
            }

            if (it) {
                supportFragmentManager.beginTransaction()
                    .add(R.id.splashOverlay, SplashFragment())
                    .commit()
            }
        })

        viewModel.privacy.observe(
            this,
            Observer configObs@{ config ->
                val lastDisplayedDate = LaunchTermsOfUseSetting(applicationContext).value!!
                // No config or no date means no prompt.
                if (config == null || config.properDate == null) {
                    return@configObs
                }
                if (config.properDate!!.time > lastDisplayedDate) {
                    val privacyPromptTitle =
                        getStringWithFallbackResId(
                            config.launchPrompt.title,
                            R.string.privacy_prompt_title,
                            resources
                        )
                    val privacyPromptConfirm =
                        getStringWithFallbackResId(
                            config.launchPrompt.acceptText,
                            R.string.privacy_prompt_confirm,
                            resources
                        )
                    // HTML body built from the description plus the policy and terms links.
                    val privacyPromptBody = generatePrivacyPromptHtmlBody(config)

                    Dialog(
                        this,
                        privacyPromptTitle,
                        privacyPromptBody,
                        DialogButton(privacyPromptConfirm) {
                            // Saving the current time means the same config will not prompt again;
                            // only a later properDate will.
                            LaunchTermsOfUseSetting(this@MainActivity).value = Date().time
                            viewModel.onPrivacyDialogDismissed()
                        }
                    ).createAndShow()

                    // Reported as soon as the dialog is created, before the user answers;
                    // dismissal is reported separately from the button.
                    viewModel.onPrivacyDialogShown()
                }
            }
        )

        viewModel.error.observe(this, Observer { hasError ->
            if (hasError) {
                val currentPage = navController.getCurrentPageType()
                val errorTitle = resources.getString(R.string.error_title)
                val errorBody = resources.getString(R.string.error_message)
                // The button reads "exit" on the home page and "back" elsewhere. Both run this
                // activity's onBackPressed, so WebView history is used up first.
                val errorConfirm = resources.getString(
                    if (currentPage == PageType.HOME) R.string.error_button_exit
                    else R.string.error_button_back
                )

                Dialog(
                    this,
                    errorTitle,
                    errorBody,
                    DialogButton(errorConfirm) {
                        this@MainActivity.onBackPressed()
                    }
                ).createAndShow()
            }
        })

        // Setup the ChromeCast stuff.
        setupChromecast()
    }

    override fun onStart() {
        super.onStart()
        // Starts a Branch session on every start, passing the intent's data. Successful results
        // come back through branchListener.
        Branch.sessionBuilder(this).withCallback(branchListener).withData(intent?.data).init()
    }

    override fun onResume() {
        // Registered on resume and removed on pause, so cast state updates reach the view model
        // only while the activity is in the foreground.
        enableCastStateListener()
        castPlaybackManager.notifyResume()
        super.onResume()
    }

    override fun onPause() {
        enableCastStateListener(false)
        castPlaybackManager.notifyPause()
        super.onPause()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent's data is handled directly here, in addition to Branch's re-initialised
        // session.
        Branch.sessionBuilder(this).withCallback(branchListener).reInit()
        intent?.data?.let { handleDeeplink(it) }
    }

    override fun onBackPressed() {
        // When a WebView with this id is present and has history, back steps within it instead of
        // leaving the page.
        findViewById<WebView>(com.cw.seed.android.R.id.webview)?.let {
            if (it.canGoBack()) {
                it.goBack()
                return
            }
        }
        super.onBackPressed()
    }

    private val branchListener = object : Branch.BranchUniversalReferralInitListener {
        override fun onInitFinished(
            branchUniversalObject: BranchUniversalObject?,
            linkProperties: LinkProperties?,
            error: BranchError?
        ) {
            // Only a successful result that carries an object is routed as a deep link, using its
            // canonical URL. Errors and empty results are ignored.
            if (error == null && branchUniversalObject != null) {
                handleDeeplink(Uri.parse(branchUniversalObject.canonicalUrl))
            }
        }
    }

    /**
     * Always removes the listener before adding it, so repeated resumes never register it twice.
     * Defaults to enabling.
     */
    private fun enableCastStateListener(enabled: Boolean = true) {
        this.castContext?.let {
            it.removeCastStateListener(castStateListener)
            if (enabled) {
                it.addCastStateListener(castStateListener)
            }
        }
    }

    private fun setupChromecast() {
        // Setup the chromecast button.
        val headerView = binding.headerView
        val castButton = headerView.findViewById<MediaRouteButton>(R.id.mediaRouteButton)
        // Connects the header's MediaRouteButton to the cast framework's route selection.
        CastButtonFactory.setUpMediaRouteButton(
            applicationContext,
            castButton
        )

        // Set the cast context.
        this.castStateListener = object : CastStateListener {
            override fun onCastStateChanged(newState: Int) {
                // Any state other than NO_DEVICES_AVAILABLE counts as available, including
                // NOT_CONNECTED, CONNECTING and CONNECTED.
                viewModel.castAvailable.value = newState != CastState.NO_DEVICES_AVAILABLE
            }
        }

        // Any exception leaves castContext null. The button's visibility still follows
        // castAvailable, which then never changes from the listener.
        this.castContext = try {
            CastContext.getSharedInstance(this)
        } catch (e: Exception) {
            null
        }

        viewModel.castAvailable.observe(this, Observer { available ->
            if (available) {
                // The safe call covers a layout without the cast button. GONE also frees the
                // button's space in the header.
                castButton?.visibility = View.VISIBLE
            } else {
                castButton?.visibility = View.GONE
            }
        })

        // Only true values trigger the overlay; false is ignored.
        viewModel.canShowIntroductoryOverlay.observe(this, Observer { canShow ->
            if (canShow) {
                showIntroductoryOverlay()
            }
        })

        this.castPlaybackManager = CastPlaybackManager(this)
        // Created last and shared with the view model, which holds the same instance.
        viewModel.castPlaybackManager = this.castPlaybackManager
    }

    private fun showIntroductoryOverlay() {
        // Removes any previous overlay so only one is shown at a time.
        introductoryOverlay?.remove()
        val headerView = binding.headerView
        val castButton = headerView.findViewById<MediaRouteButton>(R.id.mediaRouteButton)

        // The overlay is built only for a visible button. Posting defers the build to a later
        // message on the main thread. setSingleTime lets the cast library show it once per
        // install.
        if (castButton != null && castButton.visibility == View.VISIBLE) {
            Handler().post {
                val newOverlay = IntroductoryOverlay.Builder(this, castButton)
                    .setTitleText(getString(R.string.chromecast_introduction))
                    .setSingleTime()
                    .setOnOverlayDismissedListener { introductoryOverlay = null }
                    .setOverlayColor(R.color.castIntroBackground)
                    .build()
                newOverlay.show()
                introductoryOverlay = newOverlay
            }
        }
    }

    private fun launchOrInstallPromoApp() {
        val pkg = "com.cw.fullepisodes.android"
        // Uses the app's launch intent when the package is installed; otherwise falls back to an
        // app-store intent for the same package.
        val promoIntent =
            packageManager.getLaunchIntentForPackage(pkg) ?: getAppStoreIntent(pkg, applicationContext)
        startActivity(promoIntent)
    }

    /**
     * Returns the description text followed by two paragraphs, each holding one hyperlink: privacy
     * policy first, then terms of use. Each title, URL and description comes from
     * getStringWithFallbackResId with the matching string resource.
     */
    internal fun generatePrivacyPromptHtmlBody(privacyConfig: Privacy): String {
        val html = StringBuilder(
            getStringWithFallbackResId(
                privacyConfig.launchPrompt.description,
                R.string.privacy_prompt_description,
                resources
            )
        )
        html.append(
            "<p>" + getHyperlinkText(
                getStringWithFallbackResId(
                    privacyConfig.privacyPolicyTitle,
                    R.string.privacy_prompt_privacy_title,
                    resources
                ),
                getStringWithFallbackResId(
                    privacyConfig.privacyPolicyUrl,
                    R.string.privacy_prompt_privacy_url,
                    resources
                )
            ) + "</p>"
        )
        html.append(
            "<p>" + getHyperlinkText(
                getStringWithFallbackResId(
                    privacyConfig.termsOfUseTitle,
                    R.string.privacy_prompt_terms_title,
                    resources
                ),
                getStringWithFallbackResId(
                    privacyConfig.termsOfUseUrl,
                    R.string.privacy_prompt_terms_url,
                    resources
                )
            ) + "</p>"
        )
        return html.toString()
    }

    private fun handleDeeplink(deeplink: Uri) {
        // Every campaign parameter in the link is copied as a user attribute on the current
        // analytics user; nothing is set when there is no current user.
        for ((key, value) in getCampaignParameters(deeplink)) {
            MParticle.currentUser?.setUserAttribute(key, value)
        }

        // Links without deep link info are ignored. Each type maps to an (arguments, destination)
        // pair: VIDEO opens playbackFragment with contentGuid and DEEPLINK as initiator, and SHOW
        // opens showDetailFragment with the show slug as contentId.
        getDeepLinkInfo(deeplink)?.let { info ->
            when (info.type) {
                DeeplinkType.VIDEO -> {
                    bundleOf(
                        "contentGuid" to info.contentGuid,
                        "initiator" to PlaybackInitiator.DEEPLINK
                    ) to R.id.playbackFragment
                }
                DeeplinkType.SHOW -> bundleOf("contentId" to info.showSlug) to R.id.showDetailFragment
            }.also {
                // Single-top navigation reuses the destination when it is already on top instead
                // of stacking a duplicate.
                navController.navigate(
                    it.second,
                    it.first,
                    NavOptions.Builder().setLaunchSingleTop(true).build()
                )
            }
        }
    }
}
