/*
 * Holds the home_group_header_with_buttons_view layout: a title and two ImageViews, gridButton and
 * listButton, under a ConstraintLayout root. Both inflate overloads end in bind, which resolves
 * the three children in a fixed order and throws on the first missing one.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;

public final class HomeGroupHeaderWithButtonsViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView gridButton;

  @NonNull
  public final ImageView listButton;

  @NonNull
  public final TextView title;

  private HomeGroupHeaderWithButtonsViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView gridButton, @NonNull ImageView listButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.gridButton = gridButton;
    this.listButton = listButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeGroupHeaderWithButtonsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeGroupHeaderWithButtonsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that root is the ConstraintLayout. If attachToParent is true,
    // parent is then required to be non-null.
    View root = inflater.inflate(R.layout.home_group_header_with_buttons_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeGroupHeaderWithButtonsViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run gridButton, listButton, title. If several are missing, only the first of them in
    // this order is named in the error.
    missingId: {
      id = R.id.gridButton;
      ImageView gridButton = rootView.findViewById(id);
      // gridButton and listButton are both plain ImageView lookups, so a view with either ID that
      // is not an ImageView fails with ClassCastException rather than at this check.
      if (gridButton == null) {
        break missingId;
      }

      id = R.id.listButton;
      ImageView listButton = rootView.findViewById(id);
      if (listButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The root itself must be a ConstraintLayout.
      return new HomeGroupHeaderWithButtonsViewBinding((ConstraintLayout) rootView, gridButton,
          listButton, title);
    }
    // id still holds the failed lookup's ID, which is converted to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
