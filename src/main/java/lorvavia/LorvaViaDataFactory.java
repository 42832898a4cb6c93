package lorvavia;

import AlvoVik.LorvaViaClient;

/**
 * Gives the client of the LorvaVia (authenticator) service. The service address is the system
 * property atws.lorvavia.url (default http://127.0.0.1:4002, next to the trading server's default).
 */
public final class LorvaViaDataFactory {
    public static final String URL_PROPERTY = "atws.lorvavia.url";
    public static final String DEFAULT_URL = "http://127.0.0.1:4002";

    private LorvaViaDataFactory() {
    }

    /**
     * A new client; the calls of one flow (e.g. a recovery) share the client they got here.
     */
    public static LorvaViaClient getClient() {
        return new LorvaViaClient(System.getProperty(URL_PROPERTY, DEFAULT_URL), atws.shared.dialogs.NavigationHolder.appContext());
    }

    /**
     * The tag under which a flow's controller and its state are kept.
     */
    public static String tagFor(String name) {
        return "LorvaVia." + name;
    }
}
