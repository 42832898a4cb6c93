package atws.shared.app;

/**
 * Holds the platform that the app started with, for the parts that need it after the start.
 */
public final class PlatformInitHelper {
    private static volatile BaseTwsPlatform s_platform;

    private PlatformInitHelper() {
    }

    public static void registerPlatform(BaseTwsPlatform platform) {
        s_platform = platform;
    }

    public static BaseTwsPlatform getPlatform() {
        return s_platform;
    }

    public static boolean isRegistered() {
        return s_platform != null;
    }
}
