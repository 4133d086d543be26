/*
 * Gives typed access to activity_main's views and to its AppViewModel variable. All the static
 * inflate and bind methods end in ViewDataBinding's inflateInternal or bind with
 * R.layout.activity_main, which returns the concrete binding. The overloads without a component
 * pass DataBindingUtil's default one. The view fields are final and set once in the constructor,
 * so they point at the same views for the binding's whole lifetime.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.cw.app.R;
import com.cw.app.ui.common.AppViewModel;
import com.cw.app.ui.common.CWHeaderView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Data binding for activity_main: the header, the navigation host, the bottom navigation and the
 * splash overlay, bound to the AppViewModel by the concrete subclass.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final BottomNavigationView bottomNavView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CWHeaderView headerView;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final FrameLayout splashOverlay;

  @Bindable
  protected AppViewModel mViewModel;

  /**
   * _localFieldCount sizes the base class's table of observed fields; the view references arrive
   * already found in the inflated tree.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView bottomNavView, ConstraintLayout container, CWHeaderView headerView,
      FragmentContainerView navHostFragment, FrameLayout splashOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavView = bottomNavView;
    this.container = container;
    this.headerView = headerView;
    this.navHostFragment = navHostFragment;
    this.splashOverlay = splashOverlay;
  }

  public abstract void setViewModel(@Nullable AppViewModel viewModel);

  @Nullable
  public AppViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, so the caller does not have to name one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout params and the caller adds the root
    // view itself.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the layout params on the root element in the XML are not applied by
    // this inflate.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Binding an existing view goes through the data binder mapper. With DataBinderMapperImpl, the
    // view's tag must be layout/activity_main_0 or the call throws. The cast relies on the mapper
    // returning a subclass of ActivityMainBinding.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
