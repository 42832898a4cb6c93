package cache;

import images.ImageCacheConfig;

/**
 * Sizes of the in-memory caches of downloaded bytes (images).
 */
public final class ByteUtils {
    /**
     * How many images a loader keeps by default.
     */
    public static final int DEFAULT_MAX_ENTRIES = 50;
    /**
     * The default largest side of a kept image; 0 keeps the size the image is loaded with.
     */
    public static final int DEFAULT_MAX_SIZE_PX = 0;

    private ByteUtils() {
    }

    /**
     * The cache configuration of image loaders that need no other.
     */
    public static ImageCacheConfig defaultConfig() {
        return new ImageCacheConfig(DEFAULT_MAX_ENTRIES, DEFAULT_MAX_SIZE_PX);
    }
}
