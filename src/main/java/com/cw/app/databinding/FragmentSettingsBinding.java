/*
 * Base binding type for the settings layout. It exposes the three panel containers, the debug
 * placeholder and the version text as final fields, and offers static ways to get an instance.
 * Every inflate overload ends in inflateInternal with R.layout.fragment_settings, and bind ends in
 * the base bind with the same layout id. Overloads without a component fill in DataBindingUtil's
 * default one. A concrete subclass supplies the views through the protected constructor.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cw.app.R;

/**
 * Data binding for fragment_settings: the three menu panels, the debug placeholder and the version
 * label. It has no bound variables.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout primaryLayoutContainer;

  @NonNull
  public final FrameLayout secondaryLayoutContainer;

  @NonNull
  public final FrameLayout settingsDebugPlaceholder;

  @NonNull
  public final TextView settingsVersion;

  @NonNull
  public final FrameLayout tertiaryLayoutContainer;

  /**
   * Subclasses pass views already found in the inflated layout; _localFieldCount goes to the base
   * class unchanged.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout primaryLayoutContainer, FrameLayout secondaryLayoutContainer,
      FrameLayout settingsDebugPlaceholder, TextView settingsVersion,
      FrameLayout tertiaryLayoutContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryLayoutContainer = primaryLayoutContainer;
    this.secondaryLayoutContainer = secondaryLayoutContainer;
    this.settingsDebugPlaceholder = settingsDebugPlaceholder;
    this.settingsVersion = settingsVersion;
    this.tertiaryLayoutContainer = tertiaryLayoutContainer;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root is used for layout params; when attachToRoot is true, the inflated layout is also added
    // to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root gets no layout params from a ViewGroup and is left unattached, so
    // the caller must add binding's root itself.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base bind building the binding for the fragment_settings layout id
    // passed to it.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
