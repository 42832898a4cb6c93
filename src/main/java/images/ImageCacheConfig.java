package images;

/**
 * How many images an image loader keeps in memory, and the largest side they are scaled to.
 */
public class ImageCacheConfig {
    private final int m_maxEntries;
    private final int m_maxSizePx;

    public ImageCacheConfig(int maxEntries, int maxSizePx) {
        m_maxEntries = maxEntries;
        m_maxSizePx = maxSizePx;
    }

    public int maxEntries() {
        return m_maxEntries;
    }

    public int maxSizePx() {
        return m_maxSizePx;
    }
}
