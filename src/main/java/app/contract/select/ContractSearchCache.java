/*
 * Keeps contract search results in a hashtable keyed by request fields, with static helpers that
 * join key parts, bucket descriptions by listing exchange and turn a search message into display
 * text. Keys come from buildKey: extended search uses extra data and leg type, and other searches
 * use symbol and filter. getEntry, putEntry and removeEntry all go through the same join, so their
 * keys match. trimCache drops every entry once there are more than 100, and copyTo makes another
 * selector use this same table object. CacheEntry holds two result lists plus string values and
 * nested child tables, and SelectorItem wraps one description for display.
 */
package app.contract.select;

import atws.shared.sectype.ContractDescription;
import atws.shared.sectype.FixMessageBuilder;
import atws.shared.sectype.SecurityType;

import contract.ContractSelector;

import java.util.Hashtable;

import res.StringIds;

import l8.StringUtils;

import utils.ChartPeriodList;
import utils.TextUtils2;

import resources.StringResources;

public abstract class ContractSearchCache extends ContractSelector {
  public Hashtable cache = new Hashtable();

  /**
   * Skips null parts and puts "_" between the rest, so ("AAPL", null, "STK") gives "AAPL_STK". An
   * empty part adds no separator while nothing has been joined yet, so ("", "X") gives "X" but
   * ("A", "") gives "A_".
   */
  public static String joinKeys(String... parts) {
    String joined = "";
    for (String part : parts) {
      if (part != null) {
        if (!StringUtils.isEmpty(joined)) {
          joined = joined + "_";
        }
        joined = joined + part;
      }
    }
    return joined;
  }

  /**
   * Maps each listing exchange to a ChartPeriodList of SelectorItem wrappers, keeping input order
   * within each bucket. Every element of the list must be a ContractDescription, or the cast
   * fails.
   */
  public static Hashtable groupByKey(ChartPeriodList chartPeriodList) {
    Hashtable groups = new Hashtable();
    for (int i = 0; i < chartPeriodList.size(); i++) {
      ContractDescription contractDescription = (ContractDescription) chartPeriodList.get(i);
      String listingExchange = contractDescription.getListingExchange();
      SecurityType secType = contractDescription.getSecType();
      // Items without an exchange, bonds and bills all go under the empty key
      if (listingExchange == null || StringUtils.areEqual(SecurityType.BOND, secType) || StringUtils.areEqual(SecurityType.BILL, secType)) {
        listingExchange = "";
      }
      // The first item seen for an exchange creates that exchange's bucket.
      ChartPeriodList bucket = (ChartPeriodList) groups.get(listingExchange);
      if (bucket == null) {
        bucket = new ChartPeriodList();
        groups.put(listingExchange, bucket);
      }
      bucket.add(new SelectorItem(contractDescription));
    }
    return groups;
  }

  /**
   * Only these two exact messages map to the no-results text. Any other message, null included, is
   * placed inside the search-error text.
   */
  public static String describeSearchResult(String message) {
    if ("No symbol found".equals(message) || "No Contracts found".equals(message)) {
      return StringResources.getString(StringIds.NO_RESULTS);
    }
    return StringResources.getString(StringIds.SEARCH_ERROR, message);
  }

  public void clearCache() {
    this.cache.clear();
  }

  public CacheEntry getEntry(FixMessageBuilder fixMessageBuilder) {
    // Returns null when nothing is stored under the key for the current search mode.
    return (CacheEntry) this.cache.get(buildKey(fixMessageBuilder));
  }

  public void putEntry(FixMessageBuilder fixMessageBuilder, CacheEntry cacheEntry) {
    this.cache.put(buildKey(fixMessageBuilder), cacheEntry);
  }

  // Drops the whole cache once it holds more than 100 entries
  public void trimCache() {
    // This is not eviction of old entries: at 101 entries the whole table is cleared to 0.
    if (this.cache.size() > 100) {
      clearCache();
    }
  }

  public void copyTo(ContractSearchCache contractSearchCache) {
    super.copyStateTo(contractSearchCache);
    // After this, both selectors read and write one table, so clearing either one empties both.
    contractSearchCache.cache = this.cache;
  }

  /**
   * The mode is checked on every call, so an entry stored in one mode is not found in the other
   * unless the keys happen to match. For example, symbol "IBM" with filter "STK" gives "IBM_STK",
   * and a null filter gives "IBM". Null extra data becomes "", so the key is then just the leg
   * type.
   */
  public final String buildKey(FixMessageBuilder fixMessageBuilder) {
    if (isExtendedSearch()) {
      String extraData = fixMessageBuilder.getExtraData() != null ? fixMessageBuilder.getExtraData().toString() : "";
      return joinKeys(extraData, fixMessageBuilder.getLegType());
    }
    return joinKeys(fixMessageBuilder.getSymbol(), fixMessageBuilder.getFilter());
  }

  /**
   * Uses the same join as buildKey, so passing symbol and filter, or extra data and leg type,
   * targets the matching entry.
   */
  public void removeEntry(String firstPart, String secondPart) {
    this.cache.remove(joinKeys(firstPart, secondPart));
  }

  @Override
  public void onStateChanged(int state) {
  }

  /**
   * Cached result for one key. The children table is created on the first putChild call, so
   * getChild and removeChild return null until then.
   */
  public static class CacheEntry {
    public Hashtable children;

    public ChartPeriodList primaryList;

    public ChartPeriodList secondaryList;

    public Hashtable values = new Hashtable();

    public CacheEntry(ChartPeriodList primary, ChartPeriodList secondary) {
      this.primaryList = primary;
      this.secondaryList = secondary;
    }

    public Hashtable getChild(String key) {
      Hashtable hashtable = this.children;
      if (hashtable == null) {
        return null;
      }
      return (Hashtable) hashtable.get(key);
    }

    public ChartPeriodList getPrimaryList() {
      return this.primaryList;
    }

    public ChartPeriodList getSecondaryList() {
      return this.secondaryList;
    }

    /**
     * An empty or null key returns null without touching the table.
     */
    public String getValue(String key) {
      if (StringUtils.isNotEmpty(key)) {
        return (String) this.values.get(key);
      }
      return null;
    }

    public Object removeChild(String key) {
      Hashtable hashtable = this.children;
      if (hashtable == null) {
        return null;
      }
      return hashtable.remove(key);
    }

    public void putChild(String key, Hashtable child) {
      if (this.children == null) {
        this.children = new Hashtable();
      }
      this.children.put(key, child);
    }

    public void putValue(String key, String value) {
      // Empty or null keys and values are silently dropped, so getValue never sees them.
      if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
        this.values.put(key, value);
      }
    }
  }

  public static class SelectorItem {
    public ContractDescription item;

    public SelectorItem(ContractDescription contractDescription) {
      this.item = contractDescription;
    }

    public ContractDescription getItem() {
      return this.item;
    }

    @Override
    public String toString() {
      // When both descriptions are non-empty they are joined with a space; otherwise whichever one
      // is set is used. The text is passed through TextUtils2.decorate only when the contract has
      // a currency.
      if (this.item == null) {
        return StringResources.getString(StringIds.EMPTY_ITEM);
      }
      String description = this.item.getDescription();
      String description2 = this.item.getDescription2();
      if (StringUtils.isEmpty(description)) {
        description = description2;
      } else if (!StringUtils.isEmpty(description2)) {
        description = TextUtils2.concat(description, " ", description2);
      }
      return StringUtils.isNotEmpty(this.item.getCurrency()) ? TextUtils2.decorate(description) : description;
    }
  }
}
