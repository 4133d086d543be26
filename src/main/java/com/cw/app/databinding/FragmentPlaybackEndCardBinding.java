/*
 * Holds typed references to the views of the fragment_playback_end_card layout and to the
 * EndCardViewModel that drives them, and offers static factories that either inflate that layout
 * or attach to a view already inflated from it. Every factory ends in the ViewDataBinding
 * machinery, which returns the concrete binding for the layout. Callers then hand over a model
 * through setViewModel and reach views through the public final fields. The factories without a
 * component argument use DataBindingUtil's default component.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cw.app.R;
import com.cw.app.ui.playback.EndCardViewModel;

public abstract class FragmentPlaybackEndCardBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout endCardBottom;

  @NonNull
  public final TextView endCardCountdown;

  @NonNull
  public final FrameLayout endCardMiniContainer;

  @NonNull
  public final ImageButton endCardPlayNext;

  @NonNull
  public final RecyclerView endCardRecommendedVideos;

  @NonNull
  public final TextView endCardSeriesName;

  @NonNull
  public final TextView endCardSubtitle;

  @NonNull
  public final Button endCardTap;

  @NonNull
  public final FrameLayout endCardTopSeparator;

  /**
   * Written by the concrete setViewModel; getViewModel returns whatever was last set, or null
   * before any call.
   */
  @Bindable
  protected EndCardViewModel mViewModel;

  /**
   * Each view is assigned once here, so every field points at the same view for the binding's
   * whole life; _localFieldCount tells the base class how many observable slots the concrete
   * binding will watch.
   */
  protected FragmentPlaybackEndCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout endCardBottom, TextView endCardCountdown, FrameLayout endCardMiniContainer,
      ImageButton endCardPlayNext, RecyclerView endCardRecommendedVideos, TextView endCardSeriesName,
      TextView endCardSubtitle, Button endCardTap, FrameLayout endCardTopSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.endCardBottom = endCardBottom;
    this.endCardCountdown = endCardCountdown;
    this.endCardMiniContainer = endCardMiniContainer;
    this.endCardPlayNext = endCardPlayNext;
    this.endCardRecommendedVideos = endCardRecommendedVideos;
    this.endCardSeriesName = endCardSeriesName;
    this.endCardSubtitle = endCardSubtitle;
    this.endCardTap = endCardTap;
    this.endCardTopSeparator = endCardTopSeparator;
  }

  /**
   * The concrete binding stores the model, marks it changed and schedules a rebind; null is
   * accepted and feeds empty values into the views on the next pass.
   */
  public abstract void setViewModel(@Nullable EndCardViewModel viewModel);

  @Nullable
  public EndCardViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPlaybackEndCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * attachToRoot decides whether root becomes the parent or only supplies layout params for the
   * inflated root view.
   */
  @NonNull
  @Deprecated
  public static FragmentPlaybackEndCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPlaybackEndCardBinding>inflateInternal(inflater, R.layout.fragment_playback_end_card, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlaybackEndCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view to a
   * container itself.
   */
  @NonNull
  @Deprecated
  public static FragmentPlaybackEndCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPlaybackEndCardBinding>inflateInternal(inflater, R.layout.fragment_playback_end_card, null, false, component);
  }

  @NonNull
  public static FragmentPlaybackEndCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Works only on a view inflated from this same layout, because the result of
   * ViewDataBinding.bind is cast to this binding type.
   */
  @Deprecated
  public static FragmentPlaybackEndCardBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPlaybackEndCardBinding)bind(component, view, R.layout.fragment_playback_end_card);
  }
}
