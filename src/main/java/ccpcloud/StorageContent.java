/*
 * Builds the JSON text that cloud storage requests carry under CONTENT. items and item turn pages
 * into objects, adding each page's text through content when asked. keys and key make id-and-hash
 * entries. content picks the text by kind of page: a plain storage item serializes itself, a
 * scanner gives its scanner JSON, and any other syncable page lists its instruments.
 */
package ccpcloud;

import atws.shared.activity.quotes.QuotePageType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import quote.QuoteItem;

/**
 * The JSON content of cloud storage requests: an array of items {"id", "name", "hash", "content"};
 * id-only entries for removals and key updates. The content is the page as the cloud keeps it (and
 * WatchlistToCcpStorageMgr.parseWatchlistResponse reads it back): a watchlist's rows as JSON
 * {"I": [{"conid", "symbol", ...}]}, a scanner's parameters JSON.
 */
final class StorageContent {
    private StorageContent() {
    }

    static String items(List<? extends CcpStorageItem> items, boolean withContent) {
        JSONArray arr = new JSONArray();
        // A null list yields "[]", the same as an empty one.
        if (items != null) {
            for (CcpStorageItem item : items) {
                arr.put(item(item, withContent));
            }
        }
        return arr.toString();
    }

    static JSONObject item(CcpStorageItem item, boolean withContent) {
        JSONObject o = new JSONObject();
        try {
            // A null id or hash is sent as "" so both keys are always present; type is omitted
            // when null.
            o.put("id", item.getId() == null ? "" : item.getId());
            o.put("name", item.getName());
            o.put("hash", item.getHash() == null ? "" : item.getHash());
            if (item.getPageType() != null) {
                o.put("type", String.valueOf(item.getPageType()));
            }
            if (withContent) {
                o.put("content", content(item));
            }
        } catch (JSONException e) {
            // JSONException is rethrown unchecked so message builders need no catch.
            throw new IllegalStateException(e);
        }
        return o;
    }

    static String content(CcpStorageItem item) throws JSONException {
        // Items that are not CcpCloudSyncable have no instruments or scanner JSON, so their own
        // serialize text is used.
        if (!(item instanceof CcpCloudSyncable)) {
            return item.serialize();
        }
        CcpCloudSyncable page = (CcpCloudSyncable) item;
        if (page.getPageType() == QuotePageType.SCANNER) {
            return page.getScannerJson();
        }
        JSONArray rows = new JSONArray();
        if (page.getInstruments() != null) {
            for (Object o : page.getInstruments()) {
                // Each instrument must be a QuoteItem, or the cast throws; putOpt drops null
                // fields, so a row without a symbol has no "symbol" key.
                QuoteItem q = (QuoteItem) o;
                rows.put(new JSONObject().put("conid", q.contractKey()).putOpt("symbol", q.getSymbol())
                        .putOpt("secType", q.getSecType()).putOpt("exchange", q.getExchange())
                        .putOpt("currency", q.getCurrency()).putOpt("description", q.getDescription()));
            }
        }
        return new JSONObject().put("I", rows).toString();
    }

    static String keys(List<? extends CcpItemKey> keys) {
        JSONArray arr = new JSONArray();
        if (keys != null) {
            for (CcpItemKey key : keys) {
                arr.put(key(key.getId(), key.getHash()));
            }
        }
        return arr.toString();
    }

    static JSONObject key(String id, String hash) {
        JSONObject o = new JSONObject();
        try {
            o.put("id", id == null ? "" : id);
            // Unlike id, a null hash is left out rather than sent as "".
            if (hash != null) {
                o.put("hash", hash);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }
}
