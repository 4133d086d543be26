/*
 * Holds a clip link's target, text and click-tracking URLs; every field starts non-null and the
 * list starts empty.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A link shown with a clip: where it goes, its text and the URLs to call when it is clicked.
 */
public class HyperLink {
	public String href = "";
	public String alt = "";
	public String target = "";
	public String baseURL = "";
	public List<String> clickTrackingUrls = new ArrayList<>();
}
