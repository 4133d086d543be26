/*
 * Serves SMIL requests for the player. get queues a job on a single worker thread; the job
 * downloads the XML with Downloader and hands it to the injected ISelectorParser. The resulting
 * playlist is mapped to success, or to a PlayerException through getPlayerException. Each request
 * has its own cancel flag, shared by the job and the returned CallbackRegistration. With one
 * thread, jobs run one at a time in submission order. After destroy shuts the worker down, get
 * fails immediately.
 */
package com.calbeto.pdk.smil.service.impl.server;

import com.calbeto.adk.lifecycle.Lifecycle;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.renderer.ISelectorParser;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.api.shared.SMILServiceValue;

import java.net.URL;
import java.text.ParseException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

public class SmilServiceServerImpl implements SMILService, Lifecycle {

    public static final String DRM = "UNSUPPORTED_DRM";
    public static final String MANIFEST = "Manifest Error";

    private final ExecutorService executor = Executors.newFixedThreadPool(1);
    private final Downloader downloader = new Downloader();
    ISelectorParser selectorParser;

    @Inject
    public SmilServiceServerImpl( ISelectorParser selectorParser) {
        this.selectorParser = selectorParser;
    }

    @Override
    public CallbackRegistration get(final URL releaseURI, final Callback callback) {
        final Downloader.CanCancel canCancel = new CanCancelDefaultImpl();
        // After destroy, the failure is reported on the caller's thread and the returned
        // registration's cancel does nothing.
        if(executor.isShutdown() || executor.isTerminated()){
             callback.onFailure(new Throwable("cannot parse smil because service thread is shutdown"));
            return new CallbackRegistration() {
                @Override
                public void cancel() {

                }
            };
        }

        executor.submit(new Callable() {
            @Override
            public Object call() throws Exception {
                try {
                    String xml = downloader.get(releaseURI, canCancel);
                    // Results reach the caller only through the ICallback methods below.
                    selectorParser.parseAsync(xml, releaseURI.toString(), new ISelectorParser.ICallback() {
                        @Override
                        public void onComplete(Playlist playlist) {
                            // A playlist that the parser marks as an error becomes a
                            // PlayerException built from the playlist's custom data.
                            if( playlist.isError()){
                                callback.onFailure(getPlayerException(playlist));
                            }else {
                                callback.onSuccess(new SMILServiceValue(playlist, releaseURI));
                            }
                        }
                        @Override
                        public void onFail(Playlist playlist) {
                            // The failure message embeds the whole downloaded XML, with an error
                            // offset of 0.
                            callback.onFailure(new ParseException(String.format("Failed to parse Smil XML: %s", xml), 0));
                        }
                    });
                }
                catch (CancellationException e){ /*no-op*/ }
                catch (Exception e) { callback.onFailure(e); throw e;}
                return null;
            }
        });

        return new CallbackRegistration() {
            @Override
            public void cancel() {
                // Sets the shared flag and reports onCancelled at once with a null playlist.
                // Downloader checks the flag only before connecting and after the stream opens, so
                // work past those checks keeps running.
                canCancel.cancel();
                callback.onCancelled(new SMILServiceValue(null, releaseURI));
            }
        };
    }

    private PlayerException getPlayerException(Playlist pl) {
        String responseCodeStr = pl.getCustomDataValue("responseCode");
        String exceptionCode = pl.getCustomDataValue("exception");
        // A responseCode that is missing or empty stays -1; a non-numeric value makes parseInt
        // throw.
        int responseCode = -1;
        if (responseCodeStr != null && !responseCodeStr.isEmpty()){
            responseCode = Integer.parseInt(responseCodeStr);
        }

        PlayerException pe;
        if(DRM.equals(exceptionCode)) {
            // DRM errors get code 3, while manifest and other errors get code 1.
            pe = new PlayerException("UNSUPPORTED_DRM error", null, exceptionCode, 3, responseCode);
        }
        else if(MANIFEST.equals(exceptionCode)) {

            String message = MANIFEST + " ";
            message += pl.getCustomDataValue("exceptionDescription");

            pe = new PlayerException(message, null, exceptionCode, 1, responseCode);
        }
        else {
            // With exception "Timeout" and responseCode "404" the message is "SMIL error: Timeout,
            // response code 404"; with only the response code it is "SMIL error: response code
            // 404".
            String message = "SMIL error: ";
            message += (exceptionCode != null) ? exceptionCode : "";
            message += (exceptionCode != null && responseCodeStr != null) ? ", " : "";
            message += (responseCodeStr != null) ? "response code " + responseCodeStr : "";
            pe = new PlayerException(message, null, exceptionCode, 1, responseCode);
        }
        return pe;
    }

    @Override
    public void destroy() {
        // Stops new jobs and waits up to 60 s for queued ones, then interrupts whatever is still
        // running. An interrupt during the wait forces the same.
        executor.shutdown();
        try {
            if (!executor.awaitTermination(60, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException ex) {
            executor.shutdownNow();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {

    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    private static class CanCancelDefaultImpl implements Downloader.CanCancel{
        /**
         * AtomicBoolean makes a flag set by cancel on the caller's thread visible to the worker
         * thread.
         */
        private AtomicBoolean isCanceled = new AtomicBoolean(false);

        @Override
        public void cancel(){
            isCanceled.set(true);
        }

        @Override
        public boolean isCanceled(){
            return isCanceled.get();
        }
    }

}
