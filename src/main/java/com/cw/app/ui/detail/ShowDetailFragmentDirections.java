/*
 * Builds the navigation requests that leave the show detail screen. One factory creates a typed
 * request to playback, which holds a content GUID, a PlaybackInitiator and an optional fullscreen
 * flag in a private map. The other five return the app-wide actions from NavGraphDirections
 * unchanged. A caller adjusts the request through its chained setters and passes it to navigation.
 * Navigation reads getActionId to find the graph action and getArguments for the Bundle the
 * destination receives.
 */
package com.cw.app.ui.detail;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.cw.app.NavGraphDirections;
import com.cw.app.R;
import com.cw.app.ui.playback.PlaybackInitiator;

import java.io.Serializable;
import java.util.HashMap;

public class ShowDetailFragmentDirections {
  private ShowDetailFragmentDirections() {
  }

  /**
   * Both arguments are required; null for either makes the constructor throw
   * IllegalArgumentException.
   */
  @NonNull
  public static ActionShowDetailFragmentToPlaybackFragment actionShowDetailFragmentToPlaybackFragment(
      @NonNull String contentGuid, @NonNull PlaybackInitiator initiator) {
    return new ActionShowDetailFragmentToPlaybackFragment(contentGuid, initiator);
  }

  /**
   * Each of these returns the NavGraphDirections object as is; nothing is added or wrapped here.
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

  public static class ActionShowDetailFragmentToPlaybackFragment implements NavDirections {
    /**
     * Holds only keys that have been set: contentGuid and initiator from the constructor, and
     * isFullscreen only after setIsFullscreen has been called.
     */
    private final HashMap arguments = new HashMap();

    private ActionShowDetailFragmentToPlaybackFragment(@NonNull String contentGuid,
        @NonNull PlaybackInitiator initiator) {
      // contentGuid is stored before initiator is checked, but a null initiator still throws
      // before the constructor returns, so no half-filled instance reaches the caller.
      if (contentGuid == null) {
        throw new IllegalArgumentException("Argument \"contentGuid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentGuid", contentGuid);
      if (initiator == null) {
        throw new IllegalArgumentException("Argument \"initiator\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("initiator", initiator);
    }

    @NonNull
    public ActionShowDetailFragmentToPlaybackFragment setContentGuid(@NonNull String contentGuid) {
      if (contentGuid == null) {
        throw new IllegalArgumentException("Argument \"contentGuid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentGuid", contentGuid);
      return this;
    }

    @NonNull
    public ActionShowDetailFragmentToPlaybackFragment setInitiator(
        @NonNull PlaybackInitiator initiator) {
      if (initiator == null) {
        throw new IllegalArgumentException("Argument \"initiator\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("initiator", initiator);
      return this;
    }

    /**
     * Boxes the flag into the map; from then on the key counts as present in equals, even when the
     * value is false.
     */
    @NonNull
    public ActionShowDetailFragmentToPlaybackFragment setIsFullscreen(boolean isFullscreen) {
      this.arguments.put("isFullscreen", isFullscreen);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("contentGuid")) {
        String contentGuid = (String) arguments.get("contentGuid");
        __outArguments.putString("contentGuid", contentGuid);
      }
      if (arguments.containsKey("initiator")) {
        PlaybackInitiator initiator = (PlaybackInitiator) arguments.get("initiator");
        // The test looks at the declared class, not the instance, so every call takes the same
        // branch, and a null initiator goes to putParcelable. An enum type would take the
        // Serializable branch, since every enum implements Serializable. A type with neither
        // interface throws UnsupportedOperationException here, when the Bundle is built rather
        // than when the request is created.
        if (Parcelable.class.isAssignableFrom(PlaybackInitiator.class) || initiator == null) {
          __outArguments.putParcelable("initiator", (Parcelable) Parcelable.class.cast(initiator));
        } else if (Serializable.class.isAssignableFrom(PlaybackInitiator.class)) {
          __outArguments.putSerializable("initiator", (Serializable) Serializable.class.cast(initiator));
        } else {
          throw new UnsupportedOperationException(PlaybackInitiator.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // An unset flag is still written as false, so the destination always finds the key;
      // getIsFullscreen uses the same default.
      if (arguments.containsKey("isFullscreen")) {
        boolean isFullscreen = (Boolean) arguments.get("isFullscreen");
        __outArguments.putBoolean("isFullscreen", isFullscreen);
      } else {
        __outArguments.putBoolean("isFullscreen", false);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      // Resource id that identifies this action in the navigation graph; equals and hashCode
      // include it.
      return R.id.action_showDetailFragment_to_playbackFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getContentGuid() {
      return (String) arguments.get("contentGuid");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public PlaybackInitiator getInitiator() {
      return (PlaybackInitiator) arguments.get("initiator");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsFullscreen() {
      // Defaults to false when never set, as in getArguments()
      Object isFullscreen = arguments.get("isFullscreen");
      return isFullscreen != null && (Boolean) isFullscreen;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionShowDetailFragmentToPlaybackFragment that = (ActionShowDetailFragmentToPlaybackFragment) object;
      if (arguments.containsKey("contentGuid") != that.arguments.containsKey("contentGuid")) {
        return false;
      }
      if (getContentGuid() != null ? !getContentGuid().equals(that.getContentGuid()) : that.getContentGuid() != null) {
        return false;
      }
      if (arguments.containsKey("initiator") != that.arguments.containsKey("initiator")) {
        return false;
      }
      if (getInitiator() != null ? !getInitiator().equals(that.getInitiator()) : that.getInitiator() != null) {
        return false;
      }
      // Presence is compared apart from value: an instance after setIsFullscreen(false) is not
      // equal to one where the flag was never set. Both still report false, produce the same
      // Bundle and give the same hash code.
      if (arguments.containsKey("isFullscreen") != that.arguments.containsKey("isFullscreen")) {
        return false;
      }
      if (getIsFullscreen() != that.getIsFullscreen()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // With contentGuid hash g, initiator hash i, fullscreen true and action id a, the result is
      // 31 * (31 * (31 * (31 + g) + i) + 1) + a, in int arithmetic that wraps on overflow.
      int result = 1;
      result = 31 * result + (getContentGuid() != null ? getContentGuid().hashCode() : 0);
      result = 31 * result + (getInitiator() != null ? getInitiator().hashCode() : 0);
      result = 31 * result + (getIsFullscreen() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionShowDetailFragmentToPlaybackFragment(actionId=" + getActionId() + "){"
          + "contentGuid=" + getContentGuid()
          + ", initiator=" + getInitiator()
          + ", isFullscreen=" + getIsFullscreen()
          + "}";
    }
  }
}
