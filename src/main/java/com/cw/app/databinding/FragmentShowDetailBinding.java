/*
 * Abstract data binding for the show detail screen. It holds references to three views and to the
 * bindable ShowDetailViewModel. Its static inflate and bind overloads route through
 * ViewDataBinding with the fragment_show_detail layout and return the concrete binding for that
 * layout. Overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cw.app.R;
import com.cw.app.ui.detail.ShowDetailViewModel;

public abstract class FragmentShowDetailBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout seasonFragmentContainer;

  @NonNull
  public final RecyclerView showDetailMainPanelPlaceholder;

  @NonNull
  public final FrameLayout showDetailRightPanelPlaceholder;

  @Bindable
  protected ShowDetailViewModel mViewModel;

  /**
   * _localFieldCount tells the base class how many observed fields the concrete binding tracks.
   */
  protected FragmentShowDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout seasonFragmentContainer, RecyclerView showDetailMainPanelPlaceholder,
      FrameLayout showDetailRightPanelPlaceholder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seasonFragmentContainer = seasonFragmentContainer;
    this.showDetailMainPanelPlaceholder = showDetailMainPanelPlaceholder;
    this.showDetailRightPanelPlaceholder = showDetailRightPanelPlaceholder;
  }

  public abstract void setViewModel(@Nullable ShowDetailViewModel viewModel);

  /**
   * Returns whatever the implementation last stored in mViewModel, possibly null.
   */
  @Nullable
  public ShowDetailViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentShowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentShowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_show_detail and returns the binding created for that
    // layout, cast to this type.
    return ViewDataBinding.<FragmentShowDetailBinding>inflateInternal(inflater, R.layout.fragment_show_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentShowDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentShowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent and not attached, so the caller has to add it to a
    // container.
    return ViewDataBinding.<FragmentShowDetailBinding>inflateInternal(inflater, R.layout.fragment_show_detail, null, false, component);
  }

  @NonNull
  public static FragmentShowDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentShowDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed along with the view, and the cast assumes the view came from
    // fragment_show_detail.
    return (FragmentShowDetailBinding)bind(component, view, R.layout.fragment_show_detail);
  }
}
