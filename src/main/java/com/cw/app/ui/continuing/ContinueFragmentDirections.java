/*
 * Builds NavDirections for leaving the continue screen. Two action classes carry arguments to the
 * show-detail and playback destinations, and the other static methods forward global actions to
 * NavGraphDirections. Each action class keeps its arguments in a map keyed by argument name and
 * rejects null for required ones in its constructor and setters. getArguments turns that map into
 * a fresh Bundle on each call. Setters change the object in place and return it so calls can
 * chain, and equals and hashCode combine the arguments with the action id.
 */
package com.cw.app.ui.continuing;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.cw.app.NavGraphDirections;
import com.cw.app.R;
import com.cw.app.ui.playback.PlaybackInitiator;

import java.io.Serializable;
import java.util.HashMap;

public class ContinueFragmentDirections {
  private ContinueFragmentDirections() {
  }

  /**
   * contentId is required; a null value throws IllegalArgumentException from the private
   * constructor.
   */
  public static ActionContinueFragmentToShowDetailFragment actionContinueFragmentToShowDetailFragment(
      @NonNull String contentId) {
    return new ActionContinueFragmentToShowDetailFragment(contentId);
  }

  /**
   * Both arguments are required. isFullscreen stays unset, so getArguments writes false unless
   * setIsFullscreen is called first.
   */
  public static ActionContinueFragmentToPlaybackFragment actionContinueFragmentToPlaybackFragment(
      @NonNull String contentGuid, @NonNull PlaybackInitiator initiator) {
    return new ActionContinueFragmentToPlaybackFragment(contentGuid, initiator);
  }

  /**
   * These global actions only forward to NavGraphDirections and carry no arguments built here.
   */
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

  /**
   * Action to the show-detail destination carrying a single required contentId string.
   */
  public static class ActionContinueFragmentToShowDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionContinueFragmentToShowDetailFragment(@NonNull String contentId) {
      if (contentId == null) {
        throw new IllegalArgumentException("Argument \"contentId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentId", contentId);
    }

    @NonNull
    public ActionContinueFragmentToShowDetailFragment setContentId(@NonNull String contentId) {
      if (contentId == null) {
        throw new IllegalArgumentException("Argument \"contentId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentId", contentId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // contentId is always present and non-null here, because both the constructor and the setter
      // store it only after the null check.
      Bundle __result = new Bundle();
      if (arguments.containsKey("contentId")) {
        String contentId = (String) arguments.get("contentId");
        __result.putString("contentId", contentId);
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getContentId() {
      return (String) arguments.get("contentId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionContinueFragmentToShowDetailFragment that = (ActionContinueFragmentToShowDetailFragment) object;
      if (arguments.containsKey("contentId") != that.arguments.containsKey("contentId")) {
        return false;
      }
      if (getContentId() != null ? !getContentId().equals(that.getContentId()) : that.getContentId() != null) {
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
      result = 31 * result + (getContentId() != null ? getContentId().hashCode() : 0);
      // Mixes in the fixed action id; for a contentId with hash h, the result is 31 * (31 + h) +
      // the action id.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionContinueFragmentToShowDetailFragment(actionId=" + getActionId() + "){"
          + "contentId=" + getContentId()
          + "}";
    }

    @Override
    public int getActionId() {
      // Resource id of this navigation action, constant for every instance of the class.
      return R.id.action_continueFragment_to_showDetailFragment;
    }
  }

  /**
   * Action to the playback destination carrying a required contentGuid and initiator and an
   * optional isFullscreen flag.
   */
  public static class ActionContinueFragmentToPlaybackFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionContinueFragmentToPlaybackFragment(@NonNull String contentGuid,
        @NonNull PlaybackInitiator initiator) {
      // Each required argument is checked before it is stored; a null value for either throws
      // IllegalArgumentException, so no instance is created.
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
    public ActionContinueFragmentToPlaybackFragment setContentGuid(@NonNull String contentGuid) {
      if (contentGuid == null) {
        throw new IllegalArgumentException("Argument \"contentGuid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentGuid", contentGuid);
      return this;
    }

    @NonNull
    public ActionContinueFragmentToPlaybackFragment setInitiator(
        @NonNull PlaybackInitiator initiator) {
      // Rejects null, like the constructor, so the map never holds a null initiator.
      if (initiator == null) {
        throw new IllegalArgumentException("Argument \"initiator\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("initiator", initiator);
      return this;
    }

    @NonNull
    public ActionContinueFragmentToPlaybackFragment setIsFullscreen(boolean isFullscreen) {
      // Optional flag. Until this is called the key is absent, getIsFullscreen returns false and
      // getArguments writes false.
      this.arguments.put("isFullscreen", isFullscreen);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("contentGuid")) {
        String contentGuid = (String) arguments.get("contentGuid");
        __result.putString("contentGuid", contentGuid);
      }
      if (arguments.containsKey("initiator")) {
        PlaybackInitiator initiator = (PlaybackInitiator) arguments.get("initiator");
        // Chooses the Bundle method from PlaybackInitiator's declared type, so every call resolves
        // the same way. A Parcelable type uses putParcelable, otherwise a Serializable type (which
        // includes any enum) uses putSerializable, and any other type throws
        // UnsupportedOperationException. A null value would also take the Parcelable branch, but
        // the constructor and setter never store null.
        if (Parcelable.class.isAssignableFrom(PlaybackInitiator.class) || initiator == null) {
          __result.putParcelable("initiator", (Parcelable) Parcelable.class.cast(initiator));
        } else if (Serializable.class.isAssignableFrom(PlaybackInitiator.class)) {
          __result.putSerializable("initiator", (Serializable) Serializable.class.cast(initiator));
        } else {
          throw new UnsupportedOperationException(PlaybackInitiator.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // Writes false when the flag was never set, so the receiving Bundle always contains the key.
      if (arguments.containsKey("isFullscreen")) {
        boolean isFullscreen = (boolean) arguments.get("isFullscreen");
        __result.putBoolean("isFullscreen", isFullscreen);
      } else {
        __result.putBoolean("isFullscreen", false);
      }
      return __result;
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
      // Boolean.TRUE.equals returns false when setIsFullscreen was never called, avoiding a null
      // unboxing.
      return Boolean.TRUE.equals(arguments.get("isFullscreen"));
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionContinueFragmentToPlaybackFragment that = (ActionContinueFragmentToPlaybackFragment) object;
      // Key presence is compared as well as values. An action whose isFullscreen was never set is
      // unequal to one given setIsFullscreen(false), although both report false and produce
      // identical Bundles.
      if (arguments.containsKey("contentGuid") != that.arguments.containsKey("contentGuid")) {
        return false;
      }
      if (getContentGuid() != null ? !getContentGuid().equals(that.getContentGuid()) : that.getContentGuid() != null) {
        return false;
      }
      if (arguments.containsKey("initiator") != that.arguments.containsKey("initiator")) {
        return false;
      }
      // Initiators are compared with PlaybackInitiator's own equals.
      if (getInitiator() != null ? !getInitiator().equals(that.getInitiator()) : that.getInitiator() != null) {
        return false;
      }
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
      int result = 1;
      // Example: with contentGuid hash g, initiator hash i and isFullscreen true, the result is 31
      // * (31 * (31 * (31 + g) + i) + 1) + the action id.
      result = 31 * result + (getContentGuid() != null ? getContentGuid().hashCode() : 0);
      result = 31 * result + (getInitiator() != null ? getInitiator().hashCode() : 0);
      result = 31 * result + (getIsFullscreen() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionContinueFragmentToPlaybackFragment(actionId=" + getActionId() + "){"
          + "contentGuid=" + getContentGuid()
          + ", initiator=" + getInitiator()
          + ", isFullscreen=" + getIsFullscreen()
          + "}";
    }

    @Override
    public int getActionId() {
      // Resource id of this navigation action, the same for every instance.
      return R.id.action_continueFragment_to_playbackFragment;
    }
  }
}
