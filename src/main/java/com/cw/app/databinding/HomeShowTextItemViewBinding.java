/*
 * Holds the home_show_text_item_view layout: a title TextView and a line View under a
 * ConstraintLayout root. inflate delegates to bind, which looks up both children in order and
 * throws if either is absent.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;

public final class HomeShowTextItemViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View showItemLine;

  @NonNull
  public final TextView showItemTitle;

  private HomeShowTextItemViewBinding(@NonNull ConstraintLayout rootView, @NonNull View showItemLine,
      @NonNull TextView showItemTitle) {
    this.rootView = rootView;
    this.showItemLine = showItemLine;
    this.showItemTitle = showItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeShowTextItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeShowTextItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the ConstraintLayout root itself. Attaching, when asked for, happens
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.home_show_text_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeShowTextItemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.showItemLine;
      // showItemLine is kept as a plain View, so any view type with this ID is accepted. Only its
      // absence fails.
      View showItemLine = rootView.findViewById(id);
      if (showItemLine == null) {
        break missingId;
      }

      id = R.id.showItemTitle;
      // This lookup needs a TextView. A different view type with this ID throws ClassCastException
      // here.
      TextView showItemTitle = rootView.findViewById(id);
      if (showItemTitle == null) {
        break missingId;
      }

      // Reached only when both children were found. The root must be a ConstraintLayout, or the
      // cast throws.
      return new HomeShowTextItemViewBinding((ConstraintLayout) rootView, showItemLine,
          showItemTitle);
    }
    // If both views are missing, the message names showItemLine, because it is looked up first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
