/*
 * Wraps the ConstraintLayout root of the extras tab and its single RecyclerView. inflate adds the
 * root to the parent itself only when asked, and bind looks the list up by id and throws
 * NullPointerException when it is absent.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;

public final class FragmentExtrasTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView extraList;

  private FragmentExtrasTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView extraList) {
    this.rootView = rootView;
    this.extraList = extraList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExtrasTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExtrasTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout's own root for bind; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_extras_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExtrasTabBinding bind(@NonNull View rootView) {
    // A missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.extraList;
      RecyclerView extraList = rootView.findViewById(id);
      if (extraList == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or the cast throws ClassCastException.
      return new FragmentExtrasTabBinding((ConstraintLayout) rootView, extraList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
