/*
 * Static helpers for editing watchlists and for building and merging them. Add, remove and toggle
 * judge identity through InstrumentMatcher, whose rule depends on security type. Adds are capped
 * at QuotePage.maxRows. The bulk versions return the watchlist's position in user storage when
 * something changed. parseWatchlists turns a config string into read-only pages. mergeWatchlists
 * renames clashing names and marks pages equal to a counterpart as read-only. migrateWatchlists
 * uses both to write watchlists into user storage.
 */
package app.userdata;

import atws.shared.persistent.BasePersistentStore;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;

import common.ValueUtils;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import control.AppController;
import control.ControlState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import quote.QuoteItem;

import app.quotes.page.QuotePage;

import utils.ListHelper;
import utils.Logger2;
import utils.TextUtils2;

public abstract class WatchlistUtils {

  /**
   * Evaluated once when the class loads. It is passed as the defaults key to every page built by
   * parseWatchlists.
   */
  public static final String PAGE_DEFAULTS = ControlState.isImpactMode() ? "IMPACT_WATCHLIST" : "WATCHLIST";

  /** @return added true, removed false, not-allowed null */
  public static Boolean toggleInstrument(QuoteItem instrument, QuotePagePersistentItem watchlist) {
    // Add is tried first. A full list with an absent instrument fails both add and remove, so the
    // result is null. In a list of maxRows rows, a present instrument fails to add as a duplicate,
    // is removed, and the result is false.
    if (addInstrument(instrument, watchlist)) return true;
    if (removeInstrument(instrument, watchlist)) return false;
    return null;
  }

  public static boolean addInstrument(QuoteItem instrument, QuotePagePersistentItem watchlist) {
    List<QuoteItem> items = watchlist.getInstruments();
    // Duplicates are judged by InstrumentMatcher, not by equals. The size is capped at
    // QuotePage.maxRows.
    if (items.size() >= maxWatchlistSize() || hasInstrument(instrument, watchlist)) {
      return false;
    }
    items.add(instrument);
    return true;
  }

  public static int addAllAndGetIndex(QuotePagePersistentItem watchlist, List<QuoteItem> instruments) {
    int changes = 0;
    for (QuoteItem instrument : instruments) {
      if (addInstrument(instrument, watchlist)) changes++;
    }
    // The index is returned only when at least one instrument was added. The result is -1 both
    // when nothing changed and when the page is not found in storage.
    if (changes > 0) {
      int index = indexOfWatchlist(watchlist);
      if (index >= 0) {
        return index;
      }
      Logger2.error("Page index is wrong. page=$page");
    }
    return -1;
  }

  public static boolean containsInstrument(QuoteItem instrument, List<QuoteItem> quoteItems) {
    return quoteItems.stream().anyMatch(instrumentPredicate(instrument));
  }

  public static int maxWatchlistSize() {
    return QuotePage.maxRows;
  }

  public static AppController getAppController() {
    return AppController.getInstance();
  }

  /**
   * Building the matcher may look up contract details, so each call does that work up front.
   */
  public static Predicate<QuoteItem> instrumentPredicate(QuoteItem instrument) {
    return new InstrumentMatcher(instrument);
  }

  /**
   * The user storage, which is also the default storage; null before it is initialized.
   */
  public static PersistentSettings3 getPersistentStorage() {
    return UserPersistentStorage.getInstance();
  }

  public static int indexOfWatchlist(QuotePagePersistentItem watchlist) {
    List<QuotePagePersistentItem> itemsList = getPersistentStorage().getEntries();
    if (itemsList != null) {
      for (int i = 0; i < itemsList.size(); i++) {
        QuotePagePersistentItem curPage = itemsList.get(i);
        // Pages are found by equals, not identity, and the first equal page wins.
        if (curPage.equals(watchlist)) {
          return i;
        }
      }
    }
    return -1;
  }

  public static QuotePagePersistentItem findWatchlist(QuotePagePersistentItem item) {
    List<QuotePagePersistentItem> itemsList = getPersistentStorage().getEntries();
    if (itemsList != null) {
      for (QuotePagePersistentItem i : itemsList) {
        if (i.equals(item)) {
          return i;
        }
      }
    }
    return null;
  }

  public static List<QuotePagePersistentItem> mergeWatchlists(List<QuotePagePersistentItem> sharedItems, List<QuotePagePersistentItem> userItems) {
    // With no first list the second list is returned unchanged, even if it is null.
    if (sharedItems == null || sharedItems.isEmpty()) return userItems;

    // Only names from the first list are tracked, so names in the second list never cause a
    // rename.
    final Set<String> usedNames = new HashSet<>(sharedItems.size());
    final Map<String, QuotePagePersistentItem> usersWatchlists = new HashMap<>();
    for (QuotePagePersistentItem i : userItems) {
      usersWatchlists.put(i.getName(), i);
    }

    for (QuotePagePersistentItem item : sharedItems) {
      int suffix = 1;
      String oldName = item.getName();
      String baseName = oldName;
      // For first-list names "A", "A", "A" the loop yields "A", then "A (1)", then "A (2)". The
      // third item steps past "A" and "A (1)" before finding a free name.
      while (usedNames.contains(oldName)) {
        oldName = baseName + " (" + suffix + ")";
        suffix++;
      }

      // A renamed item is flagged and never compared. An unchanged name is compared by symbol with
      // the same-named page in the second list and becomes read-only on a match. Items are changed
      // in place and the first list itself is returned.
      if (!ValueUtils.isSameString(baseName, oldName)) {
        item.setName(oldName);
        item.setRenamed(true);
      } else {
        QuotePagePersistentItem userItem = usersWatchlists.get(item.getName());
        if (userItem != null && haveSameInstruments(item, userItem, null)) {
          item.setReadOnlyFlag(true);
        }
      }

      usedNames.add(oldName);
    }

    return sharedItems;
  }

  /** Utility used to detect if two watchlists have same instruments compared by symbol */
  public static boolean haveSameInstruments(QuotePagePersistentItem watchlist1, QuotePagePersistentItem watchlist2, Integer itemsLimit) {
    if (watchlist1 == null && watchlist2 == null) return true;
    if (watchlist1 == null || watchlist2 == null) return false;

    List<QuoteItem> instruments1 = watchlist1.getInstruments();
    List<QuoteItem> instruments2 = watchlist2.getInstruments();
    int size1 = instruments1.size();
    int size2 = instruments2.size();

    // The limit compares only the first N rows. Lists of 5 and 7 with a limit of 3 compare three
    // symbols each. mergeWatchlists passes null, so whole lists must match.
    if (itemsLimit != null) {
      size1 = Math.min(itemsLimit, size1);
      size2 = Math.min(itemsLimit, size2);
    }

    if (size1 != size2) return false;
    for (int i = 0; i < size1; i++) {
      QuoteItem item1 = instruments1.get(i);
      QuoteItem item2 = instruments2.get(i);
      // Only symbols are compared, in order. The same symbols in a different order count as
      // different.
      if (!ValueUtils.isSameString(item1.getSymbol(), item2.getSymbol())) {
        return false;
      }
    }
    return true;
  }

  // #regionShared watchlists migration from shared persistent to user's

  /** Attempts to migrate the shared watchlists into user's specific storage */
  public static void migrateWatchlists() {
    final BasePersistentStore watchlistStorage = WatchlistUtils.getPersistentStorage();
    // Nothing is done while the auth state is active or once the storage is loaded.
    if (getAppController().getAuthStateInstance().isActive() || watchlistStorage.isLoaded()) return;

    List<QuotePagePersistentItem> sharedItems = SharedPersistentStorage.getInstance().getEntries();
    List<QuotePagePersistentItem> userItems = null;
    if (watchlistStorage.isSynced()) {
      // Serializing and parsing the shared entries gives independent copies, so renaming them does
      // not touch the shared storage's objects. When not synced this list stays null.
      userItems = QuotePagePersistentItem.parseList(QuotePagePersistentItem.serializeList(sharedItems));
    }

    List<QuotePagePersistentItem> newWatchlists = parseWatchlists(getAppController().getWatchlistsConfig());
    // The copies go in as the first list, so they are the ones renamed and returned. The config
    // pages serve only for the read-only comparison. When the copies are null, the config pages
    // are saved as they are.
    List<QuotePagePersistentItem> result = mergeWatchlists(userItems, newWatchlists);
    watchlistStorage.saveWithCallback(result, new Runnable() {
      @Override
      public void run() {
        // Clearing the cache after the save means the next read reloads what was written.
        watchlistStorage.clearCache();
      }
    });
    // The migration is marked done only in the synced case.
    if (watchlistStorage.isSynced()) {
      PersistentSettings2.registry.markWatchlistsMigrated();
      Logger2.log("User watchlists config migrated to specific file", true);
    } else {
      Logger2.log("Watchlists SHARED config initialized", true);
    }
  }

  // #regionHelper methods and classes

  public static boolean hasInstrument(QuoteItem instrument, QuotePagePersistentItem watchlist) {
    List<QuoteItem> list = watchlist.getInstruments();
    return containsInstrument(instrument, list);
  }

  public static List<QuotePagePersistentItem> parseWatchlists(String config) {
    List<QuotePagePersistentItem> result = new ArrayList<>();
    // A null config gives an empty list.
    if (config == null) return result;
    List<String> watchlists = TextUtils2.split(config, ";");

    for (String watchlist : watchlists) {
      List<String> symbols = TextUtils2.split(watchlist, ",");
      // The first token of each group is the name with its first character dropped. For example
      // "#Tech,c1,c2;#Auto,c3" gives a page "Tech" with two rows and a page "Auto" with one.
      String name = symbols.get(0);
      QuotePage page = new QuotePage(name.substring(1), false, false, PAGE_DEFAULTS);
      for (int i = 1; i < symbols.size(); i++) {
        String s = symbols.get(i);
        page.addRow(new QuoteItem(new ContractId(s)));
      }
      QuotePagePersistentItem item = new QuotePagePersistentItem(page);
      // Pages built from config are always read-only.
      item.setReadOnlyFlag(true);

      result.add(item);
    }

    return result;
  }

  public static boolean removeInstrument(QuoteItem instrument, QuotePagePersistentItem watchlist) {
    List<QuoteItem> items = watchlist.getInstruments();
    // Presence is checked first, then a single matching entry is removed, so duplicates beyond it
    // stay.
    if (hasInstrument(instrument, watchlist)) {
      items.remove(ListHelper.findMatching(items, new InstrumentMatcher(instrument)));
      return true;
    }
    return false;
  }

  public static int removeAllInstruments(QuotePagePersistentItem watchlist, List<QuoteItem> instruments) {
    int changes = 0;
    for (QuoteItem instrument : instruments) {
      if (removeInstrument(instrument, watchlist)) changes++;
    }
    if (changes > 0) {
      int index = indexOfWatchlist(watchlist);
      if (index >= 0) {
        return index;
      }
      Logger2.error("Page index is wrong. page=$page");
    }
    return -1;
  }

  /**
   * Equality rule for watchlist instruments, fixed at construction from the given instrument's
   * security type.
   */
  public static class InstrumentMatcher implements Predicate<QuoteItem> {
    public final boolean useExactMatch;
    public final boolean useBasicMatch;
    public final QuoteItem instrument;

    public InstrumentMatcher(QuoteItem instrument) {
      this.instrument = instrument;

      SecurityType secType = SecurityType.fromCode(instrument.getSecType());
      // unknown security type of a contract without legs is resolved from the contract details
      if (SecurityType.isUnknownType(secType) && !instrument.getContractId().hasLegs()) {
        secType = getAppController().getContractDetailsCache().findContractDetails(instrument.getContractId(), null, null).getSecurityType();
      }

      // Crypto takes precedence in matches and compares conId only. Bags, options and contracts
      // with legs compare the whole contract id.
      useExactMatch = SecurityType.isCryptoType(secType);
      useBasicMatch = SecurityType.isBagType(secType) || SecurityType.isOption(secType) || instrument.getContractId().hasLegs();
    }

    @Override
    public boolean test(QuoteItem i) {
      return matches(i);
    }

    public boolean matches(QuoteItem that) {
      if (useExactMatch) {
        return ValueUtils.isSameValue(that.getConId(), instrument.getConId());
      }
      if (useBasicMatch) {
        return ValueUtils.isSameValue(that.getContractId(), instrument.getContractId());
      }

      // Any other instrument matches on equal contract ids. It also matches when the other item
      // has an expiry, the same conId and the same exchange, so two items with equal conId and
      // exchange but no expiry on the tested item do not match unless their contract ids are
      // equal.
      return ValueUtils.isSameValue(that.getContractId(), instrument.getContractId()) ||
          (ValueUtils.hasValue(that.getExpiry()) &&
             ValueUtils.isSameValue(that.getConId(), instrument.getConId()) &&
             ValueUtils.isSameString(that.getExchange(), instrument.getExchange()));
    }
  } // end of InstrumentMatcher
}
