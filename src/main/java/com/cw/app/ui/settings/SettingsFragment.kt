/*
 * Shows a settings screen in up to three menu columns (primary, secondary and tertiary
 * FrameLayouts), and hides or sizes each column by setting its linear-layout weight. The view
 * model's menu items, secondary and tertiary selections and orientation are observed. Each change
 * rebuilds the matching container and then sets the weights again through setLayoutType. On a
 * phone one column fills the screen, web and attribution pages open through navigation, and a back
 * callback steps out of a nested menu. On a tablet that content is hosted as child fragments
 * inside the second or third column.
 */
package com.cw.app.ui.settings

import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import com.cw.app.R
import com.cw.app.support.AppUtils
import com.cw.app.support.navigatePage
import com.cw.app.ui.common.StateFragment
import com.cw.app.ui.common.WebViewFragment
import com.cw.app.ui.common.setLinearLayoutWeight

class SettingsFragment : StateFragment() {

    /**
     * The view model is created lazily through a factory given appViewModel, so the first read in
     * onCreate creates it.
     */
    override val viewModel: SettingsViewModel by viewModels {
        SettingsViewModelFactory(appViewModel)
    }

    /**
     * Back key is only handled for mobile since the full menu is visible for 2 or 3 column in tablets.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        // Enabled only while a nested menu is open on a phone; otherwise back presses go to the
        // dispatcher's other handlers.
        override fun handleOnBackPressed() {
            // Disabled before acting so that the next back press leaves the screen, unless a newly
            // shown nested menu turns the callback on again.
            this.isEnabled = false
            if (!viewModel.isTablet) {
                viewModel.removeLastMenu()
                // Sets the weights again for whichever menu is now deepest once the last menu has
                // been removed.
                handleLayout()
            }
        }
    }

    /**
     * Each value maps to one set of column weights in setLayoutType; the names say which
     * containers get a share of the space.
     */
    enum class LayoutType {
        MOBILE_PORTRAIT_PRIMARY,
        MOBILE_PORTRAIT_SECONDARY,
        TABLET_PORTRAIT_PRIMARY_SECONDARY,
        TABLET_PORTRAIT_PRIMARY_TERTIARY,
        TABLET_LANDSCAPE_TWO_COLUMNS,
        TABLET_LANDSCAPE_THREE_COLUMNS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isTablet comes from a boolean resource, so it follows the resource qualifiers chosen for
        // the current device and must be set before any observer or click handler reads it.
        viewModel.setInitialValues(resources.getBoolean(R.bool.is_tablet), requireContext())
        if (!viewModel.isTablet) {
            // Registered with this fragment as lifecycle owner, so the callback is dropped when
            // the fragment is destroyed; it starts disabled because it was built with false.
            requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_settings, container, false)

        // Seeds the orientation so that the isLandscape observer below can apply the first layout.
        viewModel.setOrientation(resources.configuration.orientation)
        rootView.findViewById<TextView>(R.id.settingsVersion).text = viewModel.getVersionText(resources)
        // The debug panel is hosted as a child fragment in its own placeholder and appears only
        // when the view model allows it.
        if (viewModel.showDebug) {
            val debugFragment = DebugFragment()
            childFragmentManager.beginTransaction().replace(R.id.settingsDebugPlaceholder, debugFragment).commit()
        }

        // The primary menu always starts with the blend style, so its rows alternate blend,
        // contrast, blend and so on.
        viewModel.menuItems.observe(viewLifecycleOwner) { menuItems ->
            if (menuItems != null) {
                val layout = requireView().findViewById<FrameLayout>(R.id.primaryLayoutContainer)
                addMenuScrollView(layout, menuItems, true)
                handleDefaultItemLayout()
            }
        }
        viewModel.secondaryMenu.observe(viewLifecycleOwner) { menuItem ->
            // remove previous secondary fragment to ensure it is empty before adding new if required, or if null clears the fragment
            requireView().findViewById<FrameLayout>(R.id.secondaryLayoutContainer).removeAllViews()
            // A web page shown in the second column; on a phone this path only runs when the view
            // model sets secondaryMenu, because phone row clicks on web items navigate away
            // instead.
            if (menuItem is WebViewItem) {
                val layout = requireView().findViewById<FrameLayout>(R.id.secondaryLayoutContainer)
                addWebViewFragment(menuItem, layout)
                handleSecondaryItemLayout(menuItem)
            } else if (menuItem is NestedMenuItem) {
                val layout = requireView().findViewById<FrameLayout>(R.id.secondaryLayoutContainer)
                addMenuScrollView(layout, menuItem.nestedMenu, !viewModel.isTablet) // on tablet there are two menus so use same style
                handleSecondaryItemLayout(menuItem)
                // On a phone the nested menu replaces the whole screen, so back must first close
                // it rather than leave settings.
                if (!viewModel.isTablet) {
                    backCallback.isEnabled = true
                }
            }
        }
        // Tertiary content is added on phones too, but handleTertiaryItemLayout leaves the weights
        // unchanged there.
        viewModel.tertiaryMenu.observe(viewLifecycleOwner) { menuItem ->
            // clear the previous tertiary content before adding new if required
            requireView().findViewById<FrameLayout>(R.id.tertiaryLayoutContainer).removeAllViews()
            if (menuItem is WebViewItem) {
                val layout = requireView().findViewById<FrameLayout>(R.id.tertiaryLayoutContainer)
                addWebViewFragment(menuItem, layout)
                handleTertiaryItemLayout()
            } else if (menuItem is AttributionItem) {
                val layout = requireView().findViewById<FrameLayout>(R.id.tertiaryLayoutContainer)
                addAttributionFragment(layout)
                handleTertiaryItemLayout()
            }
        }
        // Every orientation update sets the weights again for the deepest menu currently shown.
        viewModel.isLandscape.observe(viewLifecycleOwner) {
            handleLayout()
        }
        return rootView
    }

    /**
     * Keeps the view model's orientation in step when the view is not recreated, which in turn
     * triggers the isLandscape observer.
     */
    override fun onConfigurationChanged(newConfiguration: Configuration) {
        super.onConfigurationChanged(newConfiguration)
        // This is only called when the activity handles the configuration change itself, so the
        // view survives and onCreateView does not run again.
        viewModel.setOrientation(newConfiguration.orientation)
    }

    private fun addMenuViews(
        layout: LinearLayout,
        menuItems: List<MenuItem>,
        isBlendStyleFirst: Boolean = true
    ) {
        // Alternates the row style by index: with isBlendStyleFirst true, rows 0, 1, 2 get blend,
        // contrast, blend; with false, they get contrast, blend, contrast.
        menuItems.forEachIndexed { index, menuItem ->
            // Alternate between the view styles, either for this layout or the nested fragments
            val isBlendStyle = if (index % 2 == 0) isBlendStyleFirst else !isBlendStyleFirst

            // Toggles become switches; every other item type becomes a text row with a chevron.
            if (menuItem is ToggleItem) {
                addToggleView(layout, menuItem, isBlendStyle)
            } else {
                addPlainMenuView(layout, menuItem, isBlendStyle)
            }
        }
    }

    private fun addPlainMenuView(
        layout: LinearLayout,
        menuItem: MenuItem,
        isBlendStyle: Boolean
    ) {
        val styleId = if (isBlendStyle) R.style.SettingsMenuBlendChevron else R.style.SettingsMenuContrastChevron
        TextView(context, null, 0, styleId).apply {
            text = menuItem.getLabel(this@SettingsFragment.resources)

            // The order of checks decides routing: on a tablet, web and attribution items fall
            // through to onMenuItemClick, which updates the view model so the observers fill a
            // column; on a phone they navigate to a full-screen page. Share and button items act
            // directly and never reach the view model.
            setOnClickListener {
                if (menuItem is WebViewItem && !viewModel.isTablet) {
                    displayMobileWebView(menuItem)
                } else if (menuItem is ShareItem) {
                    onShareClicked(menuItem)
                } else if (menuItem is ButtonItem) {
                    menuItem.onSelect(requireContext())
                } else if (menuItem is AttributionItem && !viewModel.isTablet) {
                    displayMobileAttributionView()
                } else {
                    viewModel.onMenuItemClick(menuItem)
                }
            }
            contentDescription = menuItem.getContentDescription(this@SettingsFragment.resources)
            layout.addView(this)
        }
    }

    /**
     * Builds a switch row plus an optional detail line below it, both styled by the same blend or
     * contrast choice.
     */
    private fun addToggleView(layout: LinearLayout, menuItem: ToggleItem, isBlendStyle: Boolean) {
        val styleId: Int
        val bgColorId: Int
        if (isBlendStyle) {
            styleId = R.style.SettingsMenuBlend
            bgColorId = R.color.colorBackground
        } else {
            styleId = R.style.SettingsMenuContrast
            bgColorId = R.color.colorSettingsContrast
        }
        // The style is applied as a theme through ContextThemeWrapper, and the background and text
        // colours are then set explicitly to match the row style.
        SwitchCompat(ContextThemeWrapper(context, styleId)).apply {
            setBackgroundResource(bgColorId)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.colorTextPrimary))
            // The checked state is read from the item when the row is built; onToggle receives the
            // switch itself.
            isChecked = menuItem.initialValue(requireContext())
            text = menuItem.getLabel(this@SettingsFragment.resources)
            setOnClickListener {
                menuItem.onToggle(requireContext(), this)
            }
            layout.addView(this)
        }
        // A blank detail string adds no extra row.
        if (menuItem.detail.isNotBlank()) {
            layout.addView(createDetailView(menuItem.detail, isBlendStyle, menuItem.menuType))
        }
    }

    /**
     * Turns HTML detail text into a TextView whose links are handled by this fragment rather than
     * by the default URL handling.
     */
    private fun createDetailView(text: String, isBlendStyle: Boolean, menuType: MenuType): View {
        val styleId = if (isBlendStyle) {
            R.style.SettingsMenuDetailBlend
        } else {
            R.style.SettingsMenuDetailContrast
        }
        return TextView(context, null, 0, styleId).apply {
            // In the legacy HTML mode block elements are separated by blank lines.
            val strBuilder = SpannableStringBuilder(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
            val spans = strBuilder.getSpans(0, strBuilder.length, URLSpan::class.java)
            if (spans.isNotEmpty()) {
                setUrlClickListener(spans, strBuilder, menuType)
            }
            setText(strBuilder)
            // LinkMovementMethod is what lets the clickable spans receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Each URLSpan is swapped for a ClickableSpan over the same range with the same flags, and the
     * original is removed so that only the custom handler fires.
     */
    private fun setUrlClickListener(
        urls: Array<URLSpan>,
        strBuilder: SpannableStringBuilder,
        menuType: MenuType
    ) {
        for (span in urls) {
            val start = strBuilder.getSpanStart(span)
            val end = strBuilder.getSpanEnd(span)
            val flags = strBuilder.getSpanFlags(span)
            val clickable = object : ClickableSpan() {
                override fun onClick(view: View) {
                    // only add fragments on tablet
                    if (viewModel.isTablet) {
                        // On a tablet, a menuType that belongs to a top-level item opens the link
                        // in the second column. Otherwise, if an open nested menu contains it, the
                        // link opens in the third column. If neither matches, nothing happens.
                        val existingItem = viewModel.menuItems.value?.firstOrNull { menuItem ->
                            menuItem.menuType == menuType
                        }
                        if (existingItem != null) {
                            addWebViewFragment(span.url, requireView().findViewById<FrameLayout>(R.id.secondaryLayoutContainer))
                            // A temporary WebViewItem makes landscape use two columns; the view
                            // model's secondaryMenu is not changed, so a later handleLayout sizes
                            // the columns from the view model's state instead.
                            handleSecondaryItemLayout(WebViewItem(menuType))
                        } else if (viewModel.secondaryMenu.value is NestedMenuItem) {
                            val currentNestedMenu = viewModel.secondaryMenu.value as NestedMenuItem
                            currentNestedMenu.findNestedMenu(menuType)?.let {
                                addWebViewFragment(span.url, requireView().findViewById<FrameLayout>(R.id.tertiaryLayoutContainer))
                                handleTertiaryItemLayout()
                            }
                        }
                    } else {
                        // On a phone every link opens as a full-screen web view, whatever the
                        // menuType.
                        displayMobileWebView(span.url)
                    }
                }
            }
            strBuilder.setSpan(clickable, start, end, flags)
            strBuilder.removeSpan(span)
        }
    }

    /**
     * Adds a ScrollView holding a vertical LinearLayout to the container and then fills it with
     * rows; the rows are added after the scroll view is attached.
     */
    private fun addMenuScrollView(layout: FrameLayout, menuItems: List<MenuItem>, isBlendStyle : Boolean = false) {
        val scrollView = ScrollView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        val linearLayout = LinearLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
        }
        scrollView.addView(linearLayout)
        layout.addView(scrollView)
        addMenuViews(linearLayout, menuItems, isBlendStyle)
    }

    /**
     * Layout for when the first menu is displayed: full screen on mobile, or the first column
     * alongside the other columns on a tablet.
     */
    private fun handleDefaultItemLayout() {
        val layoutType = if (viewModel.isTablet) {
            // A null orientation value is treated as portrait, because only an explicit true
            // selects landscape.
            if (viewModel.isLandscape.value == true) {
                LayoutType.TABLET_LANDSCAPE_THREE_COLUMNS
            } else {
                LayoutType.TABLET_PORTRAIT_PRIMARY_SECONDARY
            }
        } else {
            LayoutType.MOBILE_PORTRAIT_PRIMARY
        }
        setLayoutType(layoutType)
    }

    /**
     * Example: on a tablet in landscape, a web item gives weights 1/3 and 2/3 for two columns,
     * while a nested menu gives three equal columns; on a phone the second column fills the
     * screen.
     */
    private fun handleSecondaryItemLayout(menuItem: MenuItem) {
        val layoutType = if (viewModel.isTablet) {
            if (viewModel.isLandscape.value == true) {
                // Webviews use two columns in landscape
                if (menuItem is WebViewItem) {
                    LayoutType.TABLET_LANDSCAPE_TWO_COLUMNS
                } else {
                    LayoutType.TABLET_LANDSCAPE_THREE_COLUMNS
                }
            } else {
                LayoutType.TABLET_PORTRAIT_PRIMARY_SECONDARY
            }
        } else {
            LayoutType.MOBILE_PORTRAIT_SECONDARY
        }
        setLayoutType(layoutType)
    }

    /**
     * On a phone the weights stay as they were, so content in the tertiary container stays at
     * weight 0.
     */
    private fun handleTertiaryItemLayout() {
        // Only changes the layout on tablets
        if (viewModel.isTablet) {
            val layoutType = if (viewModel.isLandscape.value == true) {
                LayoutType.TABLET_LANDSCAPE_THREE_COLUMNS
            } else {
                LayoutType.TABLET_PORTRAIT_PRIMARY_TERTIARY
            }
            setLayoutType(layoutType)
        }
    }

    /**
     * Checks tertiary before secondary so that the deepest non-null menu decides the layout.
     */
    private fun handleLayout() {
        // apply the layout for the deepest menu currently shown
        if (viewModel.tertiaryMenu.value != null) {
            handleTertiaryItemLayout()
        } else if (viewModel.secondaryMenu.value != null) {
            handleSecondaryItemLayout(viewModel.secondaryMenu.value!!)
        } else {
            handleDefaultItemLayout()
        }
    }

    /**
     * Sets the layout weights according to the layout type specified.
     *
     * @param type is one of the possible layout options
     */
    private fun setLayoutType(type: LayoutType) {
        // In every case the weights add up to 1, for example 0.4 + 0.6 in tablet portrait or
        // 0.33333334 + 0.6666667 for two landscape columns; a weight of 0 gives a container no
        // share of the space.
        when (type) {
            LayoutType.MOBILE_PORTRAIT_PRIMARY -> {
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.primaryLayoutContainer), 1.0f)
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.secondaryLayoutContainer), 0f)
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.tertiaryLayoutContainer), 0f)
            }
            LayoutType.MOBILE_PORTRAIT_SECONDARY -> {
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.primaryLayoutContainer), 0.0f)
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.secondaryLayoutContainer), 1.0f)
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.tertiaryLayoutContainer), 0f)
            }
            LayoutType.TABLET_PORTRAIT_PRIMARY_SECONDARY -> {
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.primaryLayoutContainer), 0.4f)
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.secondaryLayoutContainer), 0.6f)
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.tertiaryLayoutContainer), 0f)
            }
            LayoutType.TABLET_PORTRAIT_PRIMARY_TERTIARY -> {
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.primaryLayoutContainer), 0.4f)
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.secondaryLayoutContainer), 0f)
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.tertiaryLayoutContainer), 0.6f)
            }
            LayoutType.TABLET_LANDSCAPE_TWO_COLUMNS -> {
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.primaryLayoutContainer), 0.33333334f)
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.secondaryLayoutContainer), 0.6666667f)
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.tertiaryLayoutContainer), 0f)
            }
            LayoutType.TABLET_LANDSCAPE_THREE_COLUMNS -> {
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.primaryLayoutContainer), 0.33333334f)
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.secondaryLayoutContainer), 0.33333334f)
                setLinearLayoutWeight(requireView().findViewById<FrameLayout>(R.id.tertiaryLayoutContainer), 0.33333334f)
            }
        }
    }
    /**
     * Resolves the item's URL from resources and navigates to the full-screen page for it.
     */
    private fun displayMobileWebView(item: WebViewItem) {
        displayMobileWebView(item.getUrl(resources))
    }

    private fun displayMobileWebView(url: String) {
        // The URL travels as a navigation argument; navigatePage also receives the destination id
        // of the web view page.
        val action = SettingsFragmentDirections.actionSettingsFragmentToWebViewFragment(url)
        findNavController().navigatePage(action, R.id.webViewFragment)
    }

    /**
     * Resolves the item's URL from resources and loads it into the given column.
     */
    private fun addWebViewFragment(item: WebViewItem, layout: FrameLayout) {
        addWebViewFragment(item.getUrl(resources), layout)
    }

    /**
     * Replacing by the container's id means a new page swaps out any fragment already in that
     * column; commit only schedules the transaction.
     */
    private fun addWebViewFragment(url: String, layout: FrameLayout) {
        val webFragment = WebViewFragment()
        val bundle = Bundle().apply {
            // These argument keys are read by WebViewFragment; header padding is removed because
            // the page sits inside a column here.
            putString("url", url)
            putBoolean("removeHeaderPadding", true)
        }
        webFragment.arguments = bundle
        childFragmentManager
            .beginTransaction()
            .replace(layout.id, webFragment)
            .commit()
    }

    /**
     * Phone-only path: attributions open as a separate navigation destination instead of a column.
     */
    private fun displayMobileAttributionView() {
        findNavController().navigatePage(SettingsFragmentDirections.actionSettingsFragmentToAttributionsFragment(), R.id.attributionsFragment)
    }

    /**
     * The item is not read; sharing always goes through AppUtils.shareApp with the current
     * context.
     */
    private fun onShareClicked(item: ShareItem) {
        AppUtils.shareApp(requireContext())
    }

    /**
     * Tablet path: the attributions fragment replaces whatever child fragment is in the given
     * column.
     */
    private fun addAttributionFragment(layout: FrameLayout) {
        val attributionFragment = AttributionsFragment()
        childFragmentManager
            .beginTransaction()
            .replace(layout.id, attributionFragment)
            .commit()
    }
}
