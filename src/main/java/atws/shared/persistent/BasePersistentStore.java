/*
 * Declares the store contract that PersistentSettings3 and TwsPersistentStore extend: load and
 * sync state, mode, cached quote lookup by name, and saving a list with a completion callback.
 */
package atws.shared.persistent;

import java.util.List;
import java.util.Map;

import quote.QuoteItem;

public interface BasePersistentStore {

    Map getYieldMap();

    boolean isLoaded();

    void reset();

    void setJoins(Map mapParam);

    boolean isSynced();

    int size();

    void saveWithCallback(List list, Runnable onReadyTask);

    void setMode(int mode);

    void clearCache();

    QuoteItem getQuoteItem(String name);

    void saveLayouts();

    void runOnLoad(Runnable runnable);

    List getEntries();

}
