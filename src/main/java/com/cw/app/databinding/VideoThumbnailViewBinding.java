/*
 * Binds a thumbnail's image and progress indicator inside a parent view. The layout is inflated
 * directly into the given parent, so the binding's root is that parent rather than a view of its
 * own. bind looks up both children by ids from com.cw.seed.android.R and throws a
 * NullPointerException naming the first one missing.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;

public final class VideoThumbnailViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView videoImage;

  @NonNull
  public final View videoProgressIndicator;

  private VideoThumbnailViewBinding(@NonNull View rootView, @NonNull ImageView videoImage,
      @NonNull View videoProgressIndicator) {
    this.rootView = rootView;
    this.videoImage = videoImage;
    this.videoProgressIndicator = videoProgressIndicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoThumbnailViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The null check runs despite the annotation, failing early with the message "parent" instead
    // of inside inflate.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a parent and no attach flag adds the layout's views to parent, so bind is
    // then run on the parent itself.
    inflater.inflate(R.layout.video_thumbnail_view, parent);
    return bind(parent);
  }

  @NonNull
  public static VideoThumbnailViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.cw.seed.android.R.id.videoImage;
      ImageView videoImage = (ImageView) rootView.findViewById(id);
      if (videoImage == null) {
        break missingId;
      }

      id = com.cw.seed.android.R.id.videoProgressIndicator;
      // Kept as a plain View, so any view type with this id is accepted without a cast.
      View videoProgressIndicator = rootView.findViewById(id);
      if (videoProgressIndicator == null) {
        break missingId;
      }

      // rootView here is whatever view was passed in; when called from inflate, that is the
      // parent.
      return new VideoThumbnailViewBinding(rootView, videoImage, videoProgressIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
