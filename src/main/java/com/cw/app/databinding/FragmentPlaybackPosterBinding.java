/*
 * Holds typed references to three views of the fragment_playback_poster layout, the continue and
 * restart buttons and a progress indicator, along with the PosterViewModel bound to them. Static
 * factories either inflate that layout or attach to a view already inflated from it. Every factory
 * ends in ViewDataBinding, which returns the layout's concrete binding. The ones without a
 * component argument use DataBindingUtil's default component.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cw.app.R;
import com.cw.app.ui.playback.PosterViewModel;

public abstract class FragmentPlaybackPosterBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout continueButton;

  @NonNull
  public final LinearLayout restartButton;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View videoProgressIndicator;

  /**
   * Written by the concrete setViewModel; getViewModel returns it as last set, or null before any
   * call.
   */
  @Bindable
  protected PosterViewModel mViewModel;

  protected FragmentPlaybackPosterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout continueButton, LinearLayout restartButton, View videoProgressIndicator) {
    // _localFieldCount tells the base class how many observable slots the concrete binding
    // watches; the three views are then fixed for the binding's life.
    super(_bindingComponent, _root, _localFieldCount);
    this.continueButton = continueButton;
    this.restartButton = restartButton;
    this.videoProgressIndicator = videoProgressIndicator;
  }

  /**
   * Declared here so callers can supply the model without knowing the concrete class; null is
   * accepted.
   */
  public abstract void setViewModel(@Nullable PosterViewModel viewModel);

  @Nullable
  public PosterViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPlaybackPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlaybackPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether root becomes the parent or only supplies layout params.
    return ViewDataBinding.<FragmentPlaybackPosterBinding>inflateInternal(inflater, R.layout.fragment_playback_poster, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlaybackPosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlaybackPosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<FragmentPlaybackPosterBinding>inflateInternal(inflater, R.layout.fragment_playback_poster, null, false, component);
  }

  @NonNull
  public static FragmentPlaybackPosterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlaybackPosterBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view inflated from fragment_playback_poster, because the result is cast to
    // this binding type.
    return (FragmentPlaybackPosterBinding)bind(component, view, R.layout.fragment_playback_poster);
  }
}
