/*
 * Declares the binding for the player control layout: fourteen view references taken from the
 * layout, plus a PlaybackViewModel and an AppViewModel as bindable variables. The setters for the
 * two variables are abstract, and the getters return the protected fields. All static inflate
 * overloads reach ViewDataBinding.inflateInternal with R.layout.exo_player_control_view, and both
 * bind overloads reach ViewDataBinding's bind with the same id. The overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent().
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.mediarouter.app.MediaRouteButton;

import com.cw.app.R;
import com.cw.app.ui.common.AppViewModel;
import com.cw.app.ui.playback.PlaybackViewModel;
import com.cw.app.ui.playback.PlayerControlButton;
import com.google.android.exoplayer2.ui.DefaultTimeBar;

public abstract class ExoPlayerControlViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final PlayerControlButton exoFfwd;

  @NonNull
  public final PlayerControlButton exoPause;

  @NonNull
  public final PlayerControlButton exoPlay;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final PlayerControlButton exoRew;

  @NonNull
  public final ImageButton fullscreenButton;

  @NonNull
  public final MediaRouteButton mediaRouteButton;

  @NonNull
  public final ImageButton playerClosedCaptionButton;

  @NonNull
  public final ConstraintLayout playerControlBarContainer;

  @NonNull
  public final ConstraintLayout playerControlViewRoot;

  @NonNull
  public final FrameLayout playerPlayPauseContainer;

  @NonNull
  public final LinearLayout progressControlContainer;

  @Bindable
  protected PlaybackViewModel mViewModel;

  @Bindable
  protected AppViewModel mAppViewModel;

  /**
   * Receives views already found by the caller, plus _localFieldCount, the number of observable
   * fields the binding tracks, which goes to ViewDataBinding.
   */
  protected ExoPlayerControlViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView exoDuration, PlayerControlButton exoFfwd, PlayerControlButton exoPause,
      PlayerControlButton exoPlay, TextView exoPosition, DefaultTimeBar exoProgress,
      PlayerControlButton exoRew, ImageButton fullscreenButton, MediaRouteButton mediaRouteButton,
      ImageButton playerClosedCaptionButton, ConstraintLayout playerControlBarContainer,
      ConstraintLayout playerControlViewRoot, FrameLayout playerPlayPauseContainer,
      LinearLayout progressControlContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exoDuration = exoDuration;
    this.exoFfwd = exoFfwd;
    this.exoPause = exoPause;
    this.exoPlay = exoPlay;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.exoRew = exoRew;
    this.fullscreenButton = fullscreenButton;
    this.mediaRouteButton = mediaRouteButton;
    this.playerClosedCaptionButton = playerClosedCaptionButton;
    this.playerControlBarContainer = playerControlBarContainer;
    this.playerControlViewRoot = playerControlViewRoot;
    this.playerPlayPauseContainer = playerPlayPauseContainer;
    this.progressControlContainer = progressControlContainer;
  }

  public abstract void setViewModel(@Nullable PlaybackViewModel viewModel);

  /**
   * Returns null until something assigns mViewModel, since nothing in this class sets it.
   */
  @Nullable
  public PlaybackViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setAppViewModel(@Nullable AppViewModel appViewModel);

  @Nullable
  public AppViewModel getAppViewModel() {
    return mAppViewModel;
  }

  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component set through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root, adds it there when attachToRoot is true, and
    // returns the binding created for this layout id.
    return ViewDataBinding.<ExoPlayerControlViewBinding>inflateInternal(inflater, R.layout.exo_player_control_view, root, attachToRoot, component);
  }

  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given: the view is inflated detached, with attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ExoPlayerControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ExoPlayerControlViewBinding>inflateInternal(inflater, R.layout.exo_player_control_view, null, false, component);
  }

  public static ExoPlayerControlViewBinding bind(@NonNull View view) {
    // Wraps an already inflated view, which must come from exo_player_control_view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ExoPlayerControlViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind is cast to this type, and the layout id tells it which
    // binding to create for the view.
    return (ExoPlayerControlViewBinding)bind(component, view, R.layout.exo_player_control_view);
  }
}
