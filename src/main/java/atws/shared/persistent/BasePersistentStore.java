package atws.shared.persistent;

import java.util.List;
import java.util.Map;

import quote.QuoteItem;

/**
 * Common load, save and flush contract shared by TwsPersistentStore and PersistentSettings3.
 */
public interface BasePersistentStore {

    Map getSettingsMap();

    boolean isLoaded();

    void reset();

    void loadSettings(Map mapParam);

    boolean isSynced();

    int size();

    void saveWithCallback(List list, Runnable onReadyTask);

    void setMode(int mode);

    void clearCache();

    QuoteItem getAccount(String name);

    void flush();

    void runOnLoad(Runnable runnable);

    List getEntries();

}
