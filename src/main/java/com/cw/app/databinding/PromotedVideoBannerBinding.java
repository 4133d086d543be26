/*
 * Binds the promoted_video_banner layout, a ConstraintLayout root with caption and date TextViews,
 * to typed fields. inflate creates the view, adds it to the parent if asked, and passes it to
 * bind. bind looks up caption, then date, and throws NullPointerException naming the first id it
 * cannot find.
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

public final class PromotedVideoBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TextView date;

  private PromotedVideoBannerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView caption,
      @NonNull TextView date) {
    this.rootView = rootView;
    this.caption = caption;
    this.date = date;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromotedVideoBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromotedVideoBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without attaching. A true attachToParent
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.promoted_video_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromotedVideoBannerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The lookups run caption first, so if both views are absent the message names caption.
    missingId: {
      id = R.id.caption;
      TextView caption = rootView.findViewById(R.id.caption);
      if (caption == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = rootView.findViewById(R.id.date);
      if (date == null) {
        break missingId;
      }

      // Reached only when both views exist, and a root that is not a ConstraintLayout throws
      // ClassCastException on this cast.
      return new PromotedVideoBannerBinding((ConstraintLayout) rootView, caption, date);
    }
    // getResourceName turns the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
