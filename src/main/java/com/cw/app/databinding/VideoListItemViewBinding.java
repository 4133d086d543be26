/*
 * Holds typed references to a video list item's views: description, subtitle, thumbnail, badge and
 * title text under a CardView root. inflate creates the item layout and delegates to bind, which
 * resolves each child by id and throws a NullPointerException naming the first id it cannot find.
 * The layout comes from this app's resources, while the view ids are read from
 * com.cw.seed.android.R.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;
import com.cw.app.ui.common.VideoThumbnailView;

/**
 * videoItem and rootView refer to the same CardView, since bind uses the root itself for both.
 */
public final class VideoListItemViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView videoDescription;

  @NonNull
  public final CardView videoItem;

  @NonNull
  public final TextView videoSubtitle;

  @NonNull
  public final VideoThumbnailView videoThumbnail;

  @NonNull
  public final TextView videoThumbnailBadge;

  @NonNull
  public final TextView videoTitle;

  private VideoListItemViewBinding(@NonNull CardView rootView,
      @NonNull TextView videoDescription, @NonNull CardView videoItem,
      @NonNull TextView videoSubtitle, @NonNull VideoThumbnailView videoThumbnail,
      @NonNull TextView videoThumbnailBadge, @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.videoDescription = videoDescription;
    this.videoItem = videoItem;
    this.videoSubtitle = videoSubtitle;
    this.videoThumbnail = videoThumbnail;
    this.videoThumbnailBadge = videoThumbnailBadge;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the item's root layout parameters are not applied from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; when attachToParent is true the view is added afterwards, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.video_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoListItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup jumps past the return with id holding the missing view's id, used for the
    // error message.
    missingId: {
      id = com.cw.seed.android.R.id.videoDescription;
      TextView videoDescription = (TextView) rootView.findViewById(id);
      if (videoDescription == null) {
        break missingId;
      }

      // Not looked up: the root itself serves as videoItem, so a CardView root is required here
      // and again in the constructor call.
      CardView videoItem = (CardView) rootView;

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

      id = com.cw.seed.android.R.id.videoThumbnailBadge;
      TextView videoThumbnailBadge = (TextView) rootView.findViewById(id);
      if (videoThumbnailBadge == null) {
        break missingId;
      }

      id = com.cw.seed.android.R.id.videoTitle;
      TextView videoTitle = (TextView) rootView.findViewById(id);
      if (videoTitle == null) {
        break missingId;
      }

      return new VideoListItemViewBinding((CardView) rootView, videoDescription, videoItem,
          videoSubtitle, videoThumbnail, videoThumbnailBadge, videoTitle);
    }
    // getResourceName turns the failing id into its resource name, so the message identifies which
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
