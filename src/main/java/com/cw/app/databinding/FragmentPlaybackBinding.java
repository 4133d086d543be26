/*
 * Declares the typed handle for the playback screen layout: eight view references plus a bindable
 * PlaybackViewModel. The views are the player, its overlay and right-panel placeholders, a detail
 * ScrollView, a portrait list, a season container and a spacer. The constructor only stores views
 * that a subclass passes in after mapping the layout. Every static inflate and bind overload
 * passes R.layout.fragment_playback to the data-binding library, and the overloads without a
 * component fetch the default one before delegating. setViewModel is abstract, so how a new model
 * reaches the views is decided by the implementation.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cw.app.R;
import com.cw.app.ui.common.AspectRatioConstraintLayout;
import com.cw.app.ui.playback.PlaybackViewModel;
import com.cw.app.ui.playback.PlayerView;

public abstract class FragmentPlaybackBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView playerDetailLayout;

  @NonNull
  public final AspectRatioConstraintLayout playerLayout;

  @NonNull
  public final FrameLayout playerOverlayPlaceholder;

  @NonNull
  public final FrameLayout playerRightPanelPlaceholder;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final RecyclerView portraitRecyclerView;

  @NonNull
  public final FrameLayout seasonFragmentContainer;

  @NonNull
  public final View spacer;

  /**
   * Read back by getViewModel; subclasses write it in setViewModel.
   */
  @Bindable
  protected PlaybackViewModel mViewModel;

  protected FragmentPlaybackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView playerDetailLayout, AspectRatioConstraintLayout playerLayout,
      FrameLayout playerOverlayPlaceholder, FrameLayout playerRightPanelPlaceholder,
      PlayerView playerView, RecyclerView portraitRecyclerView,
      FrameLayout seasonFragmentContainer, View spacer) {
    // _localFieldCount is the number of observable slots the subclass tracks, and it reaches the
    // base class before any view field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.playerDetailLayout = playerDetailLayout;
    this.playerLayout = playerLayout;
    this.playerOverlayPlaceholder = playerOverlayPlaceholder;
    this.playerRightPanelPlaceholder = playerRightPanelPlaceholder;
    this.playerView = playerView;
    this.portraitRecyclerView = portraitRecyclerView;
    this.seasonFragmentContainer = seasonFragmentContainer;
    this.spacer = spacer;
  }

  public abstract void setViewModel(@Nullable PlaybackViewModel viewModel);

  @Nullable
  public PlaybackViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root and attachToRoot are forwarded unchanged to the component-taking overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPlaybackBinding>inflateInternal(inflater, R.layout.fragment_playback, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with a null parent.
    return ViewDataBinding.<FragmentPlaybackBinding>inflateInternal(inflater, R.layout.fragment_playback, null, false, component);
  }

  public static FragmentPlaybackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlaybackBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_playback; a view from another layout
    // yields a different binding type and the cast fails.
    return (FragmentPlaybackBinding)bind(component, view, R.layout.fragment_playback);
  }
}
