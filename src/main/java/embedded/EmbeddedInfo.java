package embedded;

import utils.AppSettings;

/**
 * Which app the web services are called from (header x-embedded-in): the client's name.
 */
public final class EmbeddedInfo {
    private EmbeddedInfo() {
    }

    public static String getEmbeddedIn() {
        return AppSettings.getInstance().getClientName();
    }
}
