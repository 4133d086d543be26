/*
 * Checks the URL rewriters that turn a release link into a request: one rewrites the format and
 * describes the device, the other adds extra parameters and a preview format.
 */
package com.calbeto.pdk.release.impl.shared;

import static org.junit.Assert.assertEquals;

import java.net.URL;

import org.junit.Test;

public class ApplySetReleaseQueryParamsToURITest {

    @Test
    public void releaseUrlAsksForSmilWithTheDeviceDescribed() throws Exception {
        DeviceStats stats = new DeviceStats("1.9.2", "14", "Acme", "Phone X");
        URL url = new ApplySetReleaseQueryParamsToURI(stats)
                .apply(new URL("http://link.example/s/acct/abc123?mbr=true&format=script#t"));

        // The existing format parameter is replaced in place by SMIL, and the new parameters
        // follow it. Spaces become plus signs, and the fragment is kept at the end.
        assertEquals("http://link.example/s/acct/abc123?mbr=true&format=SMIL&embedded=true&tracking=true"
                + "&os=Android+14&br=Acme+Phone+X&sdk=ADK+1.9.2#t", url.toString());
    }

    @Test
    public void loadReleaseUrlCarriesTheExtraParameters() throws Exception {
        // The extra parameters built by ApplyQueryParamsToURI come before the added
        // format=preview.
        URL url = new ApplyLoadReleaseQueryParamsToURI(new ApplyQueryParamsToURI().apply("auth", "tok"))
                .apply(new URL("https://link.example/s/abc123"));

        assertEquals("https://link.example/s/abc123?auth=tok&format=preview", url.toString());
    }
}
