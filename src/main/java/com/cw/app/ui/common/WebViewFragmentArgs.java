/*
 * Holds a web view screen's arguments in a map keyed by argument name: a required non-null url and
 * an optional removeHeaderPadding flag. fromBundle reads a Bundle, rejects a missing or null url
 * and stores false when the flag is absent; toBundle writes the map back with the same default.
 * Builder starts its own map from a url or an existing instance, lets values change, and build
 * copies that map into a new instance.
 */
package com.cw.app.ui.common;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class WebViewFragmentArgs implements NavArgs {
  /**
   * Maps argument name to value; the shown code stores only a String under "url" and a Boolean
   * under "removeHeaderPadding".
   */
  private final HashMap arguments = new HashMap();

  private WebViewFragmentArgs() {
  }

  /**
   * Copies the Builder's entries, so later setter calls on that Builder don't alter instances it
   * already built.
   */
  private WebViewFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static WebViewFragmentArgs fromBundle(Bundle bundle) {
    WebViewFragmentArgs __result = new WebViewFragmentArgs();
    // Sets the class loader the Bundle uses when unparceling its values.
    bundle.setClassLoader(WebViewFragmentArgs.class.getClassLoader());
    // A missing or null url throws IllegalArgumentException, so every instance returned here has a
    // non-null url.
    if (bundle.containsKey("url")) {
      String url;
      url = bundle.getString("url");
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("url", url);
    } else {
      throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("removeHeaderPadding")) {
      boolean removeHeaderPadding;
      removeHeaderPadding = bundle.getBoolean("removeHeaderPadding");
      __result.arguments.put("removeHeaderPadding", removeHeaderPadding);
    } else {
      // An absent flag is stored as an explicit false, so instances from fromBundle always hold
      // both keys.
      __result.arguments.put("removeHeaderPadding", false);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getUrl() {
    return (String) arguments.get("url");
  }

  @SuppressWarnings("unchecked")
  public boolean getRemoveHeaderPadding() {
    // Boolean.TRUE.equals yields false when the key is absent, instead of failing when unboxing
    // null.
    return Boolean.TRUE.equals(arguments.get("removeHeaderPadding"));
  }

  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("url")) {
      String url = (String) arguments.get("url");
      __result.putString("url", url);
    }
    if (arguments.containsKey("removeHeaderPadding")) {
      boolean removeHeaderPadding = (boolean) arguments.get("removeHeaderPadding");
      __result.putBoolean("removeHeaderPadding", removeHeaderPadding);
    } else {
      // Writes false when the flag was never set, matching the default in fromBundle.
      __result.putBoolean("removeHeaderPadding", false);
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
    WebViewFragmentArgs that = (WebViewFragmentArgs) object;
    // Key presence is compared as well as values. new Builder("a").build() lacks the flag key,
    // while fromBundle on a Bundle holding only url "a" stores false. The two are therefore
    // unequal, although both getters return false and their hash codes match.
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
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: with url hash h and the flag true, result is 31 * (31 + h) + 1.
    result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
    result = 31 * result + (getRemoveHeaderPadding() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "WebViewFragmentArgs{"
        + "url=" + getUrl()
        + ", removeHeaderPadding=" + getRemoveHeaderPadding()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts from a copy of the original's entries, so the setters leave the original unchanged.
     */
    public Builder(WebViewFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * The flag key stays absent until setRemoveHeaderPadding is called, and until then
     * getRemoveHeaderPadding reports false.
     */
    public Builder(String url) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
    }

    public WebViewFragmentArgs build() {
      WebViewFragmentArgs result = new WebViewFragmentArgs(arguments);
      return result;
    }

    public Builder setUrl(String url) {
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("url", url);
      return this;
    }

    public Builder setRemoveHeaderPadding(boolean removeHeaderPadding) {
      this.arguments.put("removeHeaderPadding", removeHeaderPadding);
      return this;
    }

    @SuppressWarnings("unchecked")
    public String getUrl() {
      return (String) arguments.get("url");
    }

    @SuppressWarnings("unchecked")
    public boolean getRemoveHeaderPadding() {
      return Boolean.TRUE.equals(arguments.get("removeHeaderPadding"));
    }
  }
}
