/*
 * Stand-in for the FreeWheel Android ad SDK (tv.freewheel.ad), which no registry serves: just the
 * members the FreeWheel plugin (com.calbeto.adk.plugins.ads.freewheel) calls.
 */
package tv.freewheel.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Collects the request (site section, video asset, key-values, declared midroll slots), sends it
 * to the ad server with HTTP GET on its own thread, and turns the answer into slots of ads.
 * Events reach their listeners on the activity's main looper; tracking URLs are called on a
 * background thread.
 */
class AdContext implements IAdContext {
    static final IConstants CONSTANTS = new IConstants() {
        public String EVENT_REQUEST_COMPLETE() { return "requestComplete"; }
        public String EVENT_SLOT_ENDED() { return "slotEnded"; }
        public String INFO_KEY_SUCCESS() { return "success"; }
        public String INFO_KEY_CUSTOM_ID() { return "customId"; }
        public int TIME_POSITION_CLASS_PREROLL() { return 1; }
        public int TIME_POSITION_CLASS_MIDROLL() { return 2; }
        public int TIME_POSITION_CLASS_POSTROLL() { return 3; }
        public int ID_TYPE_CUSTOM() { return 0; }
        public int ID_TYPE_FW() { return 1; }
        public int VIDEO_ASSET_AUTO_PLAY_TYPE_ATTENDED() { return 2; }
        public int VIDEO_ASSET_DURATION_TYPE_EXACT() { return 0; }
    };
    private static final Map<String, Integer> TIME_POSITION_CLASSES = new HashMap<String, Integer>();

    static {
        TIME_POSITION_CLASSES.put("PREROLL", CONSTANTS.TIME_POSITION_CLASS_PREROLL());
        TIME_POSITION_CLASSES.put("MIDROLL", CONSTANTS.TIME_POSITION_CLASS_MIDROLL());
        TIME_POSITION_CLASSES.put("POSTROLL", CONSTANTS.TIME_POSITION_CLASS_POSTROLL());
    }

    private final String server;
    private final int network;
    private final Map<String, String> request = new LinkedHashMap<String, String>();
    private final List<String> temporalSlots = new ArrayList<String>();
    private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
    private final List<ISlot> slots = new ArrayList<ISlot>();
    private final ExecutorService beacons = Executors.newSingleThreadExecutor();
    private volatile Activity activity;
    private volatile boolean disposed;

    AdContext(String server, int network) {
        this.server = server;
        this.network = network;
    }

    public IConstants getConstants() {
        return CONSTANTS;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Nothing is drawn here: the stand-in plays no media. */
    public void registerVideoDisplayBase(FrameLayout displayBase) {
    }

    public void setProfile(String profile, String globalProfile, String fallbackProfile, String fallbackGlobalProfile) {
        // Only the first profile is kept; the global and fallback profiles go unused here, though
        // FreeWheel's SDK sends them with its request.
        request.put("prof", profile);
    }

    public void setSiteSection(String siteSectionId, int pageViewRandom, int networkId, int idType, int fallbackId) {
        // Only the site section id is sent; the page-view random, network id, id type and fallback
        // id are ignored here, unlike the SDK.
        request.put("csid", siteSectionId);
    }

    public void setVideoAsset(String videoAssetId, double duration, String location, boolean autoPlay, int videoPlayRandom,
                              int networkId, int idType, int fallbackId) {
        // Only the asset id and duration reach the request; location, auto-play, video-play
        // random, network and id settings are dropped, where the SDK sends them.
        request.put("caid", videoAssetId);
        request.put("vdur", String.valueOf(duration));
    }

    public void setVideoAsset(String videoAssetId, double duration, String location, int autoPlayType, int videoPlayRandom,
                              int networkId, int idType, int fallbackId, int durationType) {
        // The auto-play and duration types are dropped here, so an attended asset or an inexact
        // duration gives the same request as any other.
        setVideoAsset(videoAssetId, duration, location, true, videoPlayRandom, networkId, idType, fallbackId);
    }

    public void addKeyValue(String key, String value) {
        request.put("kv_" + key, value);
    }

    public void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile, int cuePointSequence,
                                double maxDuration, String acceptPrimaryContentType, String acceptContentType, double minDuration) {
        // Only the custom id and time position enter the slot list; the ad unit, slot profile, cue
        // point, content types and duration limits are ignored here, though the SDK requests slots
        // with them.
        temporalSlots.add(customId + ":" + timePosition);
    }

    public synchronized void addEventListener(String eventType, IEventListener listener) {
        if (!listeners.containsKey(eventType)) {
            listeners.put(eventType, new ArrayList<IEventListener>());
        }
        listeners.get(eventType).add(listener);
    }

    public void submitRequest(final double timeoutSeconds) {
        new Thread(new Runnable() {
            public void run() {
                HashMap<String, Object> data = new HashMap<String, Object>();
                try {
                    List<ISlot> answered = request((int) (timeoutSeconds * 1000));
                    synchronized (AdContext.this) {
                        slots.addAll(answered);
                    }
                    data.put(CONSTANTS.INFO_KEY_SUCCESS(), "true");
                } catch (Exception e) {
                    data.put(CONSTANTS.INFO_KEY_SUCCESS(), "false");
                    data.put("errorInfo", e.toString());
                }
                fire(CONSTANTS.EVENT_REQUEST_COMPLETE(), data);
            }
        }, "FreeWheel stand-in request").start();
    }

    @SuppressWarnings("unchecked")
    private List<ISlot> request(int timeoutMillis) throws Exception {
        StringBuilder url = new StringBuilder(server).append(server.contains("?") ? "&" : "?").append("nw=").append(network);
        request.put("slot", join(temporalSlots));
        for (Map.Entry<String, String> parameter : request.entrySet()) {
            if (parameter.getValue() != null) {
                url.append('&').append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("ad server answered " + connection.getResponseCode());
            }
            Map<String, Object> answer = new Gson().fromJson(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8), Map.class);
            List<ISlot> answered = new ArrayList<ISlot>();
            for (Map<String, Object> slot : (List<Map<String, Object>>) answer.get("slots")) {
                ArrayList<IAdInstance> ads = new ArrayList<IAdInstance>();
                for (Map<String, Object> ad : (List<Map<String, Object>>) slot.get("ads")) {
                    ads.add(new AdInstance((String) ad.get("id"), ((Number) ad.get("duration")).doubleValue(),
                            (String) ad.get("media"), (Map<String, String>) ad.get("tracking")));
                }
                answered.add(new Slot(this, (String) slot.get("customId"), TIME_POSITION_CLASSES.get(slot.get("timePositionClass")), ads));
            }
            return answered;
        } finally {
            connection.disconnect();
        }
    }

    private static String join(List<String> values) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            joined.append(joined.length() == 0 ? "" : ",").append(value);
        }
        return joined.toString();
    }

    public synchronized ArrayList<ISlot> getSlotsByTimePositionClass(int timePositionClass) {
        ArrayList<ISlot> found = new ArrayList<ISlot>();
        for (ISlot slot : slots) {
            if (slot.getTimePositionClass() == timePositionClass) {
                found.add(slot);
            }
        }
        return found;
    }

    public synchronized ISlot getSlotByCustomId(String customId) {
        for (ISlot slot : slots) {
            if (slot.getCustomId().equals(customId)) {
                return slot;
            }
        }
        return null;
    }

    /** Stops the slots; later events and tracking calls are dropped. */
    public void dispose() {
        disposed = true;
        synchronized (this) {
            for (ISlot slot : slots) {
                slot.stop();
            }
        }
        beacons.shutdown();
    }

    Looper looper() {
        return activity != null ? activity.getMainLooper() : Looper.getMainLooper();
    }

    void fire(final String type, final HashMap<String, Object> data) {
        new Handler(looper()).post(new Runnable() {
            public void run() {
                List<IEventListener> heard;
                synchronized (AdContext.this) {
                    heard = listeners.containsKey(type) && !disposed ? new ArrayList<IEventListener>(listeners.get(type)) : new ArrayList<IEventListener>();
                }
                IEvent event = new IEvent() {
                    public String getType() {
                        return type;
                    }

                    public HashMap<String, Object> getData() {
                        return data;
                    }
                };
                for (IEventListener listener : heard) {
                    listener.run(event);
                }
            }
        });
    }

    void track(final String url) {
        if (url == null || disposed) {
            return;
        }
        beacons.submit(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception ignored) {
                    // A beacon that can't be delivered is lost, as with any tracking pixel.
                }
            }
        });
    }
}
