/*
 * Keeps one object's custom fields as a string map in insertion order, tagged with their
 * namespace; the parser fills it and readers look values up by key.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Custom fields of a content, owner or outlet object, kept in document order, with the namespace
 * they were declared in (null when none).
 */
public class CustomData {
	public final NameSpace nameSpace;
	private final Map<String, String> values = new LinkedHashMap<>();

	public CustomData(NameSpace nameSpace) {
		this.nameSpace = nameSpace;
	}

	/**
	 * A later value for the same key replaces the earlier one.
	 */
	public void addValue(String key, String value) {
		// Replacing an existing key keeps that key's first position in the LinkedHashMap order.
		values.put(key, value);
	}

	/**
	 * The live map of values.
	 */
	public Map<String, String> getMap() {
		return values;
	}

	/**
	 * Returns the value of key, or null when it is absent. With ignoreCase the first key that
	 * matches regardless of case is used.
	 */
	public String getValue(String key, boolean ignoreCase) {
		if (!ignoreCase || values.containsKey(key)) {
			return values.get(key);
		}
		// Reached only with ignoreCase and no exact match. The scan follows insertion order, so
		// with keys "Genre" then "GENRE", getValue("genre", true) returns the value of "Genre".
		for (Map.Entry<String, String> entry : values.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(key)) {
				return entry.getValue();
			}
		}
		return null;
	}
}
