/*
 * Keeps a process-wide cache of preloaded native ads, keyed by ad unit id. getData hands out the
 * head of an id's queue and then requests enough new ads to refill it to that id's limit, creating
 * one SDK loader per id on first use. Loaded ads arrive later through mLoadedListener, which
 * enqueues them, stamps their load time and clears the id's stored error; failures are kept per id
 * for getLastError. getBlockId separately picks a block id out of the handshake banner list.
 */
package ru.belrolia.inosmi.banner;

import android.os.Looper;
import android.util.SparseIntArray;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import ru.belrolia.framework.common.Handshake;
import ru.belrolia.framework.data.DataHandshake;
import ru.belrolia.inosmi.app.App;
import ru.belrolia.inosmi.common.FlurryStat;

public class YandexStorage {
    private final ArrayList<String> mIds = new ArrayList<>();
    private static final int DEFAULT_MAX_DATA_PER_ID = 1;
    /**
     * An id's queue is created on its first successful load; until then getData sees null and
     * issues a full set of requests.
     */
    private final HashMap<String, ConcurrentLinkedQueue<NativeGenericAd>> mDatas = new HashMap<>();
    private final HashMap<String, NativeAdLoader> mDataLoaders = new HashMap<>();
    /**
     * Load time keyed by the ad's hashCode; getData removes the entry when it hands the ad out.
     */
    private final HashMap<Integer, Long> mTimeAds = new HashMap<>();
    private final HashMap<String, AdRequestError> mErrorState = new HashMap<>();
    /**
     * Per-id queue limit keyed by the id's hashCode; ids without an entry use
     * DEFAULT_MAX_DATA_PER_ID.
     */
    private final SparseIntArray mLimits = new SparseIntArray();
    private final IAddNativeAdToQueueListener mLoadedListener = new IAddNativeAdToQueueListener() {
        @Override
        public void adLoaded(final String yandexId, final NativeGenericAd nativeGenericAd) {
            if (mDatas.get(yandexId) != null) {
                mDatas.get(yandexId).offer(nativeGenericAd);
            } else {
                ConcurrentLinkedQueue<NativeGenericAd> queue = new ConcurrentLinkedQueue<>();
                queue.offer(nativeGenericAd);
                mDatas.put(yandexId, queue);
            }
            // A successful load clears the id's stored error, so getLastError reflects only a
            // failure that no later load has followed.
            mErrorState.remove(yandexId);
            mTimeAds.put(nativeGenericAd.hashCode(), System.currentTimeMillis());
            FlurryStat.YandexBannerLoad(yandexId);
        }

        @Override
        public void onAdFailedToLoad(final String yandexId, final AdRequestError error) {
            mErrorState.put(yandexId, error);
        }
    };
    private long mBannerTtl;

    private YandexStorage() {
        mBannerTtl = -1L;
    }

    public static YandexStorage getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AdRequestError getLastError(final String id) {
        return mErrorState.get(id);
    }

    public void removeLastError(final String id) {
        mErrorState.remove(id);
    }

    /**
     * Loads are asynchronous, so a call on an empty cache returns null and only triggers requests.
     * For example, with limit 1 and one queued ad, that ad is polled, the queue size 0 is below 1,
     * one new request goes out, and the ad is returned.
     */
    public NativeGenericAd getData(final String yandexId) {
        ConcurrentLinkedQueue<NativeGenericAd> queue = mDatas.get(yandexId);
        NativeGenericAd nativeGenericAd = null;
        int limit = mLimits.get(yandexId.hashCode(), DEFAULT_MAX_DATA_PER_ID);

        if (queue != null) {
            while (queue.size() > 0) {
                nativeGenericAd = queue.poll();
                // poll can return null if another thread empties the queue after the size check,
                // so the loop checks the size again.
                if (nativeGenericAd == null) {
                    continue;
                }
                Long timeStamp = mTimeAds.remove(nativeGenericAd.hashCode());
                if (timeStamp != null) {
                    long expireTime = timeStamp + mBannerTtl;
                    long currentTime = System.currentTimeMillis();
                    // the expiry result is not used; the first polled ad is returned
                    boolean isExpired = expireTime < currentTime;
                }
                // The loop stops at the first non-null ad, so at most one ad is taken per call.
                break;
            }

            if (queue.size() < limit) {
                for (int i = queue.size(); i < limit; i++) {
                    loadRequestAd(yandexId);
                }
            }

        } else {
            for (int i = 0; i < limit; i++) {
                loadRequestAd(yandexId);
            }
        }

        return nativeGenericAd;
    }

    /**
     * Creates the id's loader lazily, then asks it for one ad using a default request.
     */
    private void loadRequestAd(final String yandexId) {
        if (mDataLoaders.get(yandexId) == null) {
            initLoader(yandexId);
        }
        mDataLoaders.get(yandexId).loadAd(AdRequest.builder().build());
    }

    private void initLoader(final String yandexId) {
        // Gives the calling thread a Looper if it has none, before the SDK loader is created on
        // that thread.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        final NativeAdLoader adsLoader = new NativeAdLoader(App.getAppContext(), yandexId);
        adsLoader.setOnLoadListener(new YandexAdLoaderOnLoadListener(yandexId, mLoadedListener));
        mDataLoaders.put(yandexId, adsLoader);
    }

    @SuppressWarnings("WeakerAccess")
    public String getBlockId(String yandexId) {
        DataHandshake handshake = Handshake.Get();

        if (handshake.extra_data != null && "yandex".equals(handshake.extra_data.banner_network)
                && handshake.banners != null && !handshake.banners.isEmpty()) {

            DataHandshake.Data_Banner_Extra extraData;

            for (DataHandshake.Data_Banner data : handshake.banners) {
                extraData = data.extra_data;

                if (extraData == null) continue;

                if (extraData.isNativeBanner() && data.isEnabled() && data.placement.equals(yandexId)
                        && extraData.block_id != null) {
                    for (String blockId : extraData.block_id) {
                        String[] words = blockId.split("\\[");
                        int words_count = words.length;
                        // A block id made only of '[' characters splits into an empty array and is
                        // skipped in favor of the next one.
                        if (words_count > 0) {
                            return words[0];
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * The instance is created through class initialization on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final YandexStorage INSTANCE = new YandexStorage();
    }
}
