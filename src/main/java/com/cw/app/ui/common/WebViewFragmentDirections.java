/*
 * Offers the graph's global navigation actions under this screen's name; each static method
 * returns whatever NavGraphDirections builds for the same action.
 */
package com.cw.app.ui.common;

import androidx.navigation.NavDirections;

import com.cw.app.NavGraphDirections;

public class WebViewFragmentDirections {
  /**
   * The private constructor prevents instances, since only the static methods are meant for use.
   */
  private WebViewFragmentDirections() {
  }

  public static NavDirections actionGlobalContinueFragment() {
    return NavGraphDirections.actionGlobalContinueFragment();
  }

  public static NavDirections actionGlobalHomeFragment() {
    return NavGraphDirections.actionGlobalHomeFragment();
  }

  public static NavDirections actionGlobalSettingsFragment() {
    return NavGraphDirections.actionGlobalSettingsFragment();
  }

  public static NavDirections actionGlobalSearchFragment() {
    return NavGraphDirections.actionGlobalSearchFragment();
  }

  public static NavDirections actionSingleTopSearchFragment() {
    return NavGraphDirections.actionSingleTopSearchFragment();
  }
}
