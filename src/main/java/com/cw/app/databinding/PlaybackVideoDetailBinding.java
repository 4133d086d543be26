/*
 * Binds the playback video detail layout to two inputs, a PlaybackViewModel and a background
 * colour int, and exposes the layout's root LinearLayout as playerDetail. The setters for both
 * inputs are abstract, so a subclass must implement them and push changes into the views. Every
 * static factory ends in the library's inflateInternal or bind call with the playback_video_detail
 * layout id. The overloads without a component argument pass DataBindingUtil's default component.
 * A caller either inflates the layout fresh or binds a view that already holds it, then sets the
 * view model and colour.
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
import com.cw.app.ui.playback.PlaybackViewModel;

public abstract class PlaybackVideoDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout playerDetail;

  /**
   * Only the subclass setter writes this, so getViewModel returns null until setViewModel has been
   * called.
   */
  @Bindable
  protected PlaybackViewModel mViewModel;

  /**
   * Stays 0 until setBackgroundColor runs, and getBackgroundColor returns it unchanged.
   */
  @Bindable
  protected int mBackgroundColor;

  /**
   * _localFieldCount tells the library how many observable slots to track for this binding, and
   * playerDetail is the layout's root view.
   */
  protected PlaybackVideoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout playerDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playerDetail = playerDetail;
  }

  public abstract void setViewModel(@Nullable PlaybackViewModel viewModel);

  @Nullable
  public PlaybackViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setBackgroundColor(int backgroundColor);

  public int getBackgroundColor() {
    return mBackgroundColor;
  }

  @NonNull
  public static PlaybackVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated layout is added to root as its child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PlaybackVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PlaybackVideoDetailBinding>inflateInternal(inflater, R.layout.playback_video_detail, root, attachToRoot, component);
  }

  @NonNull
  public static PlaybackVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PlaybackVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false create the view unattached, with no layout params from a parent.
    return ViewDataBinding.<PlaybackVideoDetailBinding>inflateInternal(inflater, R.layout.playback_video_detail, null, false, component);
  }

  @NonNull
  public static PlaybackVideoDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PlaybackVideoDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from playback_video_detail, because the
    // library picks the binding class from that layout id.
    return (PlaybackVideoDetailBinding)bind(component, view, R.layout.playback_video_detail);
  }
}
