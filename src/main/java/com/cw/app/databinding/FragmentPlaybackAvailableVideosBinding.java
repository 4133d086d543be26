/*
 * Declares the typed handle for the available-videos layout: a RecyclerView reference plus a
 * bindable AvailableVideosViewModel slot. Every static inflate and bind overload passes
 * R.layout.fragment_playback_available_videos to the data-binding library. The overloads without a
 * component fetch the default component first and then delegate to the deprecated component-taking
 * forms. Subclasses must implement setViewModel, while getViewModel only returns the stored field.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cw.app.R;
import com.cw.app.ui.playback.AvailableVideosViewModel;

public abstract class FragmentPlaybackAvailableVideosBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView availableVideoList;

  /**
   * Kept here so that getViewModel works for any subclass; the subclass's setViewModel decides how
   * this field is written.
   */
  @Bindable
  protected AvailableVideosViewModel mViewModel;

  protected FragmentPlaybackAvailableVideosBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView availableVideoList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.availableVideoList = availableVideoList;
  }

  public abstract void setViewModel(@Nullable AvailableVideosViewModel viewModel);

  @Nullable
  public AvailableVideosViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPlaybackAvailableVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlaybackAvailableVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are forwarded unchanged, so whether the view is attached is left to
    // the library call.
    return ViewDataBinding.<FragmentPlaybackAvailableVideosBinding>inflateInternal(inflater, R.layout.fragment_playback_available_videos, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlaybackAvailableVideosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlaybackAvailableVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with a null parent.
    return ViewDataBinding.<FragmentPlaybackAvailableVideosBinding>inflateInternal(inflater, R.layout.fragment_playback_available_videos, null, false, component);
  }

  public static FragmentPlaybackAvailableVideosBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlaybackAvailableVideosBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast, so the view must have been inflated from the available-videos layout.
    return (FragmentPlaybackAvailableVideosBinding)bind(component, view, R.layout.fragment_playback_available_videos);
  }
}
