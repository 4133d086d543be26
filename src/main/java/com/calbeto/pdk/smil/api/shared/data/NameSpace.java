/*
 * Pairs a namespace prefix with its URI; a CustomData keeps one to record where its keys were
 * declared.
 */
package com.calbeto.pdk.smil.api.shared.data;

/**
 * An XML namespace of custom data: the prefix used in the SMIL document and the URI it stands for.
 */
public class NameSpace {
	public String prefix;
	public String URI;

	public NameSpace(String prefix, String URI) {
		this.prefix = prefix;
		this.URI = URI;
	}
}
