/*
 * Holds a typed reference to the header TextView of the section header layout and provides
 * factories that inflate or bind it. Unlike the bindings that carry a view model, it declares no
 * bindable variable, so callers set the text directly on headerText. Each overload without a
 * component argument passes DataBindingUtil's default component to its counterpart, and every path
 * hands the section_header_view resource to ViewDataBinding.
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

import com.cw.app.R;

public abstract class SectionHeaderViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView headerText;

  protected SectionHeaderViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView headerText) {
    // The local field count is the number of observable fields a subclass may register; it is set
    // by whoever constructs the concrete subclass.
    super(_bindingComponent, _root, _localFieldCount);
    this.headerText = headerText;
  }

  @NonNull
  public static SectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return (SectionHeaderViewBinding)ViewDataBinding.<SectionHeaderViewBinding>inflateInternal(inflater, R.layout.section_header_view, root, attachToRoot, component);
  }

  @NonNull
  public static SectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static SectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a detached header view without parent layout parameters.
    return (SectionHeaderViewBinding)ViewDataBinding.<SectionHeaderViewBinding>inflateInternal(inflater, R.layout.section_header_view, null, false, component);
  }

  public static SectionHeaderViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   */
  @Deprecated
  public static SectionHeaderViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from section_header_view and finds its binding by that layout id.
    return (SectionHeaderViewBinding)bind(component, view, R.layout.section_header_view);
  }
}
