/*
 * Exposes the navigation graph's global actions from the live playback screen: each static method
 * calls the NavGraphDirections method of the same name and returns its NavDirections unchanged,
 * adding no arguments or state.
 */
package com.cw.app.ui.playback;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.cw.app.NavGraphDirections;

public class LivePlaybackFragmentDirections {
  /**
   * The private constructor leaves only the static methods in use.
   */
  private LivePlaybackFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionGlobalContinueFragment() {
    return NavGraphDirections.actionGlobalContinueFragment();
  }

  @NonNull
  public static NavDirections actionGlobalHomeFragment() {
    return NavGraphDirections.actionGlobalHomeFragment();
  }

  @NonNull
  public static NavDirections actionGlobalSettingsFragment() {
    return NavGraphDirections.actionGlobalSettingsFragment();
  }

  @NonNull
  public static NavDirections actionGlobalSearchFragment() {
    return NavGraphDirections.actionGlobalSearchFragment();
  }

  @NonNull
  public static NavDirections actionSingleTopSearchFragment() {
    return NavGraphDirections.actionSingleTopSearchFragment();
  }
}
