/*
 * Stand-in support for FeedStubServer (the replacement of the app's outside feed servers): the
 * smallest JSON reader and writer that its data files and answers need, so that the stand-in runs
 * on the JDK alone. Objects are LinkedHashMaps, arrays Lists, whole numbers Longs.
 */
package com.cw.stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	private final String text;
	private int at;

	private Json(String text) {
		this.text = text;
	}

	/** Reads one JSON value; anything that is not JSON throws IllegalArgumentException. */
	static Object parse(String text) {
		Json json = new Json(text);
		Object value = json.value();
		json.space();
		if (json.at != text.length()) throw json.error();
		return value;
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(out, value);
		return out.toString();
	}

	private Object value() {
		space();
		if (at >= text.length()) throw error();
		char c = text.charAt(at);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<>();
			if (next('{', '}')) return map;
			do {
				space();
				String key = string();
				space();
				expect(':');
				map.put(key, value());
				space();
			} while (comma('}'));
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<>();
			if (next('[', ']')) return list;
			do {
				list.add(value());
				space();
			} while (comma(']'));
			return list;
		}
		if (c == '"') return string();
		for (String word : new String[] {"true", "false", "null"}) {
			if (text.startsWith(word, at)) {
				at += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		}
		int start = at;
		while (at < text.length() && "+-0123456789.eE".indexOf(text.charAt(at)) >= 0) at++;
		String number = text.substring(start, at);
		if (number.isEmpty()) throw error();
		return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
	}

	/** Consumes the opening bracket; true when the closing one follows at once. */
	private boolean next(char open, char close) {
		expect(open);
		space();
		if (at < text.length() && text.charAt(at) == close) {
			at++;
			return true;
		}
		return false;
	}

	/** After a member: true on a comma, false on the closing bracket. */
	private boolean comma(char close) {
		if (at >= text.length()) throw error();
		char c = text.charAt(at++);
		if (c == ',') return true;
		if (c == close) return false;
		throw error();
	}

	private String string() {
		expect('"');
		StringBuilder out = new StringBuilder();
		while (true) {
			if (at >= text.length()) throw error();
			char c = text.charAt(at++);
			if (c == '"') return out.toString();
			if (c != '\\') {
				out.append(c);
				continue;
			}
			char e = text.charAt(at++);
			switch (e) {
				case 'n': out.append('\n'); break;
				case 't': out.append('\t'); break;
				case 'r': out.append('\r'); break;
				case 'b': out.append('\b'); break;
				case 'f': out.append('\f'); break;
				case 'u': out.append((char) Integer.parseInt(text.substring(at, at + 4), 16)); at += 4; break;
				default: out.append(e);
			}
		}
	}

	private void expect(char c) {
		if (at >= text.length() || text.charAt(at) != c) throw error();
		at++;
	}

	private void space() {
		while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at character " + at);
	}

	private static void write(StringBuilder out, Object value) {
		if (value instanceof String) {
			out.append('"');
			for (char c : ((String) value).toCharArray()) {
				if (c == '"' || c == '\\') out.append('\\').append(c);
				else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
				else out.append(c);
			}
			out.append('"');
		} else if (value instanceof Map) {
			out.append('{');
			String separator = "";
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append(separator);
				write(out, String.valueOf(entry.getKey()));
				out.append(':');
				write(out, entry.getValue());
				separator = ",";
			}
			out.append('}');
		} else if (value instanceof Collection) {
			out.append('[');
			String separator = "";
			for (Object item : (Collection<?>) value) {
				out.append(separator);
				write(out, item);
				separator = ",";
			}
			out.append(']');
		} else {
			out.append(value); // null, Boolean or Number
		}
	}
}
