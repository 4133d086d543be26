/*
 * Wraps a FrameLayout root and its ReactiveRecyclerView without observable fields. inflate always
 * inflates with attach set to false and then adds the root itself when asked, and bind looks up
 * the single child by id.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;
import com.cw.app.ui.common.ReactiveRecyclerView;

public final class FragmentContinueBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ReactiveRecyclerView contentScroller;

  private FragmentContinueBinding(@NonNull FrameLayout rootView,
      @NonNull ReactiveRecyclerView contentScroller) {
    this.rootView = rootView;
    this.contentScroller = contentScroller;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContinueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContinueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, which bind
    // then casts; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_continue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContinueBinding bind(@NonNull View rootView) {
    // A missing view is reported by its resource name.
    int id;
    missingId: {
      // The id comes from the com.cw.seed.android R class rather than the app's own R.
      id = com.cw.seed.android.R.id.contentScroller;
      ReactiveRecyclerView contentScroller = rootView.findViewById(id);
      if (contentScroller == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or the cast throws ClassCastException.
      return new FragmentContinueBinding((FrameLayout) rootView, contentScroller);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
