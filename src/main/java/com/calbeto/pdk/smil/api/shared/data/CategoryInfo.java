/*
 * Only stores the three parts of a category. The fields are public, and the setters just assign
 * them without any checks.
 */
package com.calbeto.pdk.smil.api.shared.data;

/**
 * A category of a clip, written "[[scheme:]label:]name" in the SMIL.
 */
public class CategoryInfo {
	public String name;
	public String label;
	public String scheme;

	public void setName(String name) {
		this.name = name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
}
