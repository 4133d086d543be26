/*
 * Holds the home_billboard_view card, with its image, mute and play buttons, PlaybackView and
 * title under a CardView root. inflate builds the view tree and passes it to bind, which resolves
 * all five children by ID in a fixed order. bind throws on the first one it cannot find, so a
 * returned binding always has every field set.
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
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;
import com.cw.app.ui.home.PlaybackView;

public final class HomeBillboardViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView billboardImage;

  @NonNull
  public final ImageButton billboardMuteButton;

  @NonNull
  public final ImageButton billboardPlayButton;

  @NonNull
  public final PlaybackView billboardPlayback;

  @NonNull
  public final TextView billboardTitle;

  private HomeBillboardViewBinding(@NonNull CardView rootView, @NonNull ImageView billboardImage,
      @NonNull ImageButton billboardMuteButton, @NonNull ImageButton billboardPlayButton,
      @NonNull PlaybackView billboardPlayback, @NonNull TextView billboardTitle) {
    this.rootView = rootView;
    this.billboardImage = billboardImage;
    this.billboardMuteButton = billboardMuteButton;
    this.billboardPlayButton = billboardPlayButton;
    this.billboardPlayback = billboardPlayback;
    this.billboardTitle = billboardTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBillboardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBillboardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that root is the CardView. When attachToParent is true it is
    // added to parent by hand, and a null parent then throws.
    View root = inflater.inflate(R.layout.home_billboard_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBillboardViewBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in the order image, mute button, play button, playback, title. The
    // first one that returns null ends the block with id still holding that view's ID.
    missingId: {
      id = R.id.billboardImage;
      ImageView billboardImage = rootView.findViewById(id);
      if (billboardImage == null) {
        break missingId;
      }

      id = R.id.billboardMuteButton;
      ImageButton billboardMuteButton = rootView.findViewById(id);
      if (billboardMuteButton == null) {
        break missingId;
      }

      id = R.id.billboardPlayButton;
      ImageButton billboardPlayButton = rootView.findViewById(id);
      if (billboardPlayButton == null) {
        break missingId;
      }

      id = R.id.billboardPlayback;
      PlaybackView billboardPlayback = rootView.findViewById(id);
      if (billboardPlayback == null) {
        // A view with the billboardPlayback ID that exists but is not a PlaybackView makes the
        // assignment throw ClassCastException rather than reach this null check.
        break missingId;
      }

      id = R.id.billboardTitle;
      TextView billboardTitle = rootView.findViewById(id);
      if (billboardTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The root itself must be a CardView, or the
      // cast throws.
      return new HomeBillboardViewBinding((CardView) rootView, billboardImage, billboardMuteButton,
          billboardPlayButton, billboardPlayback, billboardTitle);
    }
    // For example, if only billboardTitle is missing, id equals R.id.billboardTitle and the
    // exception text names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
