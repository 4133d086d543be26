/*
 * Holds the playback_recommended_video_item layout: a play ImageButton and a show ImageView under
 * a FrameLayout root. inflate delegates to bind, which looks up both children in order and throws
 * a NullPointerException naming the first missing one.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;

public final class PlaybackRecommendedVideoItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton recommendedPlayButton;

  @NonNull
  public final ImageView recommendedShowImage;

  private PlaybackRecommendedVideoItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton recommendedPlayButton, @NonNull ImageView recommendedShowImage) {
    this.rootView = rootView;
    this.recommendedPlayButton = recommendedPlayButton;
    this.recommendedShowImage = recommendedShowImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaybackRecommendedVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaybackRecommendedVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the returned view is the FrameLayout root. When
    // attachToParent is true it is added to parent afterwards, and parent must not be null.
    View root = inflater.inflate(R.layout.playback_recommended_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaybackRecommendedVideoItemBinding bind(@NonNull View rootView) {
    int id;
    // recommendedPlayButton is looked up before recommendedShowImage. If both are missing, only
    // the play button's ID appears in the error.
    missingId: {
      id = R.id.recommendedPlayButton;
      // This lookup needs an ImageButton. Another view type with this ID throws ClassCastException
      // here instead of reaching the null check.
      ImageButton recommendedPlayButton = rootView.findViewById(id);
      if (recommendedPlayButton == null) {
        break missingId;
      }

      id = R.id.recommendedShowImage;
      ImageView recommendedShowImage = rootView.findViewById(id);
      if (recommendedShowImage == null) {
        break missingId;
      }

      // Reached only when both children exist. The root must be a FrameLayout, or the cast throws.
      return new PlaybackRecommendedVideoItemBinding((FrameLayout) rootView, recommendedPlayButton,
          recommendedShowImage);
    }
    // id holds whichever lookup failed, so the message always matches the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
