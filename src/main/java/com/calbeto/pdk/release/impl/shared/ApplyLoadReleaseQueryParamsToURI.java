/*
 * Builds the URL used to load a release. The single-argument form adds format=preview on top of
 * whatever the stored extra-parameter builder carries. The sized form first adds width and height,
 * then passes its result to the single-argument form.
 */
package com.calbeto.pdk.release.impl.shared;

import java.net.MalformedURLException;
import java.net.URL;

public class ApplyLoadReleaseQueryParamsToURI {
  private final ApplyQueryParamsToURI extraParams;

  public ApplyLoadReleaseQueryParamsToURI() {
    this(new ApplyQueryParamsToURI());
  }

  public ApplyLoadReleaseQueryParamsToURI(final ApplyQueryParamsToURI extraParams) {
    this.extraParams = extraParams;
  }

  public URL apply(final URL url) throws java.net.MalformedURLException {
    return new ApplyQueryParamsToURI(url, extraParams).apply("format", "preview").asURI();
  }

  public URL apply(final URL url, final double width, final double height) throws java.net.MalformedURLException {
    // String.valueOf on a double always gives a decimal form, so a width of 640 is sent as 640.0.
    return apply(new ApplyQueryParamsToURI(url).apply("width", String.valueOf(width)).apply("height", String.valueOf(height)).asURI());
  }
}
