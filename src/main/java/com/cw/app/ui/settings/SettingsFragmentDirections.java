/*
 * Builds the navigation requests that leave the settings screen: an argument-free request to
 * attributions, a request to a web view carrying a required url and an optional
 * removeHeaderPadding flag, and the shared global actions from NavGraphDirections. The web view
 * request stores its arguments in a private HashMap and checks url for null in both the
 * constructor and the setter. It converts the map to a Bundle only when getArguments is called,
 * writing false for an unset flag.
 */
package com.cw.app.ui.settings;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.cw.app.NavGraphDirections;
import com.cw.app.R;

import java.util.HashMap;

public class SettingsFragmentDirections {
  private SettingsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSettingsFragmentToAttributionsFragment() {
    // This action needs no arguments, so ActionOnlyNavDirections supplies the action id together
    // with an empty argument Bundle.
    return new ActionOnlyNavDirections(R.id.action_settingsFragment_to_attributionsFragment);
  }

  @NonNull
  public static ActionSettingsFragmentToWebViewFragment actionSettingsFragmentToWebViewFragment(
      @NonNull String url) {
    return new ActionSettingsFragmentToWebViewFragment(url);
  }

  /**
   * This delegates like the other global actions, so every screen reaches the shared destinations
   * the same way.
   */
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

  public static class ActionSettingsFragmentToWebViewFragment implements NavDirections {
    /**
     * This maps argument name to boxed value; url is present from construction, while
     * removeHeaderPadding appears only after its setter is called.
     */
    private final HashMap arguments = new HashMap();

    private ActionSettingsFragmentToWebViewFragment(@NonNull String url) {
      // The check runs before the put, so a null url never enters the map.
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
    }

    @NonNull
    public ActionSettingsFragmentToWebViewFragment setUrl(@NonNull String url) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      return this;
    }

    @NonNull
    public ActionSettingsFragmentToWebViewFragment setRemoveHeaderPadding(
        boolean removeHeaderPadding) {
      // Storing false still marks the key present, which equals distinguishes from never calling
      // this setter.
      this.arguments.put("removeHeaderPadding", removeHeaderPadding);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("url")) {
        String url = (String) arguments.get("url");
        __result.putString("url", url);
      }
      // An unset flag is written as false, so the web view screen always finds the key.
      if (arguments.containsKey("removeHeaderPadding")) {
        boolean removeHeaderPadding = (boolean) arguments.get("removeHeaderPadding");
        __result.putBoolean("removeHeaderPadding", removeHeaderPadding);
      } else {
        __result.putBoolean("removeHeaderPadding", (boolean)false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_settingsFragment_to_webViewFragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getUrl() {
      return (String) arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    public boolean getRemoveHeaderPadding() {
      // This yields false for a missing key rather than throwing while unboxing.
      return Boolean.TRUE.equals(arguments.get("removeHeaderPadding"));
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSettingsFragmentToWebViewFragment that = (ActionSettingsFragmentToWebViewFragment) object;
      // Key presence is compared before each value, so two requests whose getters return the same
      // values can still be unequal.
      if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
        return false;
      }
      if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
        return false;
      }
      if (arguments.containsKey("removeHeaderPadding") != that.arguments.containsKey("removeHeaderPadding")) {
        return false;
      }
      if (getRemoveHeaderPadding() != that.getRemoveHeaderPadding()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With url hash u, padding removed and action id a, the result is ((31+u)*31+1)*31+a,
      // computed in int arithmetic that may wrap.
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + (getRemoveHeaderPadding() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSettingsFragmentToWebViewFragment(actionId=" + getActionId() + "){"
          + "url=" + getUrl()
          + ", removeHeaderPadding=" + getRemoveHeaderPadding()
          + "}";
    }
  }
}
