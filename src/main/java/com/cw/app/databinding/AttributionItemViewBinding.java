/*
 * Gives typed access to the license and name text views of an attribution list item. Both inflate
 * overloads inflate without attaching, add the root to the parent only if asked, and then call
 * bind. bind looks up each required view by ID and throws a NullPointerException naming the first
 * missing ID.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;

/**
 * A layout that displays a list item view of library details.
 */
public final class AttributionItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView libraryLicense;

  @NonNull
  public final TextView libraryName;

  private AttributionItemViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView libraryLicense, @NonNull TextView libraryName) {
    this.rootView = rootView;
    this.libraryLicense = libraryLicense;
    this.libraryName = libraryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttributionItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttributionItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached; when attachToParent is true, it is added explicitly
    // below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.attribution_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttributionItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup leaves the missing view's ID in id and exits the labelled block to the
    // error path.
    missingId: {
      id = com.cw.seed.android.R.id.library_license;
      TextView libraryLicense = (TextView) rootView.findViewById(id);
      if (libraryLicense == null) {
        break missingId;
      }

      id = com.cw.seed.android.R.id.library_name;
      TextView libraryName = (TextView) rootView.findViewById(id);
      if (libraryName == null) {
        break missingId;
      }

      // The root view must be a LinearLayout, or this cast throws.
      return new AttributionItemViewBinding((LinearLayout) rootView, libraryLicense, libraryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
