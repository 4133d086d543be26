/*
 * Binds the search_header_view layout to a single input, a SearchViewModel, whose setter a
 * subclass must implement so changes reach the views. Its factories inflate the layout or bind an
 * existing view through the library's inflateInternal and bind helpers. Overloads without a
 * component argument use DataBindingUtil's default component. No view fields are exposed, so
 * callers work with this binding only through the view model.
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
import com.cw.app.ui.search.SearchViewModel;

public abstract class SearchHeaderViewBinding extends ViewDataBinding {
  /**
   * Stays null until setViewModel runs, and getViewModel returns it unchanged.
   */
  @Bindable
  protected SearchViewModel mViewModel;

  /**
   * The subclass decides the observable slot count and passes it through to the library.
   */
  protected SearchHeaderViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable SearchViewModel viewModel);

  @Nullable
  public SearchViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SearchHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root as its child.
    return ViewDataBinding.<SearchHeaderViewBinding>inflateInternal(inflater, R.layout.search_header_view, root, attachToRoot, component);
  }

  @NonNull
  public static SearchHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false create the view unattached.
    return ViewDataBinding.<SearchHeaderViewBinding>inflateInternal(inflater, R.layout.search_header_view, null, false, component);
  }

  @NonNull
  public static SearchHeaderViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchHeaderViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from search_header_view.
    return (SearchHeaderViewBinding)bind(component, view, R.layout.search_header_view);
  }
}
