/*
 * Holds the fragment_splash layout, with its logo ImageView and its SimplePlayerView under a
 * ConstraintLayout root. inflate creates the view tree and hands it to bind, which looks up each
 * required child by ID and fails fast if one is absent.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;
import com.cw.app.ui.common.SimplePlayerView;

public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView splashLogo;

  @NonNull
  public final SimplePlayerView splashPlayer;

  private FragmentSplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView splashLogo,
      @NonNull SimplePlayerView splashPlayer) {
    this.rootView = rootView;
    this.splashLogo = splashLogo;
    this.splashPlayer = splashPlayer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that root is the ConstraintLayout itself. A requested
    // attach is done afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID most recently looked up, so breaking out of the block reports exactly
    // the first view that was not found. For example, if splashLogo is found but splashPlayer is
    // not, the message names splashPlayer.
    missingId: {
      id = R.id.splashLogo;
      ImageView splashLogo = rootView.findViewById(id);
      if (splashLogo == null) {
        break missingId;
      }

      id = R.id.splashPlayer;
      SimplePlayerView splashPlayer = rootView.findViewById(id);
      if (splashPlayer == null) {
        break missingId;
      }

      // Reached only when both children were found. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentSplashBinding((ConstraintLayout) rootView, splashLogo, splashPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
