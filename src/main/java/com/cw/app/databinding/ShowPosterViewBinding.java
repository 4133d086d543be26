/*
 * Holds typed references to a poster layout's views under a ConstraintLayout root: a mute button,
 * a playback view, a poster image, a thumbnail card and a trailer play button. Both inflate
 * overloads build the layout and pass it to bind. bind looks up each required view by id and
 * throws if any is absent, so a constructed binding has all five views non-null.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;
import com.cw.app.ui.home.PlaybackView;

public final class ShowPosterViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton muteButton;

  @NonNull
  public final PlaybackView playerView;

  @NonNull
  public final ImageView showDetailPoster;

  @NonNull
  public final CardView showDetailThumbnailLayout;

  @NonNull
  public final ImageButton trailerPlayButton;

  /**
   * Private, so instances come only from bind.
   */
  private ShowPosterViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton muteButton,
      @NonNull PlaybackView playerView, @NonNull ImageView showDetailPoster,
      @NonNull CardView showDetailThumbnailLayout, @NonNull ImageButton trailerPlayButton) {
    this.rootView = rootView;
    this.muteButton = muteButton;
    this.playerView = playerView;
    this.showDetailPoster = showDetailPoster;
    this.showDetailThumbnailLayout = showDetailThumbnailLayout;
    this.trailerPlayButton = trailerPlayButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowPosterViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowPosterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached, so the parent only supplies layout parameters;
    // attaching is done separately, and passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.show_poster_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowPosterViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup breaks out on null, leaving id set to the failing lookup, which the code after
    // the block turns into a resource name for the exception message.
    missingId: {
      id = R.id.muteButton;
      ImageButton muteButton = (ImageButton) rootView.findViewById(id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlaybackView playerView = (PlaybackView) rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.showDetailPoster;
      ImageView showDetailPoster = (ImageView) rootView.findViewById(id);
      if (showDetailPoster == null) {
        break missingId;
      }

      id = R.id.showDetailThumbnailLayout;
      CardView showDetailThumbnailLayout = (CardView) rootView.findViewById(id);
      if (showDetailThumbnailLayout == null) {
        break missingId;
      }

      id = R.id.trailerPlayButton;
      ImageButton trailerPlayButton = (ImageButton) rootView.findViewById(id);
      if (trailerPlayButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ShowPosterViewBinding((ConstraintLayout) rootView, muteButton, playerView,
          showDetailPoster, showDetailThumbnailLayout, trailerPlayButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
