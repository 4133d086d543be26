/*
 * Holds a typed reference to the single CWSpinner in the season filter spinner layout together
 * with the bound SeasonViewModel, and provides factories that inflate or bind that layout. Each
 * overload without a component argument passes DataBindingUtil's default component to its
 * counterpart, and every path hands the season_filter_spinner_view resource to ViewDataBinding.
 * setViewModel is abstract, so the subclass decides how a new view model marks the spinner for
 * refresh, while getViewModel only returns the stored field.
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

import com.cw.app.R;
import com.cw.app.ui.common.CWSpinner;
import com.cw.app.ui.season.SeasonViewModel;

public abstract class SeasonFilterSpinnerViewBinding extends ViewDataBinding {
  @NonNull
  public final CWSpinner seasonFilterSpinner;

  /**
   * Stays null until setViewModel runs; the subclass treats a null view model as selected index 0.
   */
  @Bindable
  protected SeasonViewModel mViewModel;

  protected SeasonFilterSpinnerViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CWSpinner seasonFilterSpinner) {
    // The subclass passes 1 here, for its single LiveData registration of the selected season
    // index.
    super(_bindingComponent, _root, _localFieldCount);
    this.seasonFilterSpinner = seasonFilterSpinner;
  }

  public abstract void setViewModel(@Nullable SeasonViewModel viewModel);

  @Nullable
  public SeasonViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SeasonFilterSpinnerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SeasonFilterSpinnerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return (SeasonFilterSpinnerViewBinding)ViewDataBinding.<SeasonFilterSpinnerViewBinding>inflateInternal(inflater, R.layout.season_filter_spinner_view, root, attachToRoot, component);
  }

  @NonNull
  public static SeasonFilterSpinnerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SeasonFilterSpinnerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached view without parent layout parameters.
    return (SeasonFilterSpinnerViewBinding)ViewDataBinding.<SeasonFilterSpinnerViewBinding>inflateInternal(inflater, R.layout.season_filter_spinner_view, null, false, component);
  }

  public static SeasonFilterSpinnerViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  public static SeasonFilterSpinnerViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from season_filter_spinner_view and finds its binding by that layout
    // id.
    return (SeasonFilterSpinnerViewBinding)bind(component, view, R.layout.season_filter_spinner_view);
  }
}
