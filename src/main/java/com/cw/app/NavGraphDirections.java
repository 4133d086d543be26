/*
 * Builds NavDirections for nav_graph's global actions. Each is an ActionOnlyNavDirections that
 * holds just the action id, ready for NavController.navigate.
 */
package com.cw.app;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

/**
 * The global actions of nav_graph. None of them carries arguments. Every screen's directions class
 * delegates to these.
 */
public class NavGraphDirections {
  /**
   * The private constructor leaves the static methods as the only way to use this class.
   */
  private NavGraphDirections() {
  }

  @NonNull
  public static NavDirections actionGlobalHomeFragment() {
    // Each call returns a new object; no arguments bundle is built, because
    // ActionOnlyNavDirections carries only the id.
    return new ActionOnlyNavDirections(R.id.action_global_homeFragment);
  }

  @NonNull
  public static NavDirections actionGlobalContinueFragment() {
    return new ActionOnlyNavDirections(R.id.action_global_continueFragment);
  }

  @NonNull
  public static NavDirections actionGlobalSettingsFragment() {
    return new ActionOnlyNavDirections(R.id.action_global_settingsFragment);
  }

  @NonNull
  public static NavDirections actionGlobalSearchFragment() {
    return new ActionOnlyNavDirections(R.id.action_global_searchFragment);
  }

  /**
   * This uses its own action id, separate from actionGlobalSearchFragment's, so nav_graph can set
   * the two actions up differently.
   */
  @NonNull
  public static NavDirections actionSingleTopSearchFragment() {
    return new ActionOnlyNavDirections(R.id.action_single_top_searchFragment);
  }
}
