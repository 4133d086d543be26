/*
 * Inflates two layouts through the data binding library under Robolectric. For each, it checks
 * that the binding is the generated Impl class and that its view fields are the very views found
 * by id under its root. The inflater carries the app theme so that themed attributes in the
 * layouts resolve.
 */
package com.cw.app.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.cw.app.R
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataBindingLayoutTest {
    private val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    @Test
    fun layoutsBindToTheirImplWithTheViewsInPlace() {
        val settings: FragmentSettingsBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, null, false)
        assertTrue(settings is FragmentSettingsBindingImpl)
        assertSame(settings.root.findViewById(R.id.settingsVersion), settings.settingsVersion)
        assertSame(settings.root.findViewById(R.id.settingsDebugPlaceholder), settings.settingsDebugPlaceholder)
        assertSame(settings.root.findViewById(R.id.tertiaryLayoutContainer), settings.tertiaryLayoutContainer)
        // getBinding on the root must hand back the same binding object, which is how code that
        // holds only the view reaches its binding.
        assertSame(settings, DataBindingUtil.getBinding<ViewDataBinding>(settings.root))

        // A view inflated without data binding is bound through its root tag, as PlayerView binds
        // its controls.
        val view = inflater.inflate(R.layout.fragment_attributions, null)
        // The !! turns a null from bind into a test failure rather than a later cast error.
        val attributions = DataBindingUtil.bind<FragmentAttributionsBinding>(view)!!
        assertTrue(attributions is FragmentAttributionsBindingImpl)
        assertSame(view.findViewById(R.id.attributionsList), attributions.attributionsList)
        assertSame(view.findViewById(R.id.attributionsTitle), attributions.attributionsTitle)
    }
}
