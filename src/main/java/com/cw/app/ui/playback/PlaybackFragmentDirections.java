/*
 * Builds the navigation actions that leave the playback screen: one back to the playback screen
 * with new content, one to a show detail screen, and the graph's global actions, which are
 * delegated to NavGraphDirections unchanged. Each of the two local action classes checks its
 * required arguments on construction and on every setter, keeps them in a private map, and turns
 * them into a Bundle in getArguments. Navigation reads that Bundle together with the action id, so
 * the Bundle keys must match those read by the target screen's args class, such as
 * PlaybackFragmentArgs.fromBundle for "contentGuid", "initiator" and "isFullscreen".
 */
package com.cw.app.ui.playback;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.cw.app.NavGraphDirections;
import com.cw.app.R;

import java.io.Serializable;
import java.util.HashMap;

public class PlaybackFragmentDirections {
  /**
   * The private constructor leaves only the static factories in use.
   */
  private PlaybackFragmentDirections() {
  }

  @NonNull
  public static ActionPlaybackFragmentToPlaybackFragment actionPlaybackFragmentToPlaybackFragment(
      boolean isFullscreen, @NonNull String contentGuid, @NonNull PlaybackInitiator initiator) {
    // The boolean comes first here but is only one of three map entries; argument order does not
    // affect the Bundle.
    return new ActionPlaybackFragmentToPlaybackFragment(isFullscreen, contentGuid, initiator);
  }

  @NonNull
  public static ActionPlaybackFragmentToShowDetailFragment actionPlaybackFragmentToShowDetailFragment(
      @NonNull String contentId) {
    // A null contentId fails in the constructor with IllegalArgumentException before any action is
    // returned.
    return new ActionPlaybackFragmentToShowDetailFragment(contentId);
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

  /**
   * Navigation to the show detail screen, carrying one required string under "contentId".
   */
  public static class ActionPlaybackFragmentToShowDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionPlaybackFragmentToShowDetailFragment(@NonNull String contentId) {
      if (contentId == null) {
        throw new IllegalArgumentException("Argument \"contentId\" is marked as non-null but was passed a null value.");
      }
      // Stored only after the null check, so the map never holds a null contentId.
      this.arguments.put("contentId", contentId);
    }

    @NonNull
    public ActionPlaybackFragmentToShowDetailFragment setContentId(@NonNull String contentId) {
      if (contentId == null) {
        throw new IllegalArgumentException("Argument \"contentId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentId", contentId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key is always present after construction, so the Bundle always carries contentId.
      if (arguments.containsKey("contentId")) {
        String contentId = (String) arguments.get("contentId");
        __result.putString("contentId", contentId);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Resource id of the action in the navigation graph; equals and hashCode include it
      // alongside the arguments.
      return R.id.action_playbackFragment_to_showDetailFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getContentId() {
      return (String) arguments.get("contentId");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPlaybackFragmentToShowDetailFragment that = (ActionPlaybackFragmentToShowDetailFragment) object;
      if (arguments.containsKey("contentId") != that.arguments.containsKey("contentId")) {
        return false;
      }
      // Null-aware comparison of contentId, though the constructor and setter never store null.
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
      // With contentId hash c and action id a the result is (31 + c) * 31 + a.
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionPlaybackFragmentToShowDetailFragment(actionId=" + getActionId() + "){"
          + "contentId=" + getContentId()
          + "}";
    }
  }

  /**
   * Navigation from the playback screen to itself with a new GUID, initiator and fullscreen flag;
   * each setter returns this so calls can be chained before navigating.
   */
  public static class ActionPlaybackFragmentToPlaybackFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionPlaybackFragmentToPlaybackFragment(boolean isFullscreen,
        @NonNull String contentGuid, @NonNull PlaybackInitiator initiator) {
      // The flag is stored before the null checks, but a failed check throws before the object is
      // returned, so callers only ever see all three keys set.
      this.arguments.put("isFullscreen", isFullscreen);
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
    public ActionPlaybackFragmentToPlaybackFragment setIsFullscreen(boolean isFullscreen) {
      // Replaces the stored flag; any boolean is accepted.
      this.arguments.put("isFullscreen", isFullscreen);
      return this;
    }

    @NonNull
    public ActionPlaybackFragmentToPlaybackFragment setContentGuid(@NonNull String contentGuid) {
      if (contentGuid == null) {
        throw new IllegalArgumentException("Argument \"contentGuid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentGuid", contentGuid);
      return this;
    }

    @NonNull
    public ActionPlaybackFragmentToPlaybackFragment setInitiator(
        @NonNull PlaybackInitiator initiator) {
      if (initiator == null) {
        throw new IllegalArgumentException("Argument \"initiator\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("initiator", initiator);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Unlike PlaybackFragmentArgs.toBundle there is no false default here, since the constructor
      // always sets the flag.
      if (arguments.containsKey("isFullscreen")) {
        boolean isFullscreen = (boolean) arguments.get("isFullscreen");
        __result.putBoolean("isFullscreen", isFullscreen);
      }
      if (arguments.containsKey("contentGuid")) {
        String contentGuid = (String) arguments.get("contentGuid");
        __result.putString("contentGuid", contentGuid);
      }
      if (arguments.containsKey("initiator")) {
        PlaybackInitiator initiator = (PlaybackInitiator) arguments.get("initiator");
        // Parcelable is preferred over Serializable when the type implements both.
        if (Parcelable.class.isAssignableFrom(PlaybackInitiator.class) || initiator == null) {
          __result.putParcelable("initiator", (Parcelable) Parcelable.class.cast(initiator));
        } else if (Serializable.class.isAssignableFrom(PlaybackInitiator.class)) {
          __result.putSerializable("initiator", (Serializable) Serializable.class.cast(initiator));
        } else {
          throw new UnsupportedOperationException(PlaybackInitiator.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_playbackFragment_to_playbackFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsFullscreen() {
      // The direct cast to boolean relies on the constructor having stored the flag; a missing key
      // would fail on unboxing.
      return (boolean) arguments.get("isFullscreen");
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
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionPlaybackFragmentToPlaybackFragment that = (ActionPlaybackFragmentToPlaybackFragment) object;
      // Each field must match in both presence and value, followed by the action id.
      if (arguments.containsKey("isFullscreen") != that.arguments.containsKey("isFullscreen")) {
        return false;
      }
      if (getIsFullscreen() != that.getIsFullscreen()) {
        return false;
      }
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Flag, GUID, initiator and action id are folded in that order; with flag false, GUID hash
      // g, initiator hash h and action id a this gives ((31 * 31 + g) * 31 + h) * 31 + a.
      result = 31 * result + (getIsFullscreen() ? 1 : 0);
      result = 31 * result + (getContentGuid() != null ? getContentGuid().hashCode() : 0);
      result = 31 * result + (getInitiator() != null ? getInitiator().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The action id is printed in the prefix so two actions with equal arguments can still be
      // told apart in logs.
      return "ActionPlaybackFragmentToPlaybackFragment(actionId=" + getActionId() + "){"
          + "isFullscreen=" + getIsFullscreen()
          + ", contentGuid=" + getContentGuid()
          + ", initiator=" + getInitiator()
          + "}";
    }
  }
}
