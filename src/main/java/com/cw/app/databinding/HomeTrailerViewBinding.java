/*
 * Holds the home_trailer_view layout under a ConstraintLayout root: a CardView container, a
 * description, an image, mute and play buttons, and a PlaybackView. inflate builds the view tree
 * and passes it to bind. bind resolves the six children in a fixed order and throws naming the
 * first one it cannot find, so a returned binding has every field set. Unlike the billboard
 * binding, the root here is a ConstraintLayout and the CardView is one of its bound children.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;
import com.cw.app.ui.home.PlaybackView;

public final class HomeTrailerViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView trailerContainer;

  @NonNull
  public final TextView trailerDescription;

  @NonNull
  public final ImageView trailerImage;

  @NonNull
  public final ImageButton trailerMuteButton;

  @NonNull
  public final ImageButton trailerPlayButton;

  @NonNull
  public final PlaybackView trailerPlayback;

  private HomeTrailerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView trailerContainer, @NonNull TextView trailerDescription,
      @NonNull ImageView trailerImage, @NonNull ImageButton trailerMuteButton,
      @NonNull ImageButton trailerPlayButton, @NonNull PlaybackView trailerPlayback) {
    this.rootView = rootView;
    this.trailerContainer = trailerContainer;
    this.trailerDescription = trailerDescription;
    this.trailerImage = trailerImage;
    this.trailerMuteButton = trailerMuteButton;
    this.trailerPlayButton = trailerPlayButton;
    this.trailerPlayback = trailerPlayback;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTrailerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTrailerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that root is the ConstraintLayout. A requested attach is done
    // by hand afterwards, and a null parent then throws.
    View root = inflater.inflate(R.layout.home_trailer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTrailerViewBinding bind(@NonNull View rootView) {
    int id;
    // The order is container, description, image, mute, play, playback. For example, if the image
    // and the playback view are both missing, the error names trailerImage.
    missingId: {
      id = R.id.trailerContainer;
      // The findViewById call here searches the whole tree below rootView, so these views may sit
      // inside trailerContainer rather than directly under the root.
      CardView trailerContainer = rootView.findViewById(id);
      if (trailerContainer == null) {
        break missingId;
      }

      id = R.id.trailerDescription;
      TextView trailerDescription = rootView.findViewById(id);
      if (trailerDescription == null) {
        break missingId;
      }

      id = R.id.trailerImage;
      ImageView trailerImage = rootView.findViewById(id);
      if (trailerImage == null) {
        break missingId;
      }

      id = R.id.trailerMuteButton;
      ImageButton trailerMuteButton = rootView.findViewById(id);
      if (trailerMuteButton == null) {
        break missingId;
      }

      id = R.id.trailerPlayButton;
      ImageButton trailerPlayButton = rootView.findViewById(id);
      if (trailerPlayButton == null) {
        break missingId;
      }

      id = R.id.trailerPlayback;
      // A view with this ID that is not a PlaybackView causes ClassCastException on assignment
      // rather than a null result.
      PlaybackView trailerPlayback = rootView.findViewById(id);
      if (trailerPlayback == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root must be a ConstraintLayout.
      return new HomeTrailerViewBinding((ConstraintLayout) rootView, trailerContainer,
          trailerDescription, trailerImage, trailerMuteButton, trailerPlayButton, trailerPlayback);
    }
    // The numeric ID of the failed lookup becomes its resource name in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
