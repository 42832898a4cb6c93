package security;

import atws.shared.app.BaseClient;

/**
 * Hardware-backed token support of this client: the device's key store, which the token storage
 * (StAccessController, SstAccessController) encrypts the kept tokens with. Only with it does a login
 * present tokens and let the server issue a soft token; capabilities() gives the bit mask sent in
 * the auth protocol.
 */
public final class HardwareTokens {
    public static final int CAPABILITY_SUPPORTED = 1;
    public static final int CAPABILITY_ENABLED = 2;

    private HardwareTokens() {
    }

    public static boolean isSupported() {
        BaseClient client = BaseClient.getInstance();
        return client != null && client.getKeyStoreAccessor().isSupported();
    }

    /**
     * 0 when not supported; otherwise SUPPORTED, plus ENABLED when the token is in use.
     */
    public static int capabilities(boolean enabled) {
        if (!isSupported()) {
            return 0;
        }
        return CAPABILITY_SUPPORTED | (enabled ? CAPABILITY_ENABLED : 0);
    }
}
