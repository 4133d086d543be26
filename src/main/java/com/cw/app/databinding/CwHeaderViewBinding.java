/*
 * Inflates the header layout straight into a caller's parent and collects its cast button, network
 * logo and search button, failing with the first missing view's resource name. Because the layout
 * is attached to the parent, the parent itself becomes the binding's root, and bind searches it
 * for all three views.
 */
package com.cw.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;

import com.cw.app.R;

import java.util.Objects;

/**
 * A view binding class for the layout {@code res/layout/cw_header_view.xml}.
 */
public final class CwHeaderViewBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @Nullable
    public final MediaRouteButton mediaRouteButton;

    @Nullable
    public final ImageView networkLogo;

    @Nullable
    public final ImageButton searchButton;

    private CwHeaderViewBinding(@NonNull final View rootView,
            @Nullable final MediaRouteButton mediaRouteButton,
            @Nullable final ImageView networkLogo,
            @Nullable final ImageButton searchButton) {
        this.rootView = rootView;
        this.mediaRouteButton = mediaRouteButton;
        this.networkLogo = networkLogo;
        this.searchButton = searchButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CwHeaderViewBinding inflate(@NonNull final LayoutInflater inflater,
            @NonNull final ViewGroup parent) {
        // The two-argument inflate attaches the layout to parent, and bind then uses parent as the
        // root, so a null parent is rejected up front.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.cw_header_view, parent);
        return bind(parent);
    }

    @NonNull
    public static CwHeaderViewBinding bind(@NonNull final View rootView) {
        int id;
        // id always holds the view currently being looked up, so breaking out lets the code after
        // the block name the one that is missing.
        missingId: {
            id = com.cw.seed.android.R.id.mediaRouteButton;
            final MediaRouteButton mediaRouteButton = rootView.findViewById(id);
            if (mediaRouteButton == null) {
                break missingId;
            }

            id = R.id.networkLogo;
            final ImageView networkLogo = rootView.findViewById(id);
            if (networkLogo == null) {
                break missingId;
            }

            id = com.cw.seed.android.R.id.searchButton;
            final ImageButton searchButton = rootView.findViewById(id);
            if (searchButton == null) {
                break missingId;
            }

            // Reached only when all three views were found, so the fields are non-null here
            // despite their annotations.
            return new CwHeaderViewBinding(rootView, mediaRouteButton, networkLogo, searchButton);
        }
        final String missingId = rootView.getResources().getResourceName(id);
        // getResourceName turns the int id into its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
