/*
 * Abstract data-binding base for the continue-watching header layout, exposing a ContinueViewModel
 * variable. Every inflate and bind overload passes the layout ID to ViewDataBinding's inflate or
 * bind, and the overloads without a component use DataBindingUtil's default component. A concrete
 * subclass implements setViewModel, which stores the model in mViewModel for getViewModel to
 * return.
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
import com.cw.app.ui.continuing.ContinueViewModel;

public abstract class ContinueWatchingHeaderViewBinding extends ViewDataBinding {
  @Bindable
  protected ContinueViewModel mViewModel;

  protected ContinueWatchingHeaderViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(@Nullable ContinueViewModel viewModel);

  @Nullable
  public ContinueViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ContinueWatchingHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContinueWatchingHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the header layout and binds it in one step, optionally attaching it to root.
    return ViewDataBinding.<ContinueWatchingHeaderViewBinding>inflateInternal(inflater, R.layout.continue_watching_header_view, root, attachToRoot, component);
  }

  @NonNull
  public static ContinueWatchingHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContinueWatchingHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ContinueWatchingHeaderViewBinding>inflateInternal(inflater, R.layout.continue_watching_header_view, null, false, component);
  }

  @NonNull
  public static ContinueWatchingHeaderViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContinueWatchingHeaderViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that has already been inflated, and casts the result to this binding type.
    return (ContinueWatchingHeaderViewBinding)bind(component, view, R.layout.continue_watching_header_view);
  }
}
