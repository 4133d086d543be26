/*
 * Carries the single required argument of the live playback screen, a PlaybackInitiator, between
 * navigation callers and the screen. fromBundle reads it from a Bundle, checks it, and stores it
 * in a private map; toBundle writes the map back into a fresh Bundle. The nested Builder holds its
 * own map and hands a copy to the private map constructor on build(), so an args object never
 * shares a map with a Builder. Equality and hashing depend only on the initiator.
 */
package com.cw.app.ui.playback;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

public class LivePlaybackFragmentArgs implements NavArgs {
  /**
   * Holds argument values keyed by their Bundle key; "initiator" is the only key read or written
   * here.
   */
  private final HashMap arguments = new HashMap();

  private LivePlaybackFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private LivePlaybackFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LivePlaybackFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LivePlaybackFragmentArgs __result = new LivePlaybackFragmentArgs();
    // Parcelable and Serializable values are unpacked with this loader, so the app's
    // PlaybackInitiator class can be found when the Bundle is read.
    bundle.setClassLoader(LivePlaybackFragmentArgs.class.getClassLoader());
    // initiator
    if (bundle.containsKey("initiator")) {
      PlaybackInitiator initiator;
      // A Java enum is always Serializable, so an enum initiator passes through the second test.
      if (Parcelable.class.isAssignableFrom(PlaybackInitiator.class) || Serializable.class.isAssignableFrom(PlaybackInitiator.class)) {
        initiator = (PlaybackInitiator) bundle.get("initiator");
      } else {
        throw new UnsupportedOperationException(PlaybackInitiator.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A present key holding null is rejected like a missing one, so every object returned here
      // holds a non-null initiator.
      if (initiator == null) {
        throw new IllegalArgumentException("Argument \"initiator\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("initiator", initiator);
    } else {
      throw new IllegalArgumentException("Required argument \"initiator\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public PlaybackInitiator getInitiator() {
    return (PlaybackInitiator) arguments.get("initiator");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("initiator")) {
      PlaybackInitiator initiator = (PlaybackInitiator) arguments.get("initiator");
      // Parcelable is tried before Serializable, so a type implementing both is written with
      // putParcelable.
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

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    LivePlaybackFragmentArgs that = (LivePlaybackFragmentArgs) object;
    // Both objects must either hold or lack the key before their values are compared with equals.
    if (arguments.containsKey("initiator") != that.arguments.containsKey("initiator")) {
      return false;
    }
    if (getInitiator() != null ? !getInitiator().equals(that.getInitiator()) : that.getInitiator() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The result is 31 + initiator.hashCode(), or 31 when no initiator is held.
    result = 31 * result + (getInitiator() != null ? getInitiator().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LivePlaybackFragmentArgs{"
        + "initiator=" + getInitiator()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(LivePlaybackFragmentArgs original) {
      // Only the map entries are copied; the initiator object itself is shared with the original.
      this.arguments.putAll(original.arguments);
    }


    @SuppressWarnings("unchecked")
    public Builder(@NonNull PlaybackInitiator initiator) {
      if (initiator == null) {
        throw new IllegalArgumentException("Argument \"initiator\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("initiator", initiator);
    }

    @NonNull
    public LivePlaybackFragmentArgs build() {
      // The constructor copies the map, so later setInitiator calls on this Builder do not change
      // args already built.
      LivePlaybackFragmentArgs result = new LivePlaybackFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setInitiator(@NonNull PlaybackInitiator initiator) {
      if (initiator == null) {
        throw new IllegalArgumentException("Argument \"initiator\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("initiator", initiator);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public PlaybackInitiator getInitiator() {
      return (PlaybackInitiator) arguments.get("initiator");
    }
  }
}
