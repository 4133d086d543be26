/*
 * Holds a single message TextView under a ConstraintLayout root; inflate builds the layout and
 * bind finds the text view by id, throwing a NullPointerException with the id's resource name if
 * it is absent.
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

public final class VideoSectionMessageViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView messageText;

  private VideoSectionMessageViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoSectionMessageViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout parameters are not applied from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoSectionMessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Added to the parent separately only when attachToParent is true, which then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.video_section_message_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoSectionMessageViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.cw.seed.android.R.id.messageText;
      TextView messageText = (TextView) rootView.findViewById(id);
      if (messageText == null) {
        break missingId;
      }

      // Casting the root requires the layout's top view to be a ConstraintLayout.
      return new VideoSectionMessageViewBinding((ConstraintLayout) rootView, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
