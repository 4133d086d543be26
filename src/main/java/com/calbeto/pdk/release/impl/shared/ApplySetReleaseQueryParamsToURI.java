/*
 * Turns a release URL into a SMIL request. It chains fixed format, embedded and tracking flags
 * with values describing the device, drawn from DeviceStats, and URL-encodes each device value as
 * UTF-8.
 */
package com.calbeto.pdk.release.impl.shared;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class ApplySetReleaseQueryParamsToURI {
  private DeviceStats stats;

  public ApplySetReleaseQueryParamsToURI(final DeviceStats stats) {
    this.stats = stats;
  }

  public URL apply(final URL url) throws java.net.MalformedURLException, java.io.UnsupportedEncodingException {
    return new ApplyQueryParamsToURI(url)
        .apply("format", "SMIL")
        .apply("embedded", "true")
        .apply("tracking", "true")
        .apply("os", encode("Android " + stats.getOs()))
        .apply("br", encode(stats.getManufacture() + " " + stats.getModel()))
        .apply("sdk", encode("ADK " + stats.getSdkVersion()))
        .asURI();
  }

  private String encode(String name) throws UnsupportedEncodingException {
    return URLEncoder.encode(name, "UTF-8");
  }
}
