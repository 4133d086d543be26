/*
 * Holds typed references to the three child views of the season filter button layout (an arrow
 * image, a label text and an underline view) together with the bound SeasonViewModel, and offers
 * static factories that inflate or bind that layout. Each overload without a component argument
 * passes DataBindingUtil's default component to its counterpart, which hands the
 * season_filter_button_view layout resource to ViewDataBinding to build the concrete binding. The
 * view model is pushed in through the abstract setViewModel, so the subclass decides which views
 * must refresh, while getViewModel only returns the stored field.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cw.app.R;
import com.cw.app.ui.season.SeasonViewModel;

public abstract class SeasonFilterButtonViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView seasonFilterArrow;

  @NonNull
  public final TextView seasonFilterButton;

  @NonNull
  public final View seasonFilterUnderline;

  /**
   * Stays null until setViewModel is called, so callers of getViewModel must handle null.
   */
  @Bindable
  protected SeasonViewModel mViewModel;

  protected SeasonFilterButtonViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView seasonFilterArrow, TextView seasonFilterButton, View seasonFilterUnderline) {
    // The local field count tells the base class how many observable fields the subclass can
    // register; the subclass passes 2, one for each LiveData it watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.seasonFilterArrow = seasonFilterArrow;
    this.seasonFilterButton = seasonFilterButton;
    this.seasonFilterUnderline = seasonFilterUnderline;
  }

  public abstract void setViewModel(@Nullable SeasonViewModel viewModel);

  @Nullable
  public SeasonViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SeasonFilterButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SeasonFilterButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return (SeasonFilterButtonViewBinding)ViewDataBinding.<SeasonFilterButtonViewBinding>inflateInternal(inflater, R.layout.season_filter_button_view, root, attachToRoot, component);
  }

  @NonNull
  public static SeasonFilterButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SeasonFilterButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned view is detached and carries no parent layout
    // parameters.
    return (SeasonFilterButtonViewBinding)ViewDataBinding.<SeasonFilterButtonViewBinding>inflateInternal(inflater, R.layout.season_filter_button_view, null, false, component);
  }

  public static SeasonFilterButtonViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  public static SeasonFilterButtonViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Works on a view that was already inflated from season_filter_button_view and finds its
    // binding by that layout id.
    return (SeasonFilterButtonViewBinding)bind(component, view, R.layout.season_filter_button_view);
  }
}
