/*
 * Loads company logo bitmaps through the ImageLoader base, addressing each logo by a query built
 * from a conid, a logo type and the current account key. requestLogoForContract and
 * requestLogoForConid load a bitmap for the caller's callback. requestLogoIfPresent and queueLogo
 * only warm the cache through enqueue, which then tells every registered LogoCallback which query
 * finished. fetchLinks asks LinksCache for the service link, passes the resulting search URL to
 * loadImage and then calls finishRequest. A single shared loader is kept in instance and reached
 * through getInstance.
 */
package atws.shared.logos;

import atws.shared.persistent.PersistentSettings2.PersistentSettingsRegistry;
import utils.AccountUtils;
import atws.shared.util.BaseUIUtil;

import android.graphics.Bitmap;

import cache.ByteUtils;

import l8.StringUtils;

import control.AppController;
import control.ContractInfo;
import control.LinksCache;
import control.Record;

import images.ImageCacheConfig;
import images.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import remotefileloader.RemoteFileLoader;

import links.AccountManagementLink;
import bb.ConstantsHolder;
import links.CostReportListener;

import atws.shared.dialogs.NavigationHolder;

import atws.shared.sectype.SecurityType;

import quote.QuoteItem;

import utils.Logger2;
import utils.OrderTextFormatter;

public class CompanyLogoLoader extends ImageLoader {
    /**
     * Holds the shared loader; getInstance fills it on first use.
     */
    public static final AtomicReference<CompanyLogoLoader> instance = new AtomicReference<>();

    public static CompanyLogoLoader getInstance() {
        // updateAndGet may run orCreate again if threads race, so a spare loader can be built and
        // dropped, but only one is stored and returned to every caller.
        return instance.updateAndGet(CompanyLogoLoader::orCreate);
    }

    public static CompanyLogoLoader orCreate(CompanyLogoLoader loader) {
        return loader != null ? loader : new CompanyLogoLoader();
    }

    /**
     * Copy-on-write, so enqueue's notification loop works on a snapshot, and listeners can add or
     * remove themselves inside onLogoUpdate without breaking that loop.
     */
    private final CopyOnWriteArrayList<RemoteFileLoader.LogoCallback> m_logoListeners = new CopyOnWriteArrayList<>();

    public CompanyLogoLoader() {
    }

    @Override
    public String getLoaderName() {
        return "CompanyLogoLoader";
    }

    @Override
    public ImageCacheConfig getCacheConfig() {
        return ByteUtils.defaultConfig();
    }

    @Override
    public void fetchLinks() {
        // The listener runs when LinksCache answers; on error only a log line is written and
        // finishRequest is not called.
        LinksCache.getInstance().requestLinks(ConstantsHolder.LINKS_DESCRIPTOR, new CostReportListener() {
            @Override
            public void onError(String errorMessage) {
                getLogSink()
                        .err("requestLinks.failed: " + errorMessage);
            }

            @Override
            public void onLinks(Map linksMap) {
                String s = null;
                if (!StringUtils.isEmpty(linksMap)) {
                    s = linksMap.toString();
                }
                if (StringUtils.isNotEmpty(s)) {
                    s = BaseUIUtil.formatLog(s);
                }
                getLogSink().log("requestLinks.onLinks OK: " + s);
                // The response map holds the link list under the descriptor's own key.
                List<AccountManagementLink> links = (List<AccountManagementLink>) linksMap.get(ConstantsHolder.LINKS_DESCRIPTOR.key());
                if (links == null) {
                    getLogSink().err(".onLinks. Link data was not found in response");
                    // Returns here without calling finishRequest when the list is missing.
                    return;
                }
                for (AccountManagementLink link : links) {
                    // Only links whose type equals the descriptor key produce a request, one
                    // loadImage call per matching link.
                    if (ConstantsHolder.LINKS_DESCRIPTOR.key().equals(link.getType())) {
                        String baseUrl = "https://api.broker.example/";
                        // With the USE_LINK_BASE_URL setting on, the link's own base URL replaces
                        // the fixed default.
                        if (PersistentSettingsRegistry.USE_LINK_BASE_URL.isEnabled()) {
                            baseUrl = link.getBaseUrl();
                        }
                        String url = baseUrl + "tws.proxy/benzinga/v2/image/search";
                        loadImage(url);
                    }
                }
                finishRequest();
            }
        });
    }

    @Override
    public String addQueryString(String url) {
        // The caller's text goes after '?', following whatever the base returns for an empty
        // string, so a logo query such as conid=5&fields=mark_ACC... becomes the query part of the
        // URL.
        return super.addQueryString("") + "?" + url;
    }

    public void requestLogoForContract(ContractInfo ci, CompanyLogoType type, int maxSize, ResultCallback<Bitmap> bitmapCallback) {
        // Only stocks with a non-zero conid are requested; anything else, including a null
        // contract, answers the callback at once with null, so the callback must not be null.
        if (ci != null && SecurityType.isStock(ci.getSecType()) && !StringUtils.isZero(ci.getContract().getConid())) {
            String conId = Integer.toString((ci.getContract().getConid()));
            load(buildLogoUrl(conId, type, getAccountId()), maxSize, bitmapCallback);
            return;
        }
        bitmapCallback.onResult(null);
    }

    public void requestLogoForConid(Integer conId, CompanyLogoType companyLogoType, int maxSize, ResultCallback<Bitmap> bitmapCallback){
        // Same as the contract variant but keyed by a bare conid; an id that Logger2.isEmptyId
        // rejects gets null at once.
        if(!Logger2.isEmptyId(conId)){
            load(buildLogoUrl(conId.toString(), companyLogoType, getAccountId()), maxSize,  bitmapCallback);
        } else {
            bitmapCallback.onResult(null);
        }
    }

    public final String getAccountId(){
        // The account key is part of every logo query, so the same conid gives a separate cache
        // entry for each account.
        return AccountUtils.toAccountKey(AppController.getInstance().getAuthStateInstance().getAccountId());
    }

    public void requestLogoIfPresent(ContractInfo cd, CompanyLogoType type) {
        // Fire-and-forget: a null or non-stock contract is skipped silently, and queueLogo drops
        // empty conids; the outcome reaches only the registered LogoCallbacks.
        if (cd != null && SecurityType.isStock(cd.getSecType())) {
            Integer conid = cd.getContract().getConid();
            queueLogo(conid, type, getAccountId());
        }
    }

    /** The same for a contract's record (none for a null record). */
    public void requestLogoIfPresent(Record record, CompanyLogoType type) {
        requestLogoIfPresent(record != null ? record.contractInfo() : null, type);
    }

    /** The same for a contract's record; a null record gets a null logo. */
    public void requestLogoForContract(Record record, CompanyLogoType type, int maxSize, ResultCallback<Bitmap> bitmapCallback) {
        requestLogoForContract(record != null ? record.contractInfo() : null, type, maxSize, bitmapCallback);
    }

    /** The same for a row of a contract list that has no record yet. */
    public void requestLogoIfPresent(QuoteItem qi, CompanyLogoType type) {
        // The item stores its security type as a code, so it is converted before the stock check.
        if (qi != null && SecurityType.isStock(SecurityType.fromCode(qi.getSecType()))) {
            queueLogo(qi.getConId(), type, getAccountId());
        }
    }

    /**
     * Adds a listener told (logo source = this loader's name, logo name = the logo's query) each
     * time a queued logo has been loaded; adding it twice keeps one.
     */
    public void addCallback(RemoteFileLoader.LogoCallback listener) {
        if (listener != null) {
            m_logoListeners.addIfAbsent(listener);
        }
    }

    public void removeCallback(RemoteFileLoader.LogoCallback listener) {
        m_logoListeners.remove(listener);
    }

    /**
     * Loads the logo into the cache and tells the logo listeners once it is there.
     */
    @Override
    public void enqueue(final String query) {
        // Max size 0 is passed because this only warms the cache; listeners hear only about a
        // non-null bitmap, with the query itself as the logo name, so a listener can compare it
        // with buildLogoUrl for its own conid.
        load(query, 0, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                if (result != null) {
                    for (RemoteFileLoader.LogoCallback l : m_logoListeners) {
                        l.onLogoUpdate(getLoaderName(), query);
                    }
                }
            }
        });
    }

    public void queueLogo(Integer conid, CompanyLogoType type, String accountId) {
        if (!Logger2.isEmptyId(conid)) {
            String internal = buildLogoUrl(conid.toString(), type, accountId);
            enqueue(internal);
        }
    }

    public static String buildLogoUrl(String conid, CompanyLogoType type, String accountId) {
        // The edge in pixels is the type's largest size in dp, converted for the screen and capped
        // at 160: if dpToPx turns 64 dp into 192 px the scale becomes 160x160, and if into 128 px
        // it stays 128x128.
        int size = Math.min(BaseUIUtil.dpToPx(type.largestSupportedSizeDp()), 160);
        // For conid "5", MARK_SMALL, account key "ACC" and a 160 px edge this gives
        // conid=5&fields=mark_ACC&composite_radius=50&scale=160x160, provided encode leaves digits
        // unchanged.
        return "conid=" + StringUtils.encode(conid) + "&fields=" + type.type() + "_" + accountId + "&composite_radius=50&scale=" + size + "x" + size;
    }

    public static String urlEncode(String val) {
        val = OrderTextFormatter.urlEncode(val);
        return val;
    }

    /**
     * Each logo type carries the value used in the fields parameter and the largest edge in dp
     * that buildLogoUrl will ask for.
     */
    public enum CompanyLogoType {
        MARK_SMALL("mark_small", "mark", 64);

        private final String m_id;
        private final String m_type;
        private final int m_largestSupportedSizeDp;

        CompanyLogoType(String id, String type, int largestSupportedSizeDp) {
            m_id = id;
            m_type = type;
            m_largestSupportedSizeDp = largestSupportedSizeDp;
        }

        public int largestSupportedSizeDp() {
            return m_largestSupportedSizeDp;
        }

        public String type() {
            return m_type;
        }
    }
}
