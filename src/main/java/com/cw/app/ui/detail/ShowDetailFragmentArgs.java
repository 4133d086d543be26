/*
 * Carries the one required string argument, contentId, for the show detail screen, kept in a
 * private map. fromBundle reads it from a Bundle and rejects a missing key or a null value. The
 * Builder puts it together directly. toBundle writes it back under the same key, so reading and
 * then writing returns the same value. Every construction path either stores a non-null contentId
 * or throws, so getContentId on any instance returns a value.
 */
package com.cw.app.ui.detail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ShowDetailFragmentArgs implements NavArgs {
  /**
   * Keyed by argument name; only fromBundle and Builder.build create instances, and both leave
   * contentId in this map.
   */
  private final HashMap arguments = new HashMap();

  private ShowDetailFragmentArgs() {
  }

  private ShowDetailFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ShowDetailFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ShowDetailFragmentArgs __result = new ShowDetailFragmentArgs();
    // Gives the Bundle this class's loader for instantiating any objects it unparcels, and does so
    // before the first read below.
    bundle.setClassLoader(ShowDetailFragmentArgs.class.getClassLoader());
    // A missing key and a key mapped to null both end in IllegalArgumentException, because
    // contentId has no default; an empty string passes.
    if (bundle.containsKey("contentId")) {
      String contentId;
      contentId = bundle.getString("contentId");
      if (contentId == null) {
        throw new IllegalArgumentException("Argument \"contentId\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("contentId", contentId);
    } else {
      throw new IllegalArgumentException("Required argument \"contentId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String getContentId() {
    return (String) arguments.get("contentId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("contentId")) {
      String contentId = (String) arguments.get("contentId");
      __result.putString("contentId", contentId);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ShowDetailFragmentArgs that = (ShowDetailFragmentArgs) object;
    // Equal only when both hold the key and the strings match by equals; hashCode hashes the same
    // string, so the two stay consistent.
    if (arguments.containsKey("contentId") != that.arguments.containsKey("contentId")) {
      return false;
    }
    if (getContentId() != null ? !getContentId().equals(that.getContentId()) : that.getContentId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // For contentId "a" (hashCode 97) this gives 31 * 1 + 97 = 128.
    result = 31 * result + (getContentId() != null ? getContentId().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ShowDetailFragmentArgs{"
        + "contentId=" + getContentId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the original's map, so setContentId on this builder leaves the original unchanged.
     */
    public Builder(ShowDetailFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(@NonNull String contentId) {
      if (contentId == null) {
        throw new IllegalArgumentException("Argument \"contentId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentId", contentId);
    }

    @NonNull
    public ShowDetailFragmentArgs build() {
      // The private constructor copies the map with putAll, so changing this builder afterwards
      // does not alter an instance already built.
      ShowDetailFragmentArgs result = new ShowDetailFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setContentId(@NonNull String contentId) {
      if (contentId == null) {
        throw new IllegalArgumentException("Argument \"contentId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("contentId", contentId);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getContentId() {
      return (String) arguments.get("contentId");
    }
  }
}
