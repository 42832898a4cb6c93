package helper;

/**
 * Helpers of the platform that screens reach through the navigator (e.g. the trade launchpad).
 */
public interface PlatformHelper {
}
