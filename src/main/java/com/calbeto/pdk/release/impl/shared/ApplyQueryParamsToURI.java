/*
 * Builds a URL whose query is an ordered set of name/value pairs, merged from three sources: the
 * URL's own query, another instance's pairs and apply calls. The pairs sit in an insertion-ordered
 * map. asURI rebuilds protocol, authority, path, query and fragment into a new URL from that map.
 */
package com.calbeto.pdk.release.impl.shared;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sets query parameters on a URL. Values are written as given (encode them first); applying a
 * name that the URL or an earlier call already has replaces that value in its place.
 */
public class ApplyQueryParamsToURI {

    private final URL url;
    /**
     * Insertion-ordered, so the rebuilt query keeps the order in which names were first seen; a
     * null value means a bare name.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * Only collects parameters, to be handed to another instance.
     */
    public ApplyQueryParamsToURI() {
        this(null, null);
    }

    public ApplyQueryParamsToURI(URL url) {
        this(url, null);
    }

    /**
     * Starts from the URL's own query, then the extra instance's parameters.
     */
    public ApplyQueryParamsToURI(URL url, ApplyQueryParamsToURI extraParams) {
        this.url = url;
        if (url != null && url.getQuery() != null) {
            // Each pair's text is kept verbatim, so existing encoding survives the rebuild. For
            // example "a=1&&b" gives a→"1" and b→null, and the empty middle piece is skipped.
            for (String pair : url.getQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty())
                    params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? null : pair.substring(eq + 1));
            }
        }
        // Extra pairs are added after the URL's own. For a name in both, the extra value wins but
        // keeps the URL's position.
        if (extraParams != null)
            params.putAll(extraParams.params);
    }

    public ApplyQueryParamsToURI apply(String name, String value) {
        params.put(name, value);
        return this;
    }

    /**
     * The URL with the parameters as its query; a name without a value is written bare.
     */
    public URL asURI() throws MalformedURLException {
        // An instance built without a URL, such as the collector from the no-argument constructor,
        // can only feed another instance.
        if (url == null)
            throw new MalformedURLException("no URL to apply query parameters to");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The separator goes only between pairs; for example {a=1, b=null} gives "a=1&b".
            query.append(query.length() == 0 ? "" : "&").append(param.getKey());
            if (param.getValue() != null)
                query.append('=').append(param.getValue());
        }
        // The URL's own query is left out of base because the map already holds it.
        String base = url.getProtocol() + ":" + (url.getAuthority() != null ? "//" + url.getAuthority() : "") + url.getPath();
        // With an empty map no "?" is written at all, and any fragment is kept at the end.
        return new URL(base + (query.length() > 0 ? "?" + query : "") + (url.getRef() != null ? "#" + url.getRef() : ""));
    }
}
