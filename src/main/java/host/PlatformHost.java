package host;

import AlvoVik.IPlatformAccessor;
import AlvoVik.KeyCallbackError;
import AlvoVik.PhoneType;

import atws.shared.auth.token.KeyStoreAccessor;

import java.util.Map;

import keyerrors.KeyError;

/**
 * The platform object that hosts the app's screens (the navigator bridge implements it): what the
 * platform layer asks of the app about the platform, its session and its configuration.
 */
public interface PlatformHost {

    /**
     * The error to show for a key callback error of the platform.
     */
    KeyError lorvaViaError(KeyCallbackError keyCode);

    IPlatformAccessor platformAccessor();

    boolean isPlatformReady();

    String phoneTypeLabel(PhoneType type);

    String getAccountId();

    void refreshPlatform();

    /**
     * The bytes of the session key the app keeps stored; null without one.
     */
    byte[] getStoredBytes();

    Map getLoginParams();

    KeyStoreAccessor getPlatformConfig();

    String getAppVersion();

    boolean isFeatureEnabled();
}
