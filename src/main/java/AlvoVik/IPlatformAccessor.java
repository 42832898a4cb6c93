package AlvoVik;

/**
 * What the LorvaVia (authenticator) core needs from the platform: logging, device checks,
 * encryption of values sent to the server and the push endpoint. The app binds one to its
 * application (accessor.PlatformAccessor).
 */
public interface IPlatformAccessor {
    /**
     * @param level 1 debug, 2 info, 3 warning, 4 error
     */
    void log(String tag, int level, String message);

    void logException(String tag, String message, Exception e);

    boolean isJailbroken();

    /**
     * Encrypts a value for the server; the result is what goes into the request.
     */
    String encrypt(String value);

    /**
     * The push endpoint of this device, or null/empty when push is not registered.
     */
    String getPushEndpoint();
}
