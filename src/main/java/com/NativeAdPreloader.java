/*
 * Keeps a queue of preloaded native ads per ad unit and refills it in the background. takeAd hands
 * out the next fresh ad and calls preloadAds to top the queue up to a target count. preloadAds
 * creates one bulk loader per unit on demand, requests one ad per call and counts requests in
 * flight. Results reach adListener, which queues loaded ads or records the error and frees the
 * in-flight slot. takeAd, returnAd and the listener's queue update lock on the shared instance.
 */
package com;

import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

import ru.belrolia.reader4.ReaderApp;
import ru.belrolia.reader4.data.NativeAdsWrapper;

public class NativeAdPreloader {

    public final ArrayList<String> pendingIds = new ArrayList<>();
    public final ArrayList<String> contextTags = new ArrayList<>();
    /**
     * A unit's queue is created only by its first successful load.
     */
    public final HashMap<String, LinkedBlockingDeque<NativeAdsWrapper>> deques = new HashMap<>();
    public final HashMap<String, NativeBulkAdLoader> loaders = new HashMap<>();
    public final HashMap<String, NativeAdRequestConfiguration> configurations = new HashMap<>();
    public final HashMap<String, AdRequestError> failedErrors = new HashMap<>();
    /**
     * Requests in flight per unit. The count resets to zero when the unit's loader is created,
     * rises per request and falls on each load or error.
     */
    public final ConcurrentHashMap<String, AtomicInteger> inFlightCounters = new ConcurrentHashMap<>();
    public final SparseArray<NativeAdsWrapper> sparseCache = new SparseArray<>();
    /**
     * Target queue size per unit, keyed by the unit id's hashCode.
     */
    public final SparseIntArray preloadCounts = new SparseIntArray();

    /**
     * Ads older than this (600000 ms, ten minutes) are skipped when taken.
     */
    public long cacheTtlMillis = 10 * 60 * 1000;
    public String preferableHeight = String.valueOf(250);
    public String preferableWidth = String.valueOf(500);

    public NativeAdPreloader() {
    }

    public final NativeAdLoadListener2 adListener = new NativeAdLoadListener2() {
        @Override
        public void onError(String adUnitId, AdRequestError adRequestError) {
            // An analytics event is tracked only for code 4 on one specific unit. Tracking
            // failures are swallowed, so the bookkeeping below still runs.
            if (adRequestError.getCode() == 4 && "R-M-XXXXXX-1".equalsIgnoreCase(adUnitId)) {
                try {
                    AnalyticsEvent.EventBuilder event = new AnalyticsEvent.EventBuilder();
                    AnalyticsTracker.getInstance().trackEvent(ReaderApp.getInstance(), "AdNothingToShow", event.build());
                } catch (Exception e) {
                }
            }
            // Recording the error and lowering the in-flight count lets later preloadAds calls
            // pass the limit check again.
            failedErrors.put(adUnitId, adRequestError);
            AtomicInteger inFlight = inFlightCounters.get(adUnitId);
            if (inFlight != null) inFlight.decrementAndGet();
        }

        @Override
        public void onAdLoaded(String adUnitId, NativeAd nativeGenericAd) {
            // The load time is stamped here so that takeAd can expire the ad after cacheTtlMillis.
            NativeAdsWrapper adsWrapper = new NativeAdsWrapper(adUnitId, nativeGenericAd, null, System.currentTimeMillis());
            // Locks the outer preloader, the same monitor as takeAd and returnAd, so the queue
            // check and creation are not interleaved with them.
            synchronized (NativeAdPreloader.this) {
                if (deques.get(adUnitId) != null) {
                    deques.get(adUnitId).offer(adsWrapper);
                } else {
                    LinkedBlockingDeque<NativeAdsWrapper> deque = new LinkedBlockingDeque<>();
                    deque.offer(adsWrapper);
                    deques.put(adUnitId, deque);
                }
            }
            failedErrors.remove(adUnitId);
            AtomicInteger inFlight = inFlightCounters.get(adUnitId);
            if (inFlight != null) inFlight.decrementAndGet();
        }
    };

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the single instance exactly once.
     */
    public abstract static class InstanceHolder {
        public static final NativeAdPreloader INSTANCE = new NativeAdPreloader();

        public static NativeAdPreloader getInstance() {
            return INSTANCE;
        }
    }

    public static NativeAdPreloader getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns null when disabled, on the first call for a unit, or when no fresh ad is queued.
     * Every non-disabled call also requests replacements. A ttl of -1 is reset to ten minutes.
     */
    public synchronized NativeAdsWrapper takeAd(String adUnitId) {
        if (cacheTtlMillis == -1) cacheTtlMillis = 600000;
        if (ContextHolder.isDisabled()) return null;

        LinkedBlockingDeque<NativeAdsWrapper> deque = deques.get(adUnitId);
        int targetCount = preloadCounts.get(adUnitId.hashCode(), 2);

        // With no queue yet, this requests targetCount ads (2 unless set) and returns nothing this
        // time.
        if (deque == null) {
            for (int i = 0; i < targetCount; i++) {
                preloadAds(adUnitId);
            }
            return null;
        }

        // Skip impressed or expired ads, then top the queue back up
        while (true) {
            NativeAdsWrapper wrapper = null;
            // An empty queue leaves wrapper null and goes on to the top-up, which ends the loop.
            // Impressed or expired ads are dropped, and the loop polls again.
            if (deque.size() > 0) {
                wrapper = deque.poll();
                if (wrapper == null) continue;
                if (wrapper.isImpressed() || (wrapper.getTimestamp() + cacheTtlMillis) <= System.currentTimeMillis()) {
                    continue;
                }
            }
            // Requests one ad per missing slot, so a target of 2 with 1 left makes one request.
            // Requests over the in-flight limit are skipped inside preloadAds.
            if (deque.size() < targetCount) {
                for (int i = deque.size(); i < targetCount; i++) {
                    preloadAds(adUnitId);
                }
            }
            return wrapper;
        }
    }

    public final void prepareLoader(String adUnitId, boolean isSpecial) {
        // Looper.prepare throws if the thread already has a looper, so it runs only when none
        // exists.
        if (Looper.myLooper() == null) Looper.prepare();
        createLoader(adUnitId, isSpecial);
        // The counter is set after the loader exists, so a new unit starts with nothing in flight.
        inFlightCounters.put(adUnitId, new AtomicInteger(0));
    }

    /**
     * Builds the request configuration with the preferred size parameters, and a loader bound to
     * the application context. The loader's listener reports results to adListener, tagged with
     * this unit id.
     */
    public void createLoader(String adUnitId, boolean isSpecial) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("preferable-height", preferableHeight);
        params.put("preferable-width", preferableWidth);
        NativeAdRequestConfiguration config = isSpecial
                ? new NativeAdRequestConfiguration.Builder(adUnitId).setParameters(params).build()
                : new NativeAdRequestConfiguration.Builder(adUnitId).setParameters(params).build();
        NativeBulkAdLoader loader = new NativeBulkAdLoader(ReaderApp.getInstance().getApplicationContext());
        loader.setNativeBulkAdLoadListener(new NativeBulkAdListener(adUnitId, adListener));
        configurations.put(adUnitId, config);
        loaders.put(adUnitId, loader);
    }

    public final void preloadAds(String adUnitId) {
        // SparseIntArray returns 0 for an unset key. Without a set count, a request is therefore
        // skipped once one is already in flight.
        int targetCount = preloadCounts.get(adUnitId.hashCode());
        // Too many requests already in flight for this ad unit
        if (inFlightCounters.get(adUnitId) != null && inFlightCounters.get(adUnitId).intValue() > targetCount) return;

        if (loaders.get(adUnitId) == null) {
            boolean isSpecial = "R-M-XXXXXX-5".equalsIgnoreCase(adUnitId)
                    || "R-M-XXXXXX-5".equalsIgnoreCase(adUnitId);
            prepareLoader(adUnitId, isSpecial);
        }
        // The count rises before loading and stays held until adListener reports a result.
        AtomicInteger inFlight = inFlightCounters.get(adUnitId);
        if (inFlight != null) inFlight.incrementAndGet();

        NativeAdRequestConfiguration config = configurations.get(adUnitId);
        HashMap<String, String> params = new HashMap<>();
        params.put("preferable-height", preferableHeight);
        params.put("preferable-width", preferableWidth);
        // With no context tags, the stored configuration is reused; otherwise a new one is built
        // for each request.
        if (contextTags.isEmpty()) {
            if (config == null) {
                config = new NativeAdRequestConfiguration.Builder(adUnitId).setParameters(params).build();
            }
            try {
                loaders.get(adUnitId).loadAds(config, 1);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        } else {
            // Cloning snapshots the tags, so later changes to contextTags do not reach this
            // request.
            final ArrayList<String> tags = (ArrayList<String>) contextTags.clone();
            NativeAdRequestConfiguration newConfig = new NativeAdRequestConfiguration.Builder(adUnitId).setParameters(params).setContextTags(tags).build();
            try {
                loaders.get(adUnitId).loadAds(newConfig, 1);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Puts an ad back at the front so the next takeAd sees it first, after clearing its event
     * listener. The call is ignored when the unit has no queue.
     */
    public synchronized void returnAd(String adUnitId, NativeAdsWrapper wrapper) {
        LinkedBlockingDeque<NativeAdsWrapper> deque = deques.get(adUnitId);
        if (deque == null) return;
        if (wrapper.getNativeGenericAd() != null) {
            wrapper.getNativeGenericAd().setNativeAdEventListener(null);
        }
        deque.offerFirst(wrapper);
    }

}
