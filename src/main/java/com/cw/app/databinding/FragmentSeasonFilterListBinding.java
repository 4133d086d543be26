/*
 * Holds direct references to a season filter panel's views: a close button, a season count label,
 * the season list and a divider. bind checks each id in turn under the given root and builds the
 * binding only when all four are found. If any lookup fails, it reports the first missing id
 * through a NullPointerException. The inflate overloads inflate the fragment_season_filter_list
 * layout and then delegate to bind.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;

public final class FragmentSeasonFilterListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView seasonCountLabel;

  @NonNull
  public final RecyclerView seasonFilterList;

  @NonNull
  public final View seasonFilterListDivider;

  private FragmentSeasonFilterListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull TextView seasonCountLabel,
      @NonNull RecyclerView seasonFilterList, @NonNull View seasonFilterListDivider) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.seasonCountLabel = seasonCountLabel;
    this.seasonFilterList = seasonFilterList;
    this.seasonFilterListDivider = seasonFilterListDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeasonFilterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeasonFilterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added to the parent afterwards, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_season_filter_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeasonFilterListBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which id is reported when several are missing: closeButton first,
    // then seasonCountLabel, seasonFilterList and the divider.
    missingId: {
      id = com.cw.seed.android.R.id.closeButton;
      ImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = com.cw.seed.android.R.id.seasonCountLabel;
      TextView seasonCountLabel = rootView.findViewById(id);
      if (seasonCountLabel == null) {
        break missingId;
      }

      id = com.cw.seed.android.R.id.seasonFilterList;
      RecyclerView seasonFilterList = rootView.findViewById(id);
      if (seasonFilterList == null) {
        break missingId;
      }

      // The divider's id comes from the app's own R class, while the other three ids come from
      // com.cw.seed.android.R; all four are searched under the same root.
      id = R.id.seasonFilterListDivider;
      View seasonFilterListDivider = rootView.findViewById(id);
      if (seasonFilterListDivider == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so this binding only fits a layout whose top view is
      // a ConstraintLayout.
      return new FragmentSeasonFilterListBinding((ConstraintLayout) rootView, closeButton,
          seasonCountLabel, seasonFilterList, seasonFilterListDivider);
    }
    // id still holds the id whose lookup failed, so the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
