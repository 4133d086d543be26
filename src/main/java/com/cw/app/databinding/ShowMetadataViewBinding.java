/*
 * Holds typed references to the five views of the show metadata layout (the read more or less
 * button and its container, the description, the season number and the title) together with the
 * bound ShowDetailViewModel, and provides factories that inflate or bind the layout. Each overload
 * without a component argument passes DataBindingUtil's default component to its counterpart, and
 * every path hands the show_metadata_view resource to ViewDataBinding. setViewModel is abstract,
 * so the subclass decides how a new view model marks these views for refresh, while getViewModel
 * only returns the stored field.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cw.app.R;
import com.cw.app.ui.detail.ShowDetailViewModel;

public abstract class ShowMetadataViewBinding extends ViewDataBinding {
  @NonNull
  public final Button readMoreOrLessButton;

  @NonNull
  public final ConstraintLayout readMoreOrLessLayout;

  @NonNull
  public final TextView showDetailDescription;

  @NonNull
  public final TextView showDetailSeasonNumber;

  @NonNull
  public final TextView showDetailTitle;

  /**
   * Stays null until setViewModel is called, so callers of getViewModel must handle null.
   */
  @Bindable
  protected ShowDetailViewModel mViewModel;

  protected ShowMetadataViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button readMoreOrLessButton, ConstraintLayout readMoreOrLessLayout,
      TextView showDetailDescription, TextView showDetailSeasonNumber, TextView showDetailTitle) {
    // The local field count tells the base class how many observable fields the subclass can
    // register.
    super(_bindingComponent, _root, _localFieldCount);
    this.readMoreOrLessButton = readMoreOrLessButton;
    this.readMoreOrLessLayout = readMoreOrLessLayout;
    this.showDetailDescription = showDetailDescription;
    this.showDetailSeasonNumber = showDetailSeasonNumber;
    this.showDetailTitle = showDetailTitle;
  }

  /**
   * The implementation stores the model in mViewModel and is expected to schedule a rebind.
   */
  public abstract void setViewModel(@Nullable ShowDetailViewModel viewModel);

  @Nullable
  public ShowDetailViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ShowMetadataViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ShowMetadataViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return (ShowMetadataViewBinding)ViewDataBinding.<ShowMetadataViewBinding>inflateInternal(inflater, R.layout.show_metadata_view, root, attachToRoot, component);
  }

  @NonNull
  public static ShowMetadataViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ShowMetadataViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached view without parent layout parameters.
    return (ShowMetadataViewBinding)ViewDataBinding.<ShowMetadataViewBinding>inflateInternal(inflater, R.layout.show_metadata_view, null, false, component);
  }

  public static ShowMetadataViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  public static ShowMetadataViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from show_metadata_view and finds its binding by that layout id.
    return (ShowMetadataViewBinding)bind(component, view, R.layout.show_metadata_view);
  }
}
