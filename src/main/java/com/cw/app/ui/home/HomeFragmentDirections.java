/*
 * Builds the navigation requests that start on the home screen: to show detail with a content id,
 * to playback with a content GUID and PlaybackInitiator, to live playback with an initiator only,
 * and to a web view with a URL. Each request class keeps its arguments in a private map, filled by
 * its constructor and chained setters. getArguments returns them as a Bundle, and getActionId
 * supplies the graph action id. Required arguments are null-checked in both constructor and
 * setter, while optional booleans are written as false when never set. The remaining static
 * methods pass through the app-wide actions from NavGraphDirections.
 */
package com.cw.app.ui.home;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.cw.app.NavGraphDirections;
import com.cw.app.R;
import com.cw.app.ui.playback.PlaybackInitiator;

import java.io.Serializable;
import java.util.HashMap;

public class HomeFragmentDirections {
  private HomeFragmentDirections() {
  }

  /**
   * The Bundle from this request stores contentId under the same key that
   * ShowDetailFragmentArgs.fromBundle requires, so fromBundle accepts it.
   */
  @NonNull
  public static ActionHomeFragmentToShowDetailFragment actionHomeFragmentToShowDetailFragment(
      @NonNull String contentId) {
    return new ActionHomeFragmentToShowDetailFragment(contentId);
  }

  /**
   * Playback takes contentGuid rather than contentId; the fullscreen flag is not a parameter and
   * is set later through setIsFullscreen if needed.
   */
  @NonNull
  public static ActionHomeFragmentToPlaybackFragment actionHomeFragmentToPlaybackFragment(
      @NonNull String contentGuid, @NonNull PlaybackInitiator initiator) {
    return new ActionHomeFragmentToPlaybackFragment(contentGuid, initiator);
  }

  /**
   * Live playback carries no content identifier, only the initiator.
   */
  @NonNull
  public static ActionHomeFragmentToLivePlaybackFragment actionHomeFragmentToLivePlaybackFragment(
      @NonNull PlaybackInitiator initiator) {
    return new ActionHomeFragmentToLivePlaybackFragment(initiator);
  }

  /**
   * The url is stored as given; the only check is for null, so an empty or malformed string
   * passes.
   */
  @NonNull
  public static ActionHomeFragmentToWebViewFragment actionHomeFragmentToWebViewFragment(
      @NonNull String url) {
    return new ActionHomeFragmentToWebViewFragment(url);
  }

  /**
   * These delegations return the NavGraphDirections objects unchanged, the same five that
   * ShowDetailFragmentDirections exposes.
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

  public static class ActionHomeFragmentToShowDetailFragment implements NavDirections {
    /**
     * Holds only contentId, which the constructor always fills and the setter can only replace.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Reached only through actionHomeFragmentToShowDetailFragment, so a null contentId fails at
     * creation rather than at navigation.
     */
    private ActionHomeFragmentToShowDetailFragment(@NonNull String contentId) {
      if (contentId == null) {
        throw new IllegalArgumentException("Argument \"contentId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentId", contentId);
    }

    @NonNull
    public ActionHomeFragmentToShowDetailFragment setContentId(@NonNull String contentId) {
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
      Bundle __outArguments = new Bundle();
      // Always true here, because the constructor stores contentId and nothing removes it.
      if (arguments.containsKey("contentId")) {
        String contentId = (String) arguments.get("contentId");
        __outArguments.putString("contentId", contentId);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      // Graph action id; navigation uses it to select the home-to-detail route from the current
      // destination.
      return R.id.action_homeFragment_to_showDetailFragment;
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
      ActionHomeFragmentToShowDetailFragment that = (ActionHomeFragmentToShowDetailFragment) object;
      // Equality needs the same key presence and equal strings, and then the same action id;
      // instances of other classes fail the getClass check earlier even when their arguments
      // match.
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
      // For contentId "a" (hash 97) and action id a: 31 * 1 + 97 = 128, then 128 * 31 + a = 3968 +
      // a.
      result = 31 * result + (getContentId() != null ? getContentId().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionHomeFragmentToShowDetailFragment(actionId=" + getActionId() + "){"
          + "contentId=" + getContentId()
          + "}";
    }
  }

  public static class ActionHomeFragmentToPlaybackFragment implements NavDirections {
    /**
     * contentGuid and initiator are always present after construction; isFullscreen appears only
     * once setIsFullscreen is called.
     */
    private final HashMap arguments = new HashMap();

    private ActionHomeFragmentToPlaybackFragment(@NonNull String contentGuid,
        @NonNull PlaybackInitiator initiator) {
      // Each null check comes before its put, so a rejected value never reaches the map.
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
    public ActionHomeFragmentToPlaybackFragment setContentGuid(@NonNull String contentGuid) {
      if (contentGuid == null) {
        throw new IllegalArgumentException("Argument \"contentGuid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentGuid", contentGuid);
      return this;
    }

    @NonNull
    public ActionHomeFragmentToPlaybackFragment setInitiator(@NonNull PlaybackInitiator initiator) {
      if (initiator == null) {
        throw new IllegalArgumentException("Argument \"initiator\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("initiator", initiator);
      return this;
    }

    /**
     * Calling this with false still adds the key, which changes equals but not the Bundle, since
     * an absent flag is also written as false.
     */
    @NonNull
    public ActionHomeFragmentToPlaybackFragment setIsFullscreen(boolean isFullscreen) {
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
        // The branch depends only on the PlaybackInitiator type, so it is decided the same way for
        // every request. A type that is neither Parcelable nor Serializable throws here whenever
        // the Bundle is requested.
        if (Parcelable.class.isAssignableFrom(PlaybackInitiator.class) || initiator == null) {
          __outArguments.putParcelable("initiator", (Parcelable) Parcelable.class.cast(initiator));
        } else if (Serializable.class.isAssignableFrom(PlaybackInitiator.class)) {
          __outArguments.putSerializable("initiator", (Serializable) Serializable.class.cast(initiator));
        } else {
          throw new UnsupportedOperationException(PlaybackInitiator.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // The destination always receives isFullscreen; an unset flag is written as false.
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
      return R.id.action_homeFragment_to_playbackFragment;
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
      ActionHomeFragmentToPlaybackFragment that = (ActionHomeFragmentToPlaybackFragment) object;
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
      // Example: one request that called setIsFullscreen(false) and one that never set it differ
      // here, although both return false from getIsFullscreen.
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
      // Field order is fixed: contentGuid, initiator, flag as 1 or 0, then action id, each step
      // multiplying the running value by 31.
      result = 31 * result + (getContentGuid() != null ? getContentGuid().hashCode() : 0);
      result = 31 * result + (getInitiator() != null ? getInitiator().hashCode() : 0);
      result = 31 * result + (getIsFullscreen() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionHomeFragmentToPlaybackFragment(actionId=" + getActionId() + "){"
          + "contentGuid=" + getContentGuid()
          + ", initiator=" + getInitiator()
          + ", isFullscreen=" + getIsFullscreen()
          + "}";
    }
  }

  public static class ActionHomeFragmentToLivePlaybackFragment implements NavDirections {
    /**
     * Holds only initiator, which the constructor always sets.
     */
    private final HashMap arguments = new HashMap();

    private ActionHomeFragmentToLivePlaybackFragment(@NonNull PlaybackInitiator initiator) {
      if (initiator == null) {
        throw new IllegalArgumentException("Argument \"initiator\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("initiator", initiator);
    }

    @NonNull
    public ActionHomeFragmentToLivePlaybackFragment setInitiator(
        @NonNull PlaybackInitiator initiator) {
      if (initiator == null) {
        throw new IllegalArgumentException("Argument \"initiator\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("initiator", initiator);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("initiator")) {
        PlaybackInitiator initiator = (PlaybackInitiator) arguments.get("initiator");
        // Same type-based choice as the other playback request: putParcelable when
        // PlaybackInitiator is Parcelable, else putSerializable, else
        // UnsupportedOperationException.
        if (Parcelable.class.isAssignableFrom(PlaybackInitiator.class) || initiator == null) {
          __outArguments.putParcelable("initiator", (Parcelable) Parcelable.class.cast(initiator));
        } else if (Serializable.class.isAssignableFrom(PlaybackInitiator.class)) {
          __outArguments.putSerializable("initiator", (Serializable) Serializable.class.cast(initiator));
        } else {
          throw new UnsupportedOperationException(PlaybackInitiator.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // The Bundle carries no defaults for this action, only the initiator.
      return __outArguments;
    }

    @Override
    public int getActionId() {
      // Separate graph action from the regular playback route, so the two requests never compare
      // equal even when given the same initiator.
      return R.id.action_homeFragment_to_livePlaybackFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public PlaybackInitiator getInitiator() {
      return (PlaybackInitiator) arguments.get("initiator");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionHomeFragmentToLivePlaybackFragment that = (ActionHomeFragmentToLivePlaybackFragment) object;
      // Since initiator is always present, this presence test only matters for objects of this
      // class whose maps differ, which construction does not produce.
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
      // For initiator hash i and action id a the result is 31 * (31 + i) + a.
      result = 31 * result + (getInitiator() != null ? getInitiator().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionHomeFragmentToLivePlaybackFragment(actionId=" + getActionId() + "){"
          + "initiator=" + getInitiator()
          + "}";
    }
  }

  public static class ActionHomeFragmentToWebViewFragment implements NavDirections {
    /**
     * url is always present; removeHeaderPadding only after its setter is called.
     */
    private final HashMap arguments = new HashMap();

    private ActionHomeFragmentToWebViewFragment(@NonNull String url) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
    }

    @NonNull
    public ActionHomeFragmentToWebViewFragment setUrl(@NonNull String url) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      return this;
    }

    /**
     * Stores the boxed flag; like isFullscreen, setting it to false still marks the key as present
     * for equals.
     */
    @NonNull
    public ActionHomeFragmentToWebViewFragment setRemoveHeaderPadding(boolean removeHeaderPadding) {
      this.arguments.put("removeHeaderPadding", removeHeaderPadding);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __outArguments = new Bundle();
      if (arguments.containsKey("url")) {
        String url = (String) arguments.get("url");
        __outArguments.putString("url", url);
      }
      // An unset flag is written as false, so the web view destination always finds
      // removeHeaderPadding in its Bundle.
      if (arguments.containsKey("removeHeaderPadding")) {
        boolean removeHeaderPadding = (Boolean) arguments.get("removeHeaderPadding");
        __outArguments.putBoolean("removeHeaderPadding", removeHeaderPadding);
      } else {
        __outArguments.putBoolean("removeHeaderPadding", false);
      }
      return __outArguments;
    }

    @Override
    public int getActionId() {
      return R.id.action_homeFragment_to_webViewFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getUrl() {
      return (String) arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    public boolean getRemoveHeaderPadding() {
      // Defaults to false when never set, as in getArguments()
      Object removeHeaderPadding = arguments.get("removeHeaderPadding");
      return removeHeaderPadding != null && (Boolean) removeHeaderPadding;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionHomeFragmentToWebViewFragment that = (ActionHomeFragmentToWebViewFragment) object;
      if (arguments.containsKey("url") != that.arguments.containsKey("url")) {
        return false;
      }
      if (getUrl() != null ? !getUrl().equals(that.getUrl()) : that.getUrl() != null) {
        return false;
      }
      // Presence and value are compared separately, so a request with an explicit false and one
      // with no flag are not equal.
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
      // For url "a" (hash 97), no padding flag and action id a: (31 + 97) * 31 + 0 = 3968, then
      // 3968 * 31 + a = 123008 + a.
      result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
      result = 31 * result + (getRemoveHeaderPadding() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionHomeFragmentToWebViewFragment(actionId=" + getActionId() + "){"
          + "url=" + getUrl()
          + ", removeHeaderPadding=" + getRemoveHeaderPadding()
          + "}";
    }
  }
}
