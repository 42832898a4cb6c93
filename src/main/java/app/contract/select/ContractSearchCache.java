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
   * Null parts are skipped, and "_" is added only once the result is non-empty. Example: ("AAPL",
   * null, "STK") gives "AAPL_STK", ("", "X") gives "X", and ("A", "") gives "A_".
   */
  public static String joinKeys(String... strArr) {
    String str = "";
    for (String str2 : strArr) {
      if (str2 != null) {
        if (!StringUtils.isEmpty(str)) {
          str = str + "_";
        }
        str = str + str2;
      }
    }
    return str;
  }

  /**
   * Buckets results by listing exchange, wrapping each in a SelectorItem. Each bucket keeps the
   * order of the input list.
   */
  public static Hashtable groupByKey(ChartPeriodList chartPeriodList) {
    Hashtable hashtable = new Hashtable();
    for (int i = 0; i < chartPeriodList.size(); i++) {
      ContractDescription contractDescription = (ContractDescription) chartPeriodList.get(i);
      String listingExchange = contractDescription.getListingExchange();
      SecurityType secType = contractDescription.getSecType();
      // Items without an exchange, bonds and bills all go under the empty key
      if (listingExchange == null || StringUtils.areEqual(SecurityType.BOND, secType) || StringUtils.areEqual(SecurityType.BILL, secType)) {
        listingExchange = "";
      }
      ChartPeriodList chartPeriodList2 = (ChartPeriodList) hashtable.get(listingExchange);
      if (chartPeriodList2 == null) {
        chartPeriodList2 = new ChartPeriodList();
        hashtable.put(listingExchange, chartPeriodList2);
      }
      chartPeriodList2.add(new SelectorItem(contractDescription));
    }
    return hashtable;
  }

  /**
   * Only these two exact messages count as "no results". Any other text is shown as a search error
   * that includes it.
   */
  public static String describeSearchResult(String str) {
    if ("No symbol found".equals(str) || "No Contracts found".equals(str)) {
      return StringResources.getString(StringIds.NO_RESULTS);
    }
    return StringResources.getString(StringIds.SEARCH_ERROR, str);
  }

  public void clearCache() {
    this.cache.clear();
  }

  public CacheEntry getEntry(FixMessageBuilder fixMessageBuilder) {
    String buildKey = buildKey(fixMessageBuilder);
    return (CacheEntry) this.cache.get(buildKey);
  }

  public void putEntry(FixMessageBuilder fixMessageBuilder, CacheEntry cacheEntry) {
    String buildKey = buildKey(fixMessageBuilder);
    this.cache.put(buildKey, cacheEntry);
  }

  // Drops the whole cache once it holds more than 100 entries
  public void trimCache() {
    if (this.cache.size() > 100) {
      clearCache();
    }
  }

  /**
   * The target shares this same Hashtable rather than a copy, so later puts or clears through
   * either object affect both.
   */
  public void copyTo(ContractSearchCache contractSearchCache) {
    super.copyStateTo(contractSearchCache);
    contractSearchCache.cache = this.cache;
  }

  /**
   * Extended searches are keyed on extra data and leg type, other searches on symbol and filter.
   * When extra data is null, the key is just the leg type.
   */
  public final String buildKey(FixMessageBuilder fixMessageBuilder) {
    if (isExtendedSearch()) {
      String str = fixMessageBuilder.getExtraData() != null ? fixMessageBuilder.getExtraData().toString() : "";
      return joinKeys(str, fixMessageBuilder.getLegType());
    }
    return joinKeys(fixMessageBuilder.getSymbol(), fixMessageBuilder.getFilter());
  }

  /**
   * Only hits an entry if the parts are the same, and in the same order, as buildKey used when the
   * entry was stored.
   */
  public void removeEntry(String str, String str2) {
    String joinKeys = joinKeys(str, str2);
    this.cache.remove(joinKeys);
  }

  @Override
  public void onStateChanged(int i) {
  }

  public static class CacheEntry {
    public Hashtable children;

    public ChartPeriodList primaryList;

    public ChartPeriodList secondaryList;

    public Hashtable values = new Hashtable();

    public CacheEntry(ChartPeriodList chartPeriodList, ChartPeriodList chartPeriodList2) {
      this.primaryList = chartPeriodList;
      this.secondaryList = chartPeriodList2;
    }

    public Hashtable getChild(String str) {
      Hashtable hashtable = this.children;
      if (hashtable == null) {
        return null;
      }
      return (Hashtable) hashtable.get(str);
    }

    public ChartPeriodList getPrimaryList() {
      return this.primaryList;
    }

    public ChartPeriodList getSecondaryList() {
      return this.secondaryList;
    }

    /**
     * An empty key returns null without a lookup.
     */
    public String getValue(String str) {
      if (StringUtils.isNotEmpty(str)) {
        return (String) this.values.get(str);
      }
      return null;
    }

    public Object removeChild(String str) {
      Hashtable hashtable = this.children;
      if (hashtable == null) {
        return null;
      }
      return hashtable.remove(str);
    }

    /**
     * The children table is created on first put. Until then, getChild and removeChild return
     * null.
     */
    public void putChild(String str, Hashtable hashtable) {
      if (this.children == null) {
        this.children = new Hashtable();
      }
      this.children.put(str, hashtable);
    }

    public void putValue(String str, String str2) {
      // Empty keys or values are dropped, so values never holds an empty string.
      if (StringUtils.isNotEmpty(str) && StringUtils.isNotEmpty(str2)) {
        this.values.put(str, str2);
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
      // Uses both descriptions joined by a space, or whichever one is non-empty. The result is
      // decorated only when the item has a currency.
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
