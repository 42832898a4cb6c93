/*
 * Stores one quote page as a positional settings record and keeps its instruments in a separate
 * QuoteList, which only serialize() writes into slot 2. The slots are: 1 name, 2 instruments, 3
 * some flag, 4 read-only flag, 5 cloud id, 6 hash, 7 read-only, 9 page type, 10 scanner JSON, 11
 * another flag, 12 no settings, 13 enabled, 14 renamed and 15 live. A page can be built from a
 * QuotePage, copied from another item, or parsed back from text, and whole lists are joined and
 * split with listSeparator. updateFromCcpCloudIfNeeded merges a cloud copy into this page. The
 * dirty flag together with the list's own modified state tells whether the page needs saving.
 */
package atws.shared.persistent;

import atws.shared.activity.quotes.QuotePageType;

import ccpcloud.CcpCloudSyncable;
import ccpcloud.CcpQuotePage;

import common.DelimitedIterator;
import l8.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import quote.QuoteItem;

import app.quotes.page.QuotePage;

import settings.BaseSettings;
import settings.PersistableItem;

import utils.Logger2;
import utils.QuoteList;
import utils.TextUtils2;

public class QuotePagePersistentItem implements PersistableItem, CcpCloudSyncable, CcpQuotePage {
    /**
     * The separators nest, each built from the previous one plus BaseSettings.SEPARATOR:
     * instruments use itemSeparator, the settings return entrySeparator as their separator, and
     * pages in a list use listSeparator.
     */
    public static final String itemSeparator = TextUtils2.join(BaseSettings.SEPARATOR, BaseSettings.SEPARATOR);
    public static final String entrySeparator = TextUtils2.join(itemSeparator, BaseSettings.SEPARATOR);
    public static final String listSeparator = TextUtils2.join(entrySeparator, BaseSettings.SEPARATOR);
    /**
     * Set by the constructors and by copyOf, and cleared only by resetInstruments; isDirty also
     * checks the instrument list itself.
     */
    public final AtomicBoolean dirty = new AtomicBoolean();
    public final BaseSettings settings;
    /**
     * The live list; slot 2 of settings lags behind it until serialize() runs.
     */
    public QuoteList instruments;

    public QuotePagePersistentItem(QuotePage page) {
        settings = new QuotePagePersistentData();
        setName(page.getName());
        setInstruments(new QuoteList(page.getRows()));
        // QuotePage fields map to differently named slots: hasMore to the some flag, stale to the
        // read-only flag, subtitle to the hash, pinned to read-only and filter text to the scanner
        // JSON.
        setSomeFlag(page.isHasMore());
        setReadOnlyFlag(page.isStale());
        setId(page.getListId());
        setHash(page.getSubtitle());
        setIsReadOnly(page.isPinned());
        setPageType(page.getType());
        setScannerJson(page.getFilterText());
        setLive(page.live);
        dirty.set(page.isDirty());
    }

    /**
     * A real copy: the settings are duplicated through their stored form, so setters on either
     * item leave the other alone, and the instrument holder is a new QuoteList.
     */
    public QuotePagePersistentItem(QuotePagePersistentItem other) {
        settings = new QuotePagePersistentData(other.settings.serialize());
        setName(other.getName());
        // The instruments come from the other item's live list, not from its slot 2, which may
        // hold an older value.
        setInstruments(new QuoteList(other.getInstruments()));

        setSomeFlag(other.isSomeFlag());
        setReadOnlyFlag(other.isReadOnlyFlag());

        dirty.set(other.isDirty());
    }

    public QuotePagePersistentItem(String serialized) {
        settings = new QuotePagePersistentData(serialized);
        // Slot 2 holds the instruments as the last serialize() wrote them.
        instruments = parseInstruments(settings.getValue(2));
        // A record whose page type getPageType cannot resolve is treated as a watchlist.
        if (getPageType() == null) {
            setPageType(QuotePageType.WATCHLIST);
        }
    }

    public static QuoteList parseInstruments(String instrumentsStr) {
        QuoteList result = new QuoteList();
        // Each piece between itemSeparators becomes one QuoteItem, in order.
        DelimitedIterator it = new DelimitedIterator(instrumentsStr, itemSeparator);

        while (it.hasNext()) {
            QuoteItem i = new QuoteItem(it.next());
            result.add(i);
        }

        // The parsed list gets the same reset that resetInstruments applies, so a freshly loaded
        // list starts from that state.
        result.reset();
        return result;
    }

    /**
     * Returns entrySeparator, the separator between settings values, not itemSeparator.
     */
    public static String getItemSeparator() {
        return entrySeparator;
    }

    public static QuotePagePersistentItem copyOf(QuotePage page) {
        QuotePagePersistentItem d = new QuotePagePersistentItem(page);
        // A page that is not a watchlist is turned into one, with a log line naming the source
        // type.
        if (!page.isWatchlist()) {
            d.setPageType(QuotePageType.WATCHLIST);
            Logger2.logInfo(String.format("QuotePagePersistentItem.createCopy: based on %s page", page.getType()));
        }
        // Clearing the id and hash makes the copy new (isNew true, isSyncedFromCloud false) and
        // editable, and dirty marks it for saving.
        d.setIsReadOnly(false);
        d.setId("");
        d.setHash("");
        d.dirty.set(true);
        return d;
    }

    public static String serializeList(List list) {
        return UserPersistentStorage.joinEntries(list, listSeparator);
    }

    public static List parseList(String listStr) {
        List result = null;
        // Returns null, not an empty list, for empty input.
        if (!StringUtils.isEmpty(listStr)) {
            // A copy-on-write list of pages, each parsed with the String constructor.
            result = new CopyOnWriteArrayList();
            DelimitedIterator it = new DelimitedIterator(listStr, listSeparator);
            while (it.hasNext()) {
                result.add(new QuotePagePersistentItem(it.next()));
            }
        }
        return result;
    }

    /**
     * A page that carries a cloud id has been synced with the cloud storage.
     */
    @Override
    public boolean isSyncedFromCloud() {
        return StringUtils.isNotEmpty(getId());
    }

    public void setReadOnlyFlag(boolean b) {
        settings.setFlag(4, b);
    }

    public boolean isReadOnlyFlag() {
        return settings.isFlag(4);
    }

    @Override
    public QuoteList<QuoteItem> getInstruments() {
        return instruments;
    }

    public void setInstruments(QuoteList list) {
        instruments = list;
    }

    public void resetInstruments() {
        instruments.reset();
        dirty.set(false);
    }

    /**
     * The settings of this page, as stored.
     */
    public QuotePagePersistentData getSettings() {
        return (QuotePagePersistentData) settings;
    }

    /**
     * Marks a page that came without settings of its own (region default watchlists).
     */
    public void setNoSettings(boolean noSettings) {
        settings.setFlag(12, noSettings);
    }

    /**
     * Marks a page renamed on merge because its name was taken.
     */
    public void setRenamed(boolean renamed) {
        settings.setFlag(14, renamed);
    }

    /**
     * The live state of the page when it was stored; null when it had none.
     */
    public Boolean getLive() {
        String value = settings.getValue(15);
        // "1" reads as TRUE, any other stored text as FALSE and a missing value as null; setLive
        // writes the same encoding.
        return value == null ? null : Boolean.valueOf("1".equals(value));
    }

    public void setLive(Boolean live) {
        settings.setValue(15, live == null ? null : (live ? "1" : "0"));
    }

    public void setScannerJson(String json) {
        settings.setValue(10, json);
    }

    public boolean isEmptyWatchlist() {
        return !isReadOnly() && !isEmptyPage();
    }

    public boolean updateFromCcpCloudIfNeeded(QuotePagePersistentItem newItem, boolean updateHash, AtomicBoolean changed) {

        StringBuilder sb = new StringBuilder();
        // The page type's stream name prefixes every log message, or "watchlist" when there is no
        // type.
        String prefix = getPageType() != null ? getPageType().toStream() : "watchlist";
        boolean res = false;

        // A new name is taken only when it is non-empty and different; a name change sets res, and
        // so also sets changed.
        if (StringUtils.isNotEmpty(newItem.getName()) && !StringUtils.areEqual(getName(), newItem.getName())) {
            sb.append(String.format("%s '%s' renamed to '%s'", prefix, getName(), newItem.getName()));
            sb.append(";");
            setName(newItem.getName());
            res = true;
        }

        // The cloud id is taken whenever it differs, even when the new one is empty; the separate
        // old-to-new id log line is written only when the old id was non-empty.
        if (!StringUtils.areEqual(getId(), newItem.getId())) {
            String change = String.format("%s with ID=%s changed to ID=%s", prefix, getId(), newItem.getId());
            if (StringUtils.isNotEmpty(getId())) {
                Logger2.logMessage("QuotePagePersistentItem.updateFromCcpCloudIfNeeded:" + change);
            }
            sb.append(change);
            sb.append(";");

            setId(newItem.getId());
        }

        String newHash = newItem.getStoredHash();
        String oldHash = getStoredHash();
        // The hash is taken only when updateHash is true and the new hash is non-empty and
        // different.
        if (updateHash && StringUtils.isNotEmpty(newHash) && !Logger2.sameValue(newHash, oldHash)) {
            sb.append(String.format("%s with ID=%s hash changed to =%s", prefix, getId(), newHash));
            sb.append(";");

            setHash(newHash);
        }

        CopyOnWriteArrayList newInstruments = newItem.getInstruments();
        CopyOnWriteArrayList oldInstruments = getInstruments();
        // The lists are compared as sets, by containsAll both ways, so [A, B] against [B, A] is no
        // change; an empty new list never clears the old one, and the replacement happens inside
        // the same list object.
        if (!Logger2.isEmptyList(newInstruments) && (!oldInstruments.containsAll(newInstruments) || !newInstruments.containsAll(oldInstruments))) {
            getInstruments().clear();
            getInstruments().addAll(newInstruments);
            res = true;
            sb.append(String.format("%s with ID=%s instruments has been changed", prefix, getId()));
            sb.append(";");
        }

        boolean newReadOnly = newItem.isReadOnly();
        boolean oldReadOnly = isReadOnly();
        if (oldReadOnly != newReadOnly) {
            sb.append(String.format("%s with ID=%s read-only changed to =%s", prefix, getId(), newReadOnly));
            sb.append(";");

            setIsReadOnly(newReadOnly);
        }

        String newScannerJson = newItem.getScannerJson();
        String oldScannerJson = getScannerJson();

        if (StringUtils.isNotEmpty(newScannerJson) && !Logger2.sameValue(newScannerJson, oldScannerJson)) {
            sb.append(String.format("%s with ID=%s scannerJSON changed to =%s", prefix, getId(), newScannerJson));
            sb.append(";");

            setScannerJson(newScannerJson);
        }

        // Only name and instrument changes reach changed; id, hash, read-only or scanner changes
        // make the method return true through the log check below without setting it. For example,
        // with the same name and instruments and the id going from "" to "42", the method returns
        // true and changed is left untouched.
        if (res && changed != null) {
            changed.set(true);
        }

        if (sb.length() > 0) {
            Logger2.logMessage("QuotePagePersistentItem.updateFromCcpCloudIfNeeded:" + sb, true);
            res = true;
        }


        return res;
    }

    @Override
    public String serialize() {
        // Writes the live instrument list into slot 2 first, so the stored text matches it.
        settings.setValue(2, UserPersistentStorage.joinEntries(instruments, itemSeparator));

        return settings.serialize();
    }

    @Override
    public String getId() {
        return settings.getValue(5);
    }

    @Override
    public void setId(String id) {
        settings.setValue(5, id);
    }

    @Override
    public String getStoredHash() {
        // getStoredHash and getHash both read slot 6.
        return settings.getValue(6);
    }

    public String getHash() {
        return settings.getValue(6);
    }

    @Override
    public void setHash(String id) {
        settings.setValue(6, id);
    }

    @Override
    public String getScannerJson() {
        return settings.getValue(10);
    }

    /** A scanner page's title for its filter text: its scanner parameters (JSON). */
    public String getTitle() {
        return getScannerJson();
    }

    @Override
    public boolean isEmptyPage() {
        // Empty only for a watchlist with no instruments and no cloud id; pages of any other type
        // are never empty.
        return getPageType() == QuotePageType.WATCHLIST && Logger2.isEmptyList(instruments) && StringUtils.isEmpty(getId());
    }

    @Override
    public String getName() {
        return settings.getValue(1);
    }

    @Override
    public List getConids() {
        // Collects each instrument's getSymbol() value, in list order.
        List result = new ArrayList();
        for (Object o : getInstruments()) {
            QuoteItem quoteItem = (QuoteItem) o;
            result.add(quoteItem.getSymbol());
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuotePagePersistentItem data = (QuotePagePersistentItem) o;

        String id1 = getId();
        String name1 = getName();

        String id2 = data.getId();
        String name2 = data.getName();

        boolean res = false;

        // Ids decide only when both are non-empty; otherwise names decide, so an item with id "7"
        // and an item with no id are equal when their names match.
        if (StringUtils.isNotEmpty(id2) && StringUtils.isNotEmpty(id1)) {
            res = Logger2.sameValue(id2, id1);
        } else {
            res = StringUtils.areEqual(name2, name1);
        }


        return res;
    }

    @Override
    public int hashCode() {
        // Items can be equal by id or by name, so no single field is shared by all equal items.
        return 0;
    }

    public boolean isDirty() {
        // Dirty when the flag is set or the list reports isModified(), so resetInstruments clears
        // both.
        return dirty.get() || instruments.isModified();
    }

    public void setSomeFlag(boolean b) {
        settings.setFlag(3, b);
    }

    public boolean isSomeFlag() {
        return settings.isFlag(3);
    }

    public boolean isAnotherFlag() {
        return settings.isFlag(11);
    }

    public void setAnotherFlag(boolean b) {
        settings.setFlag(11, b);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Builds the type and name, then adds the ID, hash, Read-Only and symbol list, each only
        // when present.
        QuotePageType type = getPageType();
        if (type != null) {
            sb.append(type);
            sb.append("-");
        }
        sb.append(getName());

        String id = getId();
        String hash = getStoredHash();

        if (StringUtils.isNotEmpty(id)) {
            sb.append(", ID=");
            sb.append(id);
        }
        if (StringUtils.isNotEmpty(hash)) {
            sb.append(", Hash=");
            sb.append(hash);
        }

        if (isReadOnly()) {
            sb.append(", Read-Only");
        }
        List l = getConids();
        if (!Logger2.isEmptyList(l)) {
            sb.append(", conids").append(l);
        }

        return sb.toString();

    }

    public void setName(String name) {
        settings.setValue(1, name);
    }

    public void setIsReadOnly(boolean b) {
        settings.setFlag(7, b);
    }

    public boolean isReadOnly() {
        return settings.isFlag(7);
    }

    public void setPageType(QuotePageType type) {
        // The type must not be null, because toStream() is called on it.
        settings.setValue(9, type.toStream());
    }

    @Override
    public QuotePageType getPageType() {
        return QuotePageType.findByCode(settings.getValue(9));
    }

    /**
     * A BaseSettings subclass that only overrides the separator, so its values are split on
     * entrySeparator.
     */
    public static class QuotePagePersistentData extends BaseSettings {

        public QuotePagePersistentData(String json) {
            super(json);
        }

        public QuotePagePersistentData() {
            super();
        }

        /**
         * Whether the page is enabled (shown and synced).
         */
        public void setEnabled(boolean enabled) {
            // Stored in slot 13 of the same record.
            setFlag(13, enabled);
        }

        @Override
        public String getSeparator() {
            return QuotePagePersistentItem.getItemSeparator();
        }

    }

    /** A watchlist not saved yet: it has no id. */
    public boolean isNew() {
        return StringUtils.isEmpty(getId());
    }
}
