/*
 * Holds the fragment_show_video_list layout, whose root view is itself the RecyclerView, so
 * getRoot and showVideoList are the same object. Both inflate overloads end in bind, which checks
 * the view and wraps it.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;

public final class FragmentShowVideoListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView showVideoList;

  private FragmentShowVideoListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView showVideoList) {
    this.rootView = rootView;
    this.showVideoList = showVideoList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShowVideoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShowVideoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false always returns the layout's own root rather than the
    // parent, so bind receives the RecyclerView. Attaching is then done by hand.
    View root = inflater.inflate(R.layout.fragment_show_video_list, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShowVideoListBinding bind(@NonNull View rootView) {
    // There is no findViewById lookup here that would fail first, so a null root is rejected
    // explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast directly, so a layout whose root is not a RecyclerView fails here with
    // ClassCastException.
    RecyclerView showVideoList = (RecyclerView) rootView;

    return new FragmentShowVideoListBinding((RecyclerView) rootView, showVideoList);
  }
}
