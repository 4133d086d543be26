/*
 * Inflates or wraps the detail show hero layout and exposes its ConstraintLayout root and hero
 * ImageView, throwing with the resource name if the image is missing. Both inflate paths end in
 * bind, which needs a root that is a ConstraintLayout.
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

/**
 * A view binding class for the layout {@code res/layout/detail_show_hero_view.xml}.
 */
public final class DetailShowHeroViewBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @Nullable
    public final ImageView showHeroImage;

    private DetailShowHeroViewBinding(@NonNull final ConstraintLayout rootView,
            @Nullable final ImageView showHeroImage) {
        this.rootView = rootView;
        this.showHeroImage = showHeroImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailShowHeroViewBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailShowHeroViewBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The layout is inflated detached and added by hand below. parent is still passed so the
        // root's layout parameters can be built for it, and attachToParent set to true needs a
        // non-null parent.
        final View root = inflater.inflate(R.layout.detail_show_hero_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailShowHeroViewBinding bind(@NonNull final View rootView) {
        int id;
        missingId: {
            // The hero image id comes from the com.cw.seed.android resources, not the app's own R.
            id = com.cw.seed.android.R.id.show_hero_image;
            final ImageView showHeroImage = rootView.findViewById(id);
            if (showHeroImage == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given view is not a ConstraintLayout.
            return new DetailShowHeroViewBinding((ConstraintLayout) rootView, showHeroImage);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
