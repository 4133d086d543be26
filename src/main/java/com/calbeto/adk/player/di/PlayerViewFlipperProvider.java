/*
 * Creates a ViewFlipper sized to fill the named player view, centred both ways, and inserts it
 * into that view before returning it.
 */
package com.calbeto.adk.player.di;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.google.inject.Inject;

import javax.inject.Named;
import javax.inject.Provider;

public class PlayerViewFlipperProvider implements Provider<ViewFlipper> {
	private final ViewGroup playerView;

	@Inject
	public PlayerViewFlipperProvider(@Named("playerView") ViewGroup playerView) {
		this.playerView = playerView;
	}

	@Override
	public ViewFlipper get() {
		// The flipper uses the player view's Context, so it belongs to the same Context as that
		// view.
		ViewFlipper viewFlipper = new ViewFlipper(playerView.getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Index 0 makes it the first child, drawn beneath the existing children. Each get() adds
		// another flipper, which is why the module binds this provider as a singleton.
		playerView.addView(viewFlipper, 0, layoutParams);
		return viewFlipper;
	}
}
