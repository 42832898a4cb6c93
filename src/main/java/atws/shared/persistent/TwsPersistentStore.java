/*
 * Declares the main persistent store on top of BasePersistentStore: commits, credentials and
 * current user, token storages, SSL status per server, data-availability lookups, a contract cache
 * and raw property items.
 */
package atws.shared.persistent;

import atws.shared.app.ConnectionSecurity;
import atws.shared.ui.ScrollablePricePanel;

import k.ContractEntry;

import java.util.Map;

public interface TwsPersistentStore extends BasePersistentStore {

    void commit();

    void commitAll();

    void storeCredentials(String username, String password, boolean forever);

    void setLegacyCredentials(String username, String password);

    PrefsStore getPrefs();

    DataAvailabilityItem findAvailability(String secType, String exchange);

    /**
     * getTokenStore, getTokenStorage and getSstStorage all return TokenStorage, while
     * getPstStorage returns ProtectedTokenStorage.
     */
    TokenStorage getTokenStore();

    void setVersion(int i);

    String getLastUser();

    ScrollablePricePanel.State getScrollablePricePanelState();

    boolean isUserSaved(String user);

    void setLastUser(String user);

    void clearAll();

    TokenStorage getTokenStorage();

    void setCurrentUser(String username);

    void resetDemo();

    String getCurrentUser();

    void setScrollablePricePanelState(ScrollablePricePanel.State state);

    void setItems(Map items);

    /**
     * Overloads the two-argument setLegacyCredentials with a single String.
     */
    void setLegacyCredentials(String dialog);

    int getVersion();

    void clearSession();

    boolean isEmpty();

    Map getItems();

    /**
     * Takes the same arguments as SslStatusStore.updateStatus, and findSslStatus returns that
     * store's item type.
     */
    void updateSslStatus(long millis, String domainName, ConnectionSecurity.SslStatus status);

    TokenStorage getSstStorage();

    ProtectedTokenStorage getPstStorage();

    ContractEntry getContract(String key);

    void clearContractCache();

    SslStatusStore.SslStatusItem findSslStatus(String serverName);

    void flushAll();

    boolean hasItem(String propertyName);

    String getItem(String propertyName);

    boolean hasAvailability(String secType, String exchange);
}
