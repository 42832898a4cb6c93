package AlvoVik;

/**
 * What a LorvaVia (authenticator) session works with: the platform accessor for logging, device
 * checks and encryption.
 */
public class SessionContext {
    public final IPlatformAccessor platformAccessor;

    public SessionContext(IPlatformAccessor platformAccessor) {
        this.platformAccessor = platformAccessor;
    }
}
