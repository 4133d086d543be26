/*
 * Works out the domain by cutting the host after its second-to-last dot; the field is volatile, so
 * a domain set on one thread is read whole on another.
 */
package com.calbeto.adk.drm.impl;

import com.calbeto.adk.drm.MpxDomain;

import java.net.URL;

/**
 * Keeps the last two labels of the release URL's host: "link.example.com" gives "example.com".
 * A host with fewer labels is kept whole; null until a URL is set.
 */
public class MpxDomainDefaultImpl implements MpxDomain {
    private volatile String domain;

    @Override
    public void setUrl(URL url) {
        final String host = url.getHost();
        final int last = host.lastIndexOf('.');
        // For "link.example.com" last is 12 and cut is 4, so substring(5) is "example.com";
        // "example.com" has no earlier dot, cut is -1 and the host stays whole; ".com" gives last
        // 0, so it stays whole too.
        final int cut = last > 0 ? host.lastIndexOf('.', last - 1) : -1;
        this.domain = host.substring(cut + 1);
    }

    @Override
    public String getDomain() {
        return domain;
    }
}
