/*
 * Wraps the ConstraintLayout root of the episodes tab together with its dropdown container and
 * episode list. inflate always inflates unattached and adds the root to the parent only when
 * asked, then calls bind. bind looks up both children by id in a fixed order and throws
 * NullPointerException if one is absent.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;

public final class FragmentEpisodesTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout dropdownContainer;

  @NonNull
  public final RecyclerView episodeList;

  private FragmentEpisodesTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout dropdownContainer, @NonNull RecyclerView episodeList) {
    this.rootView = rootView;
    this.dropdownContainer = dropdownContainer;
    this.episodeList = episodeList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEpisodesTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEpisodesTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_episodes_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEpisodesTabBinding bind(@NonNull View rootView) {
    // The first missing view is reported by its resource name.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it still holds the id that failed;
      // if both views are missing, dropdownContainer is the one named.
      id = R.id.dropdownContainer;
      FrameLayout dropdownContainer = rootView.findViewById(id);
      if (dropdownContainer == null) {
        break missingId;
      }

      id = R.id.episodeList;
      RecyclerView episodeList = rootView.findViewById(id);
      if (episodeList == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or the cast throws ClassCastException.
      return new FragmentEpisodesTabBinding((ConstraintLayout) rootView, dropdownContainer,
          episodeList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
