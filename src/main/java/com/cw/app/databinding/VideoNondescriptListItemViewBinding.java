/*
 * Holds typed references to a compact video list item: a card, a series title, a subtitle, a
 * thumbnail and a title under a ConstraintLayout root. inflate creates the layout and passes it to
 * bind, which finds each child by an id from com.cw.seed.android.R and throws on the first one
 * missing. Unlike VideoListItemViewBinding, videoItem here is a child card found by id, not the
 * root.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;
import com.cw.app.ui.common.VideoThumbnailView;

public final class VideoNondescriptListItemViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView videoItem;

  @NonNull
  public final TextView videoSeriesTitle;

  @NonNull
  public final TextView videoSubtitle;

  @NonNull
  public final VideoThumbnailView videoThumbnail;

  @NonNull
  public final TextView videoTitle;

  /**
   * Private; bind is the only way to create an instance, which keeps every field non-null.
   */
  private VideoNondescriptListItemViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView videoItem, @NonNull TextView videoSeriesTitle,
      @NonNull TextView videoSubtitle, @NonNull VideoThumbnailView videoThumbnail,
      @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.videoItem = videoItem;
    this.videoSeriesTitle = videoSeriesTitle;
    this.videoSubtitle = videoSubtitle;
    this.videoThumbnail = videoThumbnail;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoNondescriptListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root's layout parameters unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoNondescriptListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand only when attachToParent is true, so a null parent with true
    // throws at addView.
    View root = inflater.inflate(R.layout.video_nondescript_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoNondescriptListItemViewBinding bind(@NonNull View rootView) {
    int id;
    // On any null lookup control leaves the block with id naming the missing view, and the code
    // after it throws.
    missingId: {
      id = com.cw.seed.android.R.id.videoItem;
      CardView videoItem = (CardView) rootView.findViewById(id);
      if (videoItem == null) {
        break missingId;
      }

      id = com.cw.seed.android.R.id.videoSeriesTitle;
      TextView videoSeriesTitle = (TextView) rootView.findViewById(id);
      if (videoSeriesTitle == null) {
        break missingId;
      }

      id = com.cw.seed.android.R.id.videoSubtitle;
      TextView videoSubtitle = (TextView) rootView.findViewById(id);
      if (videoSubtitle == null) {
        break missingId;
      }

      id = com.cw.seed.android.R.id.videoThumbnail;
      VideoThumbnailView videoThumbnail = (VideoThumbnailView) rootView.findViewById(id);
      if (videoThumbnail == null) {
        break missingId;
      }

      id = com.cw.seed.android.R.id.videoTitle;
      TextView videoTitle = (TextView) rootView.findViewById(id);
      if (videoTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws.
      return new VideoNondescriptListItemViewBinding((ConstraintLayout) rootView, videoItem,
          videoSeriesTitle, videoSubtitle, videoThumbnail, videoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
