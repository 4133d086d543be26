/*
 * Exposes the list and title views of the attributions layout and provides static factories that
 * inflate or bind that layout through ViewDataBinding. The plain overloads forward to the
 * deprecated ones with DataBindingUtil's default component, so every path ends in inflateInternal
 * or bind with R.layout.fragment_attributions.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cw.app.R;

public abstract class FragmentAttributionsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView attributionsList;

  @NonNull
  public final TextView attributionsTitle;

  /**
   * _localFieldCount is handed straight to ViewDataBinding together with the root.
   */
  protected FragmentAttributionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView attributionsList, TextView attributionsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attributionsList = attributionsList;
    this.attributionsTitle = attributionsTitle;
  }

  @NonNull
  public static FragmentAttributionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; the four-argument overload below does the actual
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAttributionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAttributionsBinding>inflateInternal(inflater, R.layout.fragment_attributions, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAttributionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller has to add the returned root
    // to a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAttributionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAttributionsBinding>inflateInternal(inflater, R.layout.fragment_attributions, null, false, component);
  }

  public static FragmentAttributionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAttributionsBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds through ViewDataBinding against the attributions layout, so the view should come from
    // inflating that layout.
    return (FragmentAttributionsBinding)bind(component, view, R.layout.fragment_attributions);
  }
}
