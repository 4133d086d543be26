/*
 * View binding for the season item layout, with no observed variables: a root ConstraintLayout,
 * also exposed as seasonViewContainer, and two TextViews for the season and episode labels.
 * inflate always inflates without attaching, adds the view to the parent itself when asked, and
 * then passes the root to bind. bind looks up each child by id and throws NullPointerException
 * naming the first one that is missing.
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

public final class SeasonItemViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout seasonViewContainer;

  @NonNull
  public final TextView seasonViewEpisodeLabel;

  @NonNull
  public final TextView seasonViewSeasonLabel;

  private SeasonItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout seasonViewContainer, @NonNull TextView seasonViewEpisodeLabel,
      @NonNull TextView seasonViewSeasonLabel) {
    this.rootView = rootView;
    this.seasonViewContainer = seasonViewContainer;
    this.seasonViewEpisodeLabel = seasonViewEpisodeLabel;
    this.seasonViewSeasonLabel = seasonViewSeasonLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeasonItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SeasonItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching still applies its layout parameters; if
    // attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.season_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeasonItemViewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The container is the root view itself, so seasonViewContainer and getRoot() return the
      // same object, and a root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout seasonViewContainer = (ConstraintLayout) rootView;

      // The child ids come from com.cw.seed.android.R, not from com.cw.app.R.
      id = com.cw.seed.android.R.id.seasonViewEpisodeLabel;
      TextView seasonViewEpisodeLabel = rootView.findViewById(id);
      if (seasonViewEpisodeLabel == null) {
        break missingId;
      }

      id = com.cw.seed.android.R.id.seasonViewSeasonLabel;
      TextView seasonViewSeasonLabel = rootView.findViewById(id);
      if (seasonViewSeasonLabel == null) {
        break missingId;
      }

      return new SeasonItemViewBinding((ConstraintLayout) rootView, seasonViewContainer,
          seasonViewEpisodeLabel, seasonViewSeasonLabel);
    }
    // id still holds the value of the lookup that failed, because each lookup assigns it just
    // before its null check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
