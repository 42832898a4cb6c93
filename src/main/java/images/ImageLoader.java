package images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import atws.shared.logos.ResultCallback;

import common.LogSink;

import download.Downloader;

import java.util.ArrayList;
import java.util.List;

import utils.Logger;

/**
 * Loads images from a server whose address comes from the server links: requests made before the
 * address is known wait until fetchLinks() has called loadImage(baseUrl). Images are kept in a
 * memory cache by query and maximum size, sized by getCacheConfig().
 */
public abstract class ImageLoader {
    private final Object m_lock = new Object();
    private final List<Pending> m_pending = new ArrayList<>();
    private LruCache<String, Bitmap> m_cache;
    private String m_baseUrl;
    private boolean m_fetching;
    private Logger m_log;

    public abstract String getLoaderName();

    public abstract ImageCacheConfig getCacheConfig();

    /**
     * Requests the server links; the result must be handed to loadImage, then finishRequest called.
     */
    public abstract void fetchLinks();

    /**
     * The query string added to the base address for a request; by default the query itself.
     */
    public String addQueryString(String query) {
        return query;
    }

    public LogSink getLogSink() {
        synchronized (m_lock) {
            if (m_log == null) {
                m_log = new Logger(getLoaderName() + ": ");
            }
            return m_log;
        }
    }

    private LruCache<String, Bitmap> cache() {
        synchronized (m_lock) {
            if (m_cache == null) {
                ImageCacheConfig cfg = getCacheConfig();
                m_cache = new LruCache<>(cfg != null ? Math.max(1, cfg.maxEntries()) : 50);
            }
            return m_cache;
        }
    }

    /**
     * Loads the image of a query, scaled to at most maxSize pixels on its longer side (0 for the
     * original size); the callback gets the Bitmap, or null when it can't be had.
     */
    public void load(String query, int maxSize, ResultCallback callback) {
        Bitmap cached = cache().get(query + "#" + maxSize);
        if (cached != null) {
            if (callback != null) {
                callback.onResult(cached);
            }
            return;
        }
        String base;
        boolean fetch = false;
        synchronized (m_lock) {
            base = m_baseUrl;
            if (base == null) {
                m_pending.add(new Pending(query, maxSize, callback));
                fetch = !m_fetching;
                m_fetching = true;
            }
        }
        if (base != null) {
            download(base, query, maxSize, callback);
        } else if (fetch) {
            fetchLinks();
        }
    }

    /**
     * Loads the image of the query into the cache, for later use.
     */
    public void enqueue(String query) {
        load(query, 0, null);
    }

    /**
     * Sets the server address and starts the waiting requests.
     */
    public void loadImage(String baseUrl) {
        List<Pending> toRun;
        synchronized (m_lock) {
            m_baseUrl = baseUrl;
            toRun = new ArrayList<>(m_pending);
            m_pending.clear();
        }
        for (Pending p : toRun) {
            download(baseUrl, p.query, p.maxSize, p.callback);
        }
    }

    /**
     * Ends the links request. Requests still waiting (no address came) get null, and a later load
     * asks for the links again.
     */
    public void finishRequest() {
        List<Pending> failed;
        synchronized (m_lock) {
            m_fetching = false;
            failed = m_baseUrl == null ? new ArrayList<>(m_pending) : new ArrayList<Pending>();
            if (m_baseUrl == null) {
                m_pending.clear();
            }
        }
        for (Pending p : failed) {
            if (p.callback != null) {
                p.callback.onResult(null);
            }
        }
    }

    private void download(String baseUrl, final String query, final int maxSize, final ResultCallback callback) {
        Downloader.download(baseUrl + addQueryString(query), query, new Downloader.Listener() {
            @Override
            public void onLoaded(byte[] data, String url, String root) {
                Bitmap bmp = decode(data, maxSize);
                if (bmp != null) {
                    cache().put(query + "#" + maxSize, bmp);
                }
                if (callback != null) {
                    callback.onResult(bmp);
                }
            }

            @Override
            public void onFailed(String url, String error) {
                getLogSink().err("image load failed: " + url + ": " + error);
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    static Bitmap decode(byte[] data, int maxSize) {
        if (data == null || data.length == 0) {
            return null;
        }
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bmp == null || maxSize <= 0) {
            return bmp;
        }
        int longer = Math.max(bmp.getWidth(), bmp.getHeight());
        if (longer <= maxSize) {
            return bmp;
        }
        float scale = maxSize / (float) longer;
        return Bitmap.createScaledBitmap(bmp, Math.round(bmp.getWidth() * scale), Math.round(bmp.getHeight() * scale), true);
    }

    /**
     * Downloads a file directly (no base address, no cache).
     */
    public static void load(String root, String url, Downloader.Listener listener) {
        Downloader.download(url, root, listener);
    }

    private static final class Pending {
        final String query;
        final int maxSize;
        final ResultCallback callback;

        Pending(String query, int maxSize, ResultCallback callback) {
            this.query = query;
            this.maxSize = maxSize;
            this.callback = callback;
        }
    }
}
