/*
 * Carries the arguments of the playback screen: a required content GUID string, a required
 * PlaybackInitiator, and an optional fullscreen flag that defaults to false. fromBundle checks the
 * two required values and fills in the default, storing all three in a private map; toBundle
 * writes them back, again writing false when the flag is absent. The nested Builder starts from
 * the two required values or from an existing args object and copies its map into a new args
 * object on build(). equals, hashCode and toString read values through the getters.
 */
package com.cw.app.ui.playback;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class PlaybackFragmentArgs implements NavArgs {
  /**
   * Holds values keyed by "contentGuid", "initiator" and "isFullscreen", the same keys used in the
   * Bundle.
   */
  private final HashMap arguments = new HashMap();

  private PlaybackFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private PlaybackFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static PlaybackFragmentArgs fromBundle(@NonNull Bundle bundle) {
    PlaybackFragmentArgs __result = new PlaybackFragmentArgs();
    // Set before any value is read so a Parcelable or Serializable initiator is unpacked with the
    // app's class loader.
    bundle.setClassLoader(PlaybackFragmentArgs.class.getClassLoader());
    // contentGuid
    if (bundle.containsKey("contentGuid")) {
      String contentGuid;
      contentGuid = bundle.getString("contentGuid");
      // A key present but mapped to null fails here, so the getter's non-null result holds for
      // objects made by fromBundle.
      if (contentGuid == null) {
        throw new IllegalArgumentException("Argument \"contentGuid\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("contentGuid", contentGuid);
    } else {
      throw new IllegalArgumentException("Required argument \"contentGuid\" is missing and does not have an android:defaultValue");
    }
    // initiator
    if (bundle.containsKey("initiator")) {
      PlaybackInitiator initiator;
      // An enum initiator passes the Serializable test, since every Java enum is Serializable.
      if (Parcelable.class.isAssignableFrom(PlaybackInitiator.class) || Serializable.class.isAssignableFrom(PlaybackInitiator.class)) {
        initiator = (PlaybackInitiator) bundle.get("initiator");
      } else {
        throw new UnsupportedOperationException(PlaybackInitiator.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (initiator == null) {
        throw new IllegalArgumentException("Argument \"initiator\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("initiator", initiator);
    } else {
      throw new IllegalArgumentException("Required argument \"initiator\" is missing and does not have an android:defaultValue");
    }
    // isFullscreen
    if (bundle.containsKey("isFullscreen")) {
      boolean isFullscreen;
      isFullscreen = bundle.getBoolean("isFullscreen");
      __result.arguments.put("isFullscreen", isFullscreen);
    } else {
      // A missing flag is stored as false, so an object from fromBundle always holds all three
      // keys.
      __result.arguments.put("isFullscreen", false);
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
    // Comparing with Boolean.TRUE turns a missing key into false instead of failing on unboxing.
    return Boolean.TRUE.equals(arguments.get("isFullscreen"));
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("contentGuid")) {
      String contentGuid = (String) arguments.get("contentGuid");
      // No null check is needed on writing: every path that stores the GUID rejects null first.
      __result.putString("contentGuid", contentGuid);
    }
    if (arguments.containsKey("initiator")) {
      PlaybackInitiator initiator = (PlaybackInitiator) arguments.get("initiator");
      // Parcelable is checked first, so a type implementing both interfaces is written as a
      // Parcelable.
      if (Parcelable.class.isAssignableFrom(PlaybackInitiator.class) || initiator == null) {
        __result.putParcelable("initiator", (Parcelable) Parcelable.class.cast(initiator));
      } else if (Serializable.class.isAssignableFrom(PlaybackInitiator.class)) {
        __result.putSerializable("initiator", (Serializable) Serializable.class.cast(initiator));
      } else {
        throw new UnsupportedOperationException(PlaybackInitiator.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    if (arguments.containsKey("isFullscreen")) {
      boolean isFullscreen = (boolean) arguments.get("isFullscreen");
      __result.putBoolean("isFullscreen", isFullscreen);
    } else {
      // The flag is always written, so a Bundle from toBundle always passes the optional-key
      // branch of fromBundle.
      __result.putBoolean("isFullscreen", false);
    }
    return __result;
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
    PlaybackFragmentArgs that = (PlaybackFragmentArgs) object;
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
    // Key presence counts too: an args object built without setIsFullscreen lacks the key, so it
    // differs from one read from a Bundle with false, even though both getters return false.
    if (arguments.containsKey("isFullscreen") != that.arguments.containsKey("isFullscreen")) {
      return false;
    }
    if (getIsFullscreen() != that.getIsFullscreen()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Fields are folded in GUID, initiator, flag order; with GUID "a" (hash 97), initiator hash h
    // and flag true the result is ((31 + 97) * 31 + h) * 31 + 1 = 123009 + 31h.
    result = 31 * result + (getContentGuid() != null ? getContentGuid().hashCode() : 0);
    result = 31 * result + (getInitiator() != null ? getInitiator().hashCode() : 0);
    result = 31 * result + (getIsFullscreen() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PlaybackFragmentArgs{"
        + "contentGuid=" + getContentGuid()
        + ", initiator=" + getInitiator()
        + ", isFullscreen=" + getIsFullscreen()
        + "}";
  }

  public static class Builder {
    /**
     * Values here use the same keys as the args map, so build() can copy them straight across.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(PlaybackFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }


    @SuppressWarnings("unchecked")
    public Builder(@NonNull String contentGuid, @NonNull PlaybackInitiator initiator) {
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
    public PlaybackFragmentArgs build() {
      // The new args object copies this map, so it is unaffected by later setter calls on the
      // Builder.
      PlaybackFragmentArgs result = new PlaybackFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setContentGuid(@NonNull String contentGuid) {
      if (contentGuid == null) {
        throw new IllegalArgumentException("Argument \"contentGuid\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentGuid", contentGuid);
      return this;
    }

    @NonNull
    public Builder setInitiator(@NonNull PlaybackInitiator initiator) {
      if (initiator == null) {
        throw new IllegalArgumentException("Argument \"initiator\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("initiator", initiator);
      return this;
    }

    @NonNull
    public Builder setIsFullscreen(boolean isFullscreen) {
      // No null check is needed, since a primitive boolean is boxed before it is stored.
      this.arguments.put("isFullscreen", isFullscreen);
      return this;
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
      // Returns false both for an explicit false and for a flag never set.
      return Boolean.TRUE.equals(arguments.get("isFullscreen"));
    }
  }
}
