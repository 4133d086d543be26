/*
 * Checks language codes against ISO codes gathered once into a shared instance, and names them in
 * English.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Language codes of subtitles and tracks: two-letter ISO 639-1 codes, three-letter ISO 639-2
 * codes and tags with a region such as "en-US" or "pt_BR", named in English.
 */
public class Languages {
	private static final Languages instance = new Languages();

	private final Set<String> codes = new HashSet<>(Arrays.asList(Locale.getISOLanguages()));

	private Languages() {
		// Adds the three-letter form of every two-letter code, so both "es" and "spa" pass exists.
		for (String code : Locale.getISOLanguages()) {
			codes.add(new Locale(code).getISO3Language());
		}
	}

	public static Languages getInstance() {
		return instance;
	}

	/**
	 * False for null and for codes whose language part is not an ISO 639 code.
	 */
	public boolean exists(String code) {
		return code != null && codes.contains(languagePart(code));
	}

	/**
	 * The English name of the language, such as "Spanish" for "es" or "spa".
	 */
	public String getName(String code) {
		return new Locale(languagePart(code)).getDisplayLanguage(Locale.ENGLISH);
	}

	private String languagePart(String code) {
		// Takes the text before the first hyphen or underscore and lowercases it with Locale.ROOT,
		// so the default locale cannot change the result: "PT_br" gives "pt". A null code throws
		// here, so getName needs a non-null code.
		return code.split("[-_]")[0].toLowerCase(Locale.ROOT);
	}
}
