/*
 * Binds the season_dropdown_item_view layout to typed fields: episode and season label TextViews
 * and the ConstraintLayout root. The root is exposed twice, as getRoot and as
 * seasonDropdownItemWrapper, because bind takes the wrapper from the root view itself instead of
 * looking it up. inflate creates the view, adds it to the parent if asked, and calls bind. bind
 * throws NullPointerException naming the first label id it cannot find.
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

public final class SeasonDropdownItemViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView seasonDropdownEpisodeLabel;

  @NonNull
  public final ConstraintLayout seasonDropdownItemWrapper;

  @NonNull
  public final TextView seasonDropdownSeasonLabel;

  /**
   * Private, so instances come only from bind, after both labels have been found.
   */
  private SeasonDropdownItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView seasonDropdownEpisodeLabel,
      @NonNull ConstraintLayout seasonDropdownItemWrapper,
      @NonNull TextView seasonDropdownSeasonLabel) {
    this.rootView = rootView;
    this.seasonDropdownEpisodeLabel = seasonDropdownEpisodeLabel;
    this.seasonDropdownItemWrapper = seasonDropdownItemWrapper;
    this.seasonDropdownSeasonLabel = seasonDropdownSeasonLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeasonDropdownItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view without a parent and without attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeasonDropdownItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without attaching. A true attachToParent
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.season_dropdown_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeasonDropdownItemViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The episode label is checked first, so if both labels are missing the message names it.
      id = R.id.seasonDropdownEpisodeLabel;
      TextView seasonDropdownEpisodeLabel = rootView.findViewById(R.id.seasonDropdownEpisodeLabel);
      if (seasonDropdownEpisodeLabel == null) {
        break missingId;
      }

      // The wrapper has no lookup and no null check. A root that is not a ConstraintLayout throws
      // ClassCastException here, before the season label is looked up.
      ConstraintLayout seasonDropdownItemWrapper = (ConstraintLayout) rootView;

      id = R.id.seasonDropdownSeasonLabel;
      TextView seasonDropdownSeasonLabel = rootView.findViewById(R.id.seasonDropdownSeasonLabel);
      if (seasonDropdownSeasonLabel == null) {
        break missingId;
      }

      // The same root object is passed as both rootView and seasonDropdownItemWrapper.
      return new SeasonDropdownItemViewBinding((ConstraintLayout) rootView,
          seasonDropdownEpisodeLabel, seasonDropdownItemWrapper, seasonDropdownSeasonLabel);
    }
    // getResourceName turns the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
