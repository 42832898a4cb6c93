package atws.shared.persistent;

import android.content.Context;

import java.util.Map;

/**
 * The device-wide store the program creates at its start (StorageInitializer) and hands to
 * SharedPersistentStorage.setInstance: everything it keeps goes to the shared preferences named
 * by SharedPersistentStorage, so what is saved under a key is what is read back under it.
 */
public class TwsSharedPersistentStorage extends SharedPersistentStorage {

    /**
     * The named settings maps kept device-wide, in the same store as the rest.
     */
    private final SettingsMapStore m_settingsMaps = new SettingsMapStore();

    public TwsSharedPersistentStorage(Context context) {
        super(context);
        m_settingsMaps.load(getPrefStore());
    }

    @Override
    public Map getYieldMap() {
        return m_settingsMaps.getAllMaps();
    }

    @Override
    public void setJoins(Map maps) {
        m_settingsMaps.saveAll(getPrefStore(), maps);
    }

    /**
     * Drops what is held in memory, as UserPersistentStorage.reset does: the cached contract
     * entries and the quote pages. The stored values stay.
     */
    @Override
    public void reset() {
        clearContractCache();
        quotes.clear();
    }
}
