/*
 * Holds a rating, its scheme and its sub-ratings; the fields are public and the setters only
 * assign them.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.List;

/**
 * A content rating such as "TV-14" in a scheme such as "urn:v-chip", with its sub-ratings.
 */
public class Rating {
	public String rating;
	public String scheme;
	public List<String> subRatings;

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	/**
	 * Stores the given list itself, so later changes to that list show here.
	 */
	public void setSubRatings(List<String> subRatings) {
		this.subRatings = subRatings;
	}
}
