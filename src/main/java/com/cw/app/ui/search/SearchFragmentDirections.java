/*
 * Builds the navigation requests that leave the search screen. Each factory returns a
 * NavDirections object: getActionId names the navigation action, and getArguments packs the stored
 * arguments into a Bundle. The two nested classes keep their arguments in a private HashMap, keyed
 * by the same names the Bundle uses. Constructors and setters reject null for required values, and
 * setters return the same object so optional values can be chained on before the request is handed
 * to a navigation controller. The global destinations are delegated unchanged to
 * NavGraphDirections.
 */
package com.cw.app.ui.search;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.cw.app.NavGraphDirections;
import com.cw.app.R;
import com.cw.app.ui.playback.PlaybackInitiator;

import java.io.Serializable;
import java.util.HashMap;

public class SearchFragmentDirections {
  /**
   * The private constructor means the class is reached only through its static factories.
   */
  private SearchFragmentDirections() {
  }

  /**
   * Both arguments are required here; isFullscreen stays unset until setIsFullscreen is called,
   * and getArguments then writes false for it.
   */
  @NonNull
  public static ActionSearchFragmentToPlaybackFragment actionSearchFragmentToPlaybackFragment(
      @NonNull String contentGuid, @NonNull PlaybackInitiator initiator) {
    return new ActionSearchFragmentToPlaybackFragment(contentGuid, initiator);
  }

  @NonNull
  public static ActionSearchFragmentToShowDetailFragment actionSearchFragmentToShowDetailFragment(
      @NonNull String contentId) {
    return new ActionSearchFragmentToShowDetailFragment(contentId);
  }

  /**
   * Each global action below returns exactly what NavGraphDirections returns, so this screen
   * shares the graph-wide definitions of these destinations.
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

  /**
   * This is the request from search to playback, carrying contentGuid, initiator and an optional
   * isFullscreen flag; equality covers which keys are present, their values and the action id.
   */
  public static class ActionSearchFragmentToPlaybackFragment implements NavDirections {
    /**
     * This is a raw map from argument name to boxed value; whether a key is present, and not only
     * its value, matters to equals and getArguments.
     */
    private final HashMap arguments = new HashMap();

    private ActionSearchFragmentToPlaybackFragment(@NonNull String contentGuid,
        @NonNull PlaybackInitiator initiator) {
      // The null check runs at runtime because the annotation alone does not stop a Java caller
      // from passing null; the object is never returned if either check throws.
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
    public ActionSearchFragmentToPlaybackFragment setContentGuid(@NonNull String contentGuid) {
      if (contentGuid == null) {
        throw new IllegalArgumentException("Argument \"contentGuid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentGuid", contentGuid);
      return this;
    }

    @NonNull
    public ActionSearchFragmentToPlaybackFragment setInitiator(
        @NonNull PlaybackInitiator initiator) {
      if (initiator == null) {
        throw new IllegalArgumentException("Argument \"initiator\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("initiator", initiator);
      return this;
    }

    @NonNull
    public ActionSearchFragmentToPlaybackFragment setIsFullscreen(boolean isFullscreen) {
      // The boolean is autoboxed into the map, so calling this with false still marks the key
      // present, and equals treats that differently from never calling it.
      this.arguments.put("isFullscreen", isFullscreen);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A fresh Bundle is built on each call, so changes a caller makes to the returned Bundle do
      // not reach this object's map.
      Bundle __result = new Bundle();
      if (arguments.containsKey("contentGuid")) {
        String contentGuid = (String) arguments.get("contentGuid");
        __result.putString("contentGuid", contentGuid);
      }
      if (arguments.containsKey("initiator")) {
        PlaybackInitiator initiator = (PlaybackInitiator) arguments.get("initiator");
        // The branch depends only on PlaybackInitiator's type, not on the value. If that type
        // implements Parcelable, or the value is null, it is stored with putParcelable; otherwise
        // it is stored with putSerializable if the type is Serializable. A type that is neither
        // makes every call throw UnsupportedOperationException.
        if (Parcelable.class.isAssignableFrom(PlaybackInitiator.class) || initiator == null) {
          __result.putParcelable("initiator", (Parcelable) Parcelable.class.cast(initiator));
        } else if (Serializable.class.isAssignableFrom(PlaybackInitiator.class)) {
          __result.putSerializable("initiator", (Serializable) Serializable.class.cast(initiator));
        } else {
          throw new UnsupportedOperationException(PlaybackInitiator.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // An unset flag is written as false, so the receiving screen always finds isFullscreen in
      // the Bundle.
      if (arguments.containsKey("isFullscreen")) {
        boolean isFullscreen = (boolean) arguments.get("isFullscreen");
        __result.putBoolean("isFullscreen", isFullscreen);
      } else {
        __result.putBoolean("isFullscreen", (boolean)false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_searchFragment_to_playbackFragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public String getContentGuid() {
      // The value is non-null in practice, because the constructor and the setter both refuse null
      // before storing it.
      return (String) arguments.get("contentGuid");
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public PlaybackInitiator getInitiator() {
      return (PlaybackInitiator) arguments.get("initiator");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsFullscreen() {
      // Boolean.TRUE.equals turns a missing key into false rather than failing while unboxing
      // null.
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
      ActionSearchFragmentToPlaybackFragment that = (ActionSearchFragmentToPlaybackFragment) object;
      // Presence is compared before each value; for example, an unset isFullscreen and an explicit
      // false are unequal here, even though both getters return false.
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
      // The hash folds in the same values that equals compares, using a multiplier of 31 in int
      // arithmetic that may wrap. With guid hash h, initiator hash i, fullscreen true and action
      // id a, the result is (((31+h)*31+i)*31+1)*31+a. An unset flag and a false flag hash alike.
      result = 31 * result + (getContentGuid() != null ? getContentGuid().hashCode() : 0);
      result = 31 * result + (getInitiator() != null ? getInitiator().hashCode() : 0);
      result = 31 * result + (getIsFullscreen() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The text is built through the getters, so an unset flag prints as false.
      return "ActionSearchFragmentToPlaybackFragment(actionId=" + getActionId() + "){"
          + "contentGuid=" + getContentGuid()
          + ", initiator=" + getInitiator()
          + ", isFullscreen=" + getIsFullscreen()
          + "}";
    }
  }

  /**
   * This is the request from search to a show detail screen, with one required contentId and no
   * optional arguments.
   */
  public static class ActionSearchFragmentToShowDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionSearchFragmentToShowDetailFragment(@NonNull String contentId) {
      if (contentId == null) {
        throw new IllegalArgumentException("Argument \"contentId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentId", contentId);
    }

    @NonNull
    public ActionSearchFragmentToShowDetailFragment setContentId(@NonNull String contentId) {
      if (contentId == null) {
        throw new IllegalArgumentException("Argument \"contentId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentId", contentId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The key is always present after construction, so contentId is always written into the
      // Bundle.
      if (arguments.containsKey("contentId")) {
        String contentId = (String) arguments.get("contentId");
        __result.putString("contentId", contentId);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_searchFragment_to_showDetailFragment;
    }

    @NonNull
    @SuppressWarnings("unchecked")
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
      ActionSearchFragmentToShowDetailFragment that = (ActionSearchFragmentToShowDetailFragment) object;
      // Presence is checked first, then the value with a null-tolerant comparison, then the action
      // id.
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
      // With contentId hash c and action id a, the result is 31*(31+c)+a.
      result = 31 * result + (getContentId() != null ? getContentId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSearchFragmentToShowDetailFragment(actionId=" + getActionId() + "){"
          + "contentId=" + getContentId()
          + "}";
    }
  }
}
