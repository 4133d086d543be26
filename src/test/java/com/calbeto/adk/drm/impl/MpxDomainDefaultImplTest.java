/*
 * Checks that the domain from MpxDomainDefaultImpl is the last two dot-separated labels of the
 * release URL's host. Scheme, port, path and query are ignored, and each setUrl replaces the
 * earlier domain.
 */
package com.calbeto.adk.drm.impl;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;

public class MpxDomainDefaultImplTest {

    @Test
    public void theDomainIsTheLastTwoLabelsOfTheReleaseHost() throws Exception {
        MpxDomainDefaultImpl domain = new MpxDomainDefaultImpl();

        domain.setUrl(new URL("https://link.media.example.com/s/AbC/xyz?mbr=true"));
        assertEquals("example.com", domain.getDomain());

        // A later release replaces it; a host of one label is kept whole.
        domain.setUrl(new URL("http://localhost:8080/s/AbC/xyz"));
        assertEquals("localhost", domain.getDomain());
    }
}
