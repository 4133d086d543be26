/*
 * Stand-in for the FreeWheel Android ad SDK (tv.freewheel.ad), which no registry serves: just the
 * members the FreeWheel plugin (com.calbeto.adk.plugins.ads.freewheel) calls.
 */
package tv.freewheel.ad;

import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * An ad pod. Playing runs a clock on the main looper, its ads one after the other for their
 * durations; each ad's tracking URL of an event is called when the clock passes that event's share
 * of the ad (impression at its start, quartiles, complete at its end). The slot-ended event fires
 * when the last ad ends or the slot is stopped. No media is drawn.
 */
class Slot implements ISlot {
    private static final long TICK_MS = 250;
    private static final Map<String, Double> EVENT_SHARES = new LinkedHashMap<String, Double>();

    static {
        EVENT_SHARES.put("defaultImpression", 0.0);
        EVENT_SHARES.put("firstQuartile", 0.25);
        EVENT_SHARES.put("midPoint", 0.5);
        EVENT_SHARES.put("thirdQuartile", 0.75);
        EVENT_SHARES.put("complete", 1.0);
    }

    private final AdContext context;
    private final String customId;
    private final int timePositionClass;
    private final ArrayList<IAdInstance> ads;
    private final Set<String> tracked = new HashSet<String>();
    private Handler handler;
    private long playheadMs;
    private long lastTickMs;
    private boolean started;
    private boolean running;
    private boolean ended;

    private final Runnable tick = new Runnable() {
        public void run() {
            synchronized (Slot.this) {
                advance();
                trackDue();
                if (playheadMs >= totalMs()) {
                    end();
                } else {
                    handler.postDelayed(this, TICK_MS);
                }
            }
        }
    };

    Slot(AdContext context, String customId, int timePositionClass, ArrayList<IAdInstance> ads) {
        this.context = context;
        this.customId = customId;
        this.timePositionClass = timePositionClass;
        this.ads = ads;
    }

    public String getCustomId() {
        return customId;
    }

    public int getTimePositionClass() {
        return timePositionClass;
    }

    public ArrayList<IAdInstance> getAdInstances() {
        return ads;
    }

    public double getTotalDuration() {
        return totalMs() / 1000.0;
    }

    public synchronized double getPlayheadTime() {
        return Math.min(playheadMs, totalMs()) / 1000.0;
    }

    public synchronized void play() {
        if (!started) {
            started = true;
            handler = new Handler(context.looper());
            resume();
        }
    }

    public synchronized void pause() {
        if (running) {
            advance();
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    public synchronized void resume() {
        if (started && !running && !ended) {
            running = true;
            lastTickMs = SystemClock.uptimeMillis();
            handler.post(tick);
        }
    }

    public synchronized void stop() {
        if (started && !ended) {
            pause();
            end();
        }
    }

    private long totalMs() {
        long total = 0;
        for (IAdInstance ad : ads) {
            total += Math.round(((AdInstance) ad).duration * 1000);
        }
        return total;
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        playheadMs += now - lastTickMs;
        lastTickMs = now;
    }

    private void trackDue() {
        long adStartMs = 0;
        for (IAdInstance instance : ads) {
            AdInstance ad = (AdInstance) instance;
            long adMs = Math.round(ad.duration * 1000);
            for (Map.Entry<String, Double> event : EVENT_SHARES.entrySet()) {
                String key = ad.id + "@" + adStartMs + "/" + event.getKey();
                if (playheadMs >= adStartMs + event.getValue() * adMs && tracked.add(key)) {
                    context.track(ad.tracking.get(event.getKey()));
                }
            }
            adStartMs += adMs;
        }
    }

    private void end() {
        ended = true;
        running = false;
        handler.removeCallbacks(tick);
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(context.getConstants().INFO_KEY_CUSTOM_ID(), customId);
        context.fire(context.getConstants().EVENT_SLOT_ENDED(), data);
    }
}
