/*
 * Fetches a Widevine license for the current playlist release. `callLicenseServer` validates the
 * entitlement data, builds the license URL, POSTs the request bytes with the release PID, then
 * pulls the base64 license out of the JSON reply and decodes it. The injected constructor supplies
 * default HTTP and Base64 helpers, and the second constructor takes them as arguments.
 * `setHttpTool` swaps the transport afterwards.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.calbeto.adk.drm.Entitlements;
import com.calbeto.adk.drm.MpxDomain;
import com.calbeto.adk.player.di.domain.impl.PlaylistHolder;
import com.calbeto.adk.token.api.EndUserToken;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.DrmService;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.util.Base64EncoderAndroidImpl;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.util.HttpToolImpl;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.util.UrlBuilder;
import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.util.Validator;

import java.io.IOException;
import java.net.URL;

import javax.inject.Inject;

import org.json.JSONException;

public class PlatformDrmServiceDefaultImpl implements DrmService {

    private HttpTool httpTool;
    private Base64Encoder encoder;
    private PlaylistHolder playlistHolder;
    private UrlBuilder drmUtil;
    private Validator validationUtil;

    /**
     * Entry point for injection; uses the default HTTP and Base64 implementations.
     */
    @Inject
    public PlatformDrmServiceDefaultImpl(Entitlements entitlements, MpxDomain mpxDomain, EndUserToken endUserToken, PlaylistHolder playlistHolder){
        this(entitlements, mpxDomain, endUserToken, playlistHolder, new HttpToolImpl(), new Base64EncoderAndroidImpl());
    }

    /**
     * The URL builder and validator are built once from the same entitlement, domain, token and
     * playlist objects.
     */
    public PlatformDrmServiceDefaultImpl(Entitlements entitlements, MpxDomain mpxDomain, EndUserToken endUserToken, PlaylistHolder playlistHolder, HttpTool httpTool, Base64Encoder encoder) {
        this.httpTool = httpTool;
        this.encoder = encoder;
        this.playlistHolder = playlistHolder;
        this.drmUtil = new UrlBuilder(entitlements, mpxDomain, endUserToken, playlistHolder, encoder);
        this.validationUtil = new Validator(entitlements, mpxDomain, endUserToken, playlistHolder);
    }

    @Override
    public byte[] callLicenseServer(byte[] licenseFormParts) throws Exception {

        // Validation runs before the URL is built or any request is sent.
        validationUtil.validate();
        URL url = drmUtil.makeUrl();
        byte[] drmResponse = parseLicenseResponse(
                httpTool.post(
                        url,
                        licenseFormParts,
                        playlistHolder.getPlaylist().getReleasePID()
                )
        );
        return drmResponse;
    }

    /**
     * Expects a reply shaped like {"getWidevineLicenseResponse":{"license":"..."}}; a missing key
     * raises JSONException with the raw reply, while a non-object value makes Gson throw
     * IllegalStateException.
     */
    private byte[] parseLicenseResponse(String response) throws JSONException {
        JsonElement reply = new JsonParser().parse(response);
        final JsonObject asJsonObject = reply.getAsJsonObject();
        JsonElement drmResponse = asJsonObject.get("getWidevineLicenseResponse");
        if(drmResponse == null){
            throw new JSONException("Bad response from drm server:" + response);
        }
        JsonObject jsonObject = drmResponse.getAsJsonObject();
        JsonPrimitive licensePrimitive = jsonObject.getAsJsonPrimitive("license");
        if(licensePrimitive == null){
            throw new JSONException("Bad response from drm server:" + response);
        }
        // The license string is base64-decoded with flags 0 into the raw license bytes.
        return encoder.decode(licensePrimitive.getAsString(), 0);
    }

     public void setHttpTool(HttpTool alternate) {
        this.httpTool = alternate;
    }

    /**
     * Flags are passed straight through to the implementation.
     */
    public interface Base64Encoder {
        String encodeToString(byte[] input, int flags);
        byte[] decode(String input, int flags);
    }

    /**
     * Returns the response body as text; post also carries the release PID.
     */
    public interface HttpTool {
        String post(URL url, byte[] parts, String releasePID) throws IOException;
        String get(URL url) throws IOException;
    }

}
