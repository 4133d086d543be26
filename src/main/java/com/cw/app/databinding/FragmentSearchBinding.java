/*
 * Holds direct references to a search screen's views. bind looks up the results list and the text
 * field by id under a given root, and wraps them when both are present. Otherwise it throws a
 * NullPointerException that names the first missing id. The inflate overloads inflate the layout
 * and pass its root to bind; the root itself serves both as the binding's root and as searchView.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;
import com.cw.app.ui.common.ReactiveRecyclerView;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ReactiveRecyclerView contentScroller;

  @NonNull
  public final EditText searchText;

  @NonNull
  public final ConstraintLayout searchView;

  private FragmentSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ReactiveRecyclerView contentScroller, @NonNull EditText searchText,
      @NonNull ConstraintLayout searchView) {
    this.rootView = rootView;
    this.contentScroller = contentScroller;
    this.searchText = searchText;
    this.searchView = searchView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false and added by hand afterwards, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the id that failed.
    // For example, if searchText is absent, the exception names the searchText id.
    missingId: {
      id = com.cw.seed.android.R.id.contentScroller;
      ReactiveRecyclerView contentScroller = rootView.findViewById(id);
      if (contentScroller == null) {
        break missingId;
      }

      id = com.cw.seed.android.R.id.searchText;
      EditText searchText = rootView.findViewById(id);
      if (searchText == null) {
        break missingId;
      }

      // searchView is the root itself rather than a child found by id; a root that is not a
      // ConstraintLayout fails this cast.
      ConstraintLayout searchView = (ConstraintLayout) rootView;

      return new FragmentSearchBinding((ConstraintLayout) rootView, contentScroller, searchText,
          searchView);
    }
    // getResourceName turns the numeric id into its readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
