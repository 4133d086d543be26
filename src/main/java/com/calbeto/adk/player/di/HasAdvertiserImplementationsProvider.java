/*
 * Supplies HasAdvertiserImplementations for injection, wrapping each advertiser implementation
 * from AdvertiserImplementationsContainer so that its ad events and errors reach listeners on the
 * player thread. get() builds a new HasAdvertiserImplementationsImpl, whose constructor wraps
 * every element in AdvertiserImplementationSharedOnPlayerThread. That wrapper forwards playback,
 * track, volume and lifecycle calls straight to the wrapped object on the caller's thread. Only
 * listener registration changes: it installs an intermediate handler that resubmits each callback
 * to the player thread's executor, or reports a PlayerException when that executor is shut down.
 */
package com.calbeto.adk.player.di;

import com.calbeto.adk.player.thread.api.HasPlayerThread;
import com.calbeto.event.HandlerRegistration;
import com.calbeto.event.ValueChangeEvent;
import com.calbeto.event.ValueChangeHandler;
import com.calbeto.pdk.ads.api.AdErrorException;
import com.calbeto.pdk.ads.api.AdPlaybackState;
import com.calbeto.pdk.ads.api.AdvertiserImplementation;
import com.calbeto.pdk.ads.api.AdvertiserImplementationShared;
import com.calbeto.pdk.ads.api.HasAdvertiserImplementations;
import com.calbeto.pdk.error.api.HasPlayerExceptionListener;
import com.calbeto.pdk.error.api.PlayerException;
import com.calbeto.pdk.smil.api.shared.data.AudioTrack;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Provider;

public class HasAdvertiserImplementationsProvider implements Provider<HasAdvertiserImplementations> {
    /**
     * Read on every get(), so each call reflects the implementations stored at that moment.
     */
    private final AdvertiserImplementationsContainer advertiserImplementationsContainer;
    private final HasPlayerThread hasPlayerThread;
    private final HasPlayerExceptionListener hasPlayerExceptionListener;

    @Inject
    public HasAdvertiserImplementationsProvider(AdvertiserImplementationsContainer advertiserImplementationsContainer, HasPlayerThread hasPlayerThread, HasPlayerExceptionListener hasPlayerExceptionListener) {
        this.advertiserImplementationsContainer = advertiserImplementationsContainer;
        this.hasPlayerThread = hasPlayerThread;
        this.hasPlayerExceptionListener = hasPlayerExceptionListener;
    }

    @Override
    public HasAdvertiserImplementations get() {
        return new HasAdvertiserImplementationsImpl(advertiserImplementationsContainer.getAdvertiserImplementations(), hasPlayerThread, hasPlayerExceptionListener);
    }

    /**
     * Decorator over one AdvertiserImplementationShared; the player thread is looked up through
     * hasPlayerThread on each event, not captured when the listener is registered.
     */
    private static class AdvertiserImplementationSharedOnPlayerThread implements AdvertiserImplementationShared {
        private final AdvertiserImplementationShared advertiserImplementation;
        private final HasPlayerThread hasPlayerThread;
        private final HasPlayerExceptionListener hasPlayerExceptionListener;

        private AdvertiserImplementationSharedOnPlayerThread(AdvertiserImplementationShared advertiserImplementation, HasPlayerThread hasPlayerThread, HasPlayerExceptionListener hasPlayerExceptionListener) {
            this.advertiserImplementation = advertiserImplementation;
            this.hasPlayerThread = hasPlayerThread;
            this.hasPlayerExceptionListener = hasPlayerExceptionListener;
        }

        @Override
        public boolean preloadPod(Clip clip) {
            // Forwarded on the calling thread with no thread switch, as is every method here
            // except the two listener registrations.
            return advertiserImplementation.preloadPod(clip);
        }

        @Override
        public void prepareAds(Playlist adPlaylist) {
            advertiserImplementation.prepareAds(adPlaylist);
        }

        @Override
        public HandlerRegistration addEventListener(final ValueChangeHandler<AdPlaybackState> eventListener) {
            // The returned registration is the wrapped object's own, so removing it detaches the
            // intermediate handler and with it the caller's listener.
            return advertiserImplementation.addEventListener(new ValueChangeHandler<AdPlaybackState>() {
                @Override
                public void onValueChange(final ValueChangeEvent<AdPlaybackState> event) {
                    // An executor that is shut down or terminated rejects new tasks, so in that
                    // case the event is dropped and the failure goes to the player exception
                    // listener instead.
                    if (hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed to fire advertiser event because player thread is shut down", 0, 0)));
                    } else {
                        // The event is handed off asynchronously, so this handler returns before
                        // the caller's listener runs; the Future from submit is not kept, so
                        // anything the listener throws stays in that Future.
                        hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                eventListener.onValueChange(event);
                                return null;
                            }
                        });
                    }
                }
            });
        }

        @Override
        public HandlerRegistration addErrorListener(final ValueChangeHandler<AdErrorException> errorListener) {
            return advertiserImplementation.addErrorListener(new ValueChangeHandler<AdErrorException>() {
                @Override
                public void onValueChange(final ValueChangeEvent<AdErrorException> event) {
                    // Same guard as for ad events but with its own message, so the PlayerException
                    // shows whether an event or an error was lost.
                    if (hasPlayerThread.getPlayerThread().asExecutorService().isShutdown() || hasPlayerThread.getPlayerThread().asExecutorService().isTerminated()) {
                        hasPlayerExceptionListener.fireEvent(new ValueChangeEvent<PlayerException>(new PlayerException("failed to fire advertiser error because player thread is shut down", 0, 0)));
                    } else {
                        // Error callbacks go through the same executor as ad events, so both kinds
                        // run on the player thread.
                        hasPlayerThread.getPlayerThread().asExecutorService().submit(new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                errorListener.onValueChange(event);
                                return null;
                            }
                        });
                    }
                }
            });
        }

        @Override
        public boolean isAdClip(Clip clip) {
            return advertiserImplementation.isAdClip(clip);
        }

        @Override
        public boolean hasPlaybackView() {
            return advertiserImplementation.hasPlaybackView();
        }

        /**
         * Forwarded directly; it does not wait for event tasks already submitted to the player
         * thread.
         */
        @Override
        public void finish() {
            advertiserImplementation.finish();
        }

        @Override
        public String getId() {
            return advertiserImplementation.getId();
        }

        @Override
        public TextTrack[] getTextTracks() {
            return advertiserImplementation.getTextTracks();
        }

        /**
         * The index is passed through unchecked; its valid range is whatever the wrapped
         * implementation accepts.
         */
        @Override
        public void setTextTrackByIndex(int textTrackIndex) {
            advertiserImplementation.setTextTrackByIndex(textTrackIndex);
        }

        @Override
        public AudioTrack[] getAudioTracks() {
            return advertiserImplementation.getAudioTracks();
        }

        @Override
        public AudioTrack getCurrentAudioTrack() {
            return advertiserImplementation.getCurrentAudioTrack();
        }

        @Override
        public void setAudioTrackByIndex(int audioTrackIndex) {
            advertiserImplementation.setAudioTrackByIndex(audioTrackIndex);
        }

        /**
         * Forwarded unchanged, with no clamping here.
         */
        @Override
        public void setVolume(float volume) {
            advertiserImplementation.setVolume(volume);
        }
    }

    /**
     * Built once per get(); its wrapper list is filled in the constructor and not changed
     * afterwards by this class.
     */
    private static class HasAdvertiserImplementationsImpl implements HasAdvertiserImplementations {
        private final Collection<AdvertiserImplementationShared> advertiserImplementationsShared = new ArrayList<>();
        private final HasPlayerThread hasPlayerThread;
        private final HasPlayerExceptionListener hasPlayerExceptionListener;

        private HasAdvertiserImplementationsImpl(Collection<AdvertiserImplementation> advertiserImplementations, HasPlayerThread hasPlayerThread, HasPlayerExceptionListener hasPlayerExceptionListener) {
            this.hasPlayerThread = hasPlayerThread;
            this.hasPlayerExceptionListener = hasPlayerExceptionListener;

            // A null collection from the container leaves the list empty, so callers get an empty
            // collection rather than null.
            if (advertiserImplementations != null) {
                for (AdvertiserImplementation advertiserImplementation : advertiserImplementations) {
                    // Each element gets its own wrapper, but all wrappers share the same player
                    // thread source and exception listener.
                    advertiserImplementationsShared.add(new AdvertiserImplementationSharedOnPlayerThread(advertiserImplementation, this.hasPlayerThread, this.hasPlayerExceptionListener));
                }
            }
        }

        @Override
        public Collection<AdvertiserImplementationShared> getAdvertiserImplementations() {
            // Returns the internal list itself, the same instance on every call.
            return advertiserImplementationsShared;
        }
    }
}
