/*
 * Holds the parameters for opening a web app: a base and a relative address, identifiers such as
 * conid and tradeExecId, SSO settings, display rules, hints and a query map. Fluent setters return
 * the same object so that calls can be chained, and fromSessionInfo seeds a new instance from an
 * account management link. The object crosses component boundaries as a Parcelable, where
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order.
 * copyFrom and copyFromWithForce merge another instance into this one, clone builds a new instance
 * with copied collections, and url() and the query helpers derive the final address and its query
 * parameters.
 */
package atws.shared.web;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import links.AccountManagementLink;

import l8.StringUtils;

import ssoserver.RestWebAppSsoParamsMgr.SSOTypeForWebApps;
import ssoserver.SsoAction;

/**
 * Parcelable container of web app parameters.
 */
@SuppressWarnings("PMD.UseVarargs")
public class WebAppParams implements Parcelable
{
    /**
     * Joined with relUrl by url(); copyFrom never copies it, so a merge keeps this instance's base
     * address.
     */
    public String baseUrl;
    public String relUrl;
    public Integer conid;
    public String title;
    public boolean skipSsoAuthentication;
    public String newsArticleId;
    /**
     * Shared by reference by clone and copyFrom; an empty array travels through a parcel as null.
     */
    public String[] tradingIneligibilityReasons;
    public String tradeExecId;
    public String accountAllocationId;
    public String companyName;
    public String conidExStr;
    public String context;
    public String from;
    /**
     * Raw list, written with writeList and read back as an ArrayList through the system class
     * loader; clone copies it into a new ArrayList.
     */
    public List displayRules;
    public String widgetsList;
    /**
     * Raw map, written with writeMap and read back as a HashMap; clone copies the map but not its
     * values.
     */
    public Map hints;
    public String lensCodeName;
    /**
     * Query parameters; a non-empty map makes isDeeplink true, and the helpers such as setSymbol
     * create the map on first use.
     */
    public Map uriQuery;
    public SsoAction ssoAction;
    public String extraParamsFormatted;
    /**
     * Kept through clone and the parcel; copyFrom and copyFromWithForce leave it unchanged.
     */
    public boolean allowNavigateInExtBrowser;
    public String valueForAllAccounts;
    public boolean simplifiedMode;
    public SSOTypeForWebApps ssoType;
    public String srcProcess;
    /**
     * Carried through clone and the parcel, but never copied by copyFrom.
     */
    public String referrer;

    /**
     * Reads a boolean written by {@link #writeBooleanCompat(Parcel, boolean)}.
     */
    public static boolean readBooleanCompat(Parcel reader)
    {
        // Both sides must choose the same branch to keep the parcel aligned: from Android Q a
        // parcel boolean is read, and before Q an int where only 1 means true, e.g. 1 gives true
        // and 0 or 2 give false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return reader.readBoolean();
        }
        return reader.readInt() == 1;
    }

    /**
     * Writes a boolean, as an int before Android Q.
     */
    public static void writeBooleanCompat(Parcel writer, boolean value)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            writer.writeBoolean(value);
        } else {
            // Writes 1 for true and 0 for false, matching the comparison against 1 in
            // readBooleanCompat.
            writer.writeInt(value ? 1 : 0);
        }
    }

    /**
     * Constructs WebAppParams with skipSsoAuthentication and baseUrl taken from the given link.
     */
    public static WebAppParams fromSessionInfo(AccountManagementLink sessionInfo)
    {
        // skipSsoAuthentication is the inverse of isSsoNeeded, so a link that needs SSO gives
        // false.
        return new WebAppParams().setSkipSsoAuthentication(!sessionInfo.isSsoNeeded()).setBaseUrl(sessionInfo.getBaseUrl());
    }

    public WebAppParams()
    {
    }

    public WebAppParams setNewsArticleId(String newsArticleId)
    {
        this.newsArticleId = newsArticleId;
        return this;
    }

    public String getNewsArticleId()
    {
        return newsArticleId;
    }

    public WebAppParams setRelUrl(String relUrl)
    {
        this.relUrl = relUrl;
        return this;
    }

    public String getRelUrl()
    {
        return relUrl;
    }

    public WebAppParams setSimplifiedMode(boolean simplifiedMode)
    {
        this.simplifiedMode = simplifiedMode;
        return this;
    }

    public boolean isSimplifiedMode()
    {
        return simplifiedMode;
    }

    public WebAppParams setSkipSsoAuthentication(boolean skipSsoAuthentication)
    {
        this.skipSsoAuthentication = skipSsoAuthentication;
        return this;
    }

    public boolean isSkipSsoAuthentication()
    {
        return skipSsoAuthentication;
    }

    public WebAppParams setSrcProcess(String srcProcess)
    {
        this.srcProcess = srcProcess;
        return this;
    }

    public String getSrcProcess()
    {
        return srcProcess;
    }

    public WebAppParams setSsoAction(SsoAction ssoAction)
    {
        this.ssoAction = ssoAction;
        return this;
    }

    public SsoAction getSsoAction()
    {
        return ssoAction;
    }

    public WebAppParams setSsoType(SSOTypeForWebApps ssoType)
    {
        this.ssoType = ssoType;
        return this;
    }

    public SSOTypeForWebApps getSsoType()
    {
        return ssoType;
    }

    public WebAppParams setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public String getTitle()
    {
        return title;
    }

    public WebAppParams setTradeExecId(String tradeExecId)
    {
        this.tradeExecId = tradeExecId;
        return this;
    }

    public String getTradeExecId()
    {
        return tradeExecId;
    }

    public WebAppParams setTradingIneligibilityReasons(String[] tradingIneligibilityReasons)
    {
        this.tradingIneligibilityReasons = tradingIneligibilityReasons;
        return this;
    }

    public String[] getTradingIneligibilityReasons()
    {
        return tradingIneligibilityReasons;
    }

    /**
     * Copies the set values of source; baseUrl and referrer are not copied.
     */
    public void copyFrom(WebAppParams source)
    {
        copyFromWithForce(source, false);
    }

    /**
     * Merges source into this instance field by field. With shouldConsiderNull false, strings are
     * copied only when non-empty and other objects only when non-null, so unset source values keep
     * the current ones; with true, every listed field is overwritten, nulls included. E.g. with
     * this title "A" and source title "", false keeps "A" and true sets "". Collections and the
     * array are assigned by reference, not copied, and baseUrl, referrer and
     * allowNavigateInExtBrowser are never touched.
     */
    public void copyFromWithForce(WebAppParams source, boolean shouldConsiderNull)
    {
        if (shouldConsiderNull || StringUtils.isNotEmpty(source.relUrl)) {
            this.relUrl = source.relUrl;
        }
        if (shouldConsiderNull || source.conid != null) {
            this.conid = source.conid;
        }
        if (shouldConsiderNull || StringUtils.isNotEmpty(source.conidExStr)) {
            this.conidExStr = source.conidExStr;
        }
        if (shouldConsiderNull || StringUtils.isNotEmpty(source.title)) {
            this.title = source.title;
        }
        // skipSsoAuthentication here and simplifiedMode below are copied in both modes, since a
        // primitive has no unset value to skip.
        this.skipSsoAuthentication = source.skipSsoAuthentication;
        if (shouldConsiderNull || StringUtils.isNotEmpty(source.newsArticleId)) {
            this.newsArticleId = source.newsArticleId;
        }
        if (shouldConsiderNull || source.tradingIneligibilityReasons != null) {
            this.tradingIneligibilityReasons = source.tradingIneligibilityReasons;
        }
        if (shouldConsiderNull || StringUtils.isNotEmpty(source.companyName)) {
            this.companyName = source.companyName;
        }
        if (shouldConsiderNull || StringUtils.isNotEmpty(source.tradeExecId)) {
            this.tradeExecId = source.tradeExecId;
        }
        if (shouldConsiderNull || StringUtils.isNotEmpty(source.accountAllocationId)) {
            this.accountAllocationId = source.accountAllocationId;
        }
        if (shouldConsiderNull || source.ssoAction != null) {
            this.ssoAction = source.ssoAction;
        }
        if (shouldConsiderNull || StringUtils.isNotEmpty(source.context)) {
            this.context = source.context;
        }
        if (shouldConsiderNull || StringUtils.isNotEmpty(source.from)) {
            this.from = source.from;
        }
        if (shouldConsiderNull || source.displayRules != null) {
            this.displayRules = source.displayRules;
        }
        if (shouldConsiderNull || source.hints != null) {
            this.hints = source.hints;
        }
        if (shouldConsiderNull || StringUtils.isNotEmpty(source.lensCodeName)) {
            this.lensCodeName = source.lensCodeName;
        }
        if (shouldConsiderNull || source.uriQuery != null) {
            this.uriQuery = source.uriQuery;
        }
        if (shouldConsiderNull || StringUtils.isNotEmpty(source.widgetsList)) {
            this.widgetsList = source.widgetsList;
        }
        if (shouldConsiderNull || StringUtils.isNotEmpty(source.extraParamsFormatted)) {
            this.extraParamsFormatted = source.extraParamsFormatted;
        }
        if (shouldConsiderNull || StringUtils.isNotEmpty(source.valueForAllAccounts)) {
            this.valueForAllAccounts = source.valueForAllAccounts;
        }
        this.simplifiedMode = source.simplifiedMode;
        if (shouldConsiderNull || source.ssoType != null) {
            this.ssoType = source.ssoType;
        }
        if (shouldConsiderNull || StringUtils.isNotEmpty(source.srcProcess)) {
            this.srcProcess = source.srcProcess;
        }
    }

    public WebAppParams setUriQuery(Map uriQuery)
    {
        this.uriQuery = uriQuery;
        return this;
    }

    public Map getUriQuery()
    {
        return uriQuery;
    }

    public WebAppParams setValueForAllAccounts(String valueForAllAccounts)
    {
        this.valueForAllAccounts = valueForAllAccounts;
        return this;
    }

    public WebAppParams setAccountAllocationId(String accountAllocationId)
    {
        this.accountAllocationId = accountAllocationId;
        return this;
    }

    public String getValueForAllAccounts()
    {
        return valueForAllAccounts;
    }

    public String getAccountAllocationId()
    {
        return accountAllocationId;
    }

    public WebAppParams setWidgetsList(String widgetsList)
    {
        this.widgetsList = widgetsList;
        return this;
    }

    public WebAppParams setAllowNavigateInExtBrowser(boolean allowNavigateInExtBrowser)
    {
        this.allowNavigateInExtBrowser = allowNavigateInExtBrowser;
        return this;
    }

    public String getWidgetsList()
    {
        return widgetsList;
    }

    public boolean isAllowNavigateInExtBrowser()
    {
        return allowNavigateInExtBrowser;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public WebAppParams setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
        return this;
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public WebAppParams setReferrer(String referrer)
    {
        this.referrer = referrer;
        return this;
    }

    public String getReferrer()
    {
        return referrer;
    }

    @Override
    public WebAppParams clone()
    {
        // Copies every field into a new instance. displayRules, hints and uriQuery get new
        // ArrayList or HashMap containers, so adding or removing entries on the clone leaves this
        // instance alone, though the elements are shared; tradingIneligibilityReasons is the same
        // array in both.
        WebAppParams result = new WebAppParams();
        result.baseUrl = baseUrl;
        result.relUrl = relUrl;
        result.conid = conid;
        result.title = title;
        result.skipSsoAuthentication = skipSsoAuthentication;
        result.newsArticleId = newsArticleId;
        result.tradingIneligibilityReasons = tradingIneligibilityReasons;
        result.companyName = companyName;
        result.tradeExecId = tradeExecId;
        result.accountAllocationId = accountAllocationId;
        result.conidExStr = conidExStr;
        result.ssoAction = ssoAction;
        result.allowNavigateInExtBrowser = allowNavigateInExtBrowser;
        result.context = context;
        result.from = from;
        if (displayRules != null) {
            result.displayRules = new ArrayList(displayRules);
        }
        result.widgetsList = widgetsList;
        if (hints != null) {
            result.hints = new HashMap(hints);
        }
        result.lensCodeName = lensCodeName;
        if (uriQuery != null) {
            result.uriQuery = new HashMap(uriQuery);
        }
        result.extraParamsFormatted = extraParamsFormatted;
        result.valueForAllAccounts = valueForAllAccounts;
        result.simplifiedMode = simplifiedMode;
        result.ssoType = ssoType;
        result.srcProcess = srcProcess;
        result.referrer = referrer;

        return result;
    }

    public WebAppParams setCompanyName(String companyName)
    {
        this.companyName = companyName;
        return this;
    }

    public String getCompanyName()
    {
        return companyName;
    }

    public WebAppParams setConid(Integer conid)
    {
        this.conid = conid;
        return this;
    }

    public Integer getConid()
    {
        return conid;
    }

    public WebAppParams setConidExStr(String conidExStr)
    {
        this.conidExStr = conidExStr;
        return this;
    }

    public String getConidExStr()
    {
        return conidExStr;
    }

    public WebAppParams setContext(String context)
    {
        this.context = context;
        return this;
    }

    public String getContext()
    {
        return context;
    }

    public WebAppParams setDisplayRules(List displayRules)
    {
        this.displayRules = displayRules;
        return this;
    }

    public List getDisplayRules()
    {
        return displayRules;
    }

    @Override
    public String toString()
    {
        // Debug text with the hash code in hex followed by each field; the array prints as its
        // Java identity, not its contents, and ssoType prints through codeName().
        return new StringBuilder()
                .append("Hash code = ").append(Integer.toHexString(hashCode()))
                .append(" m_baseUrl = ").append(baseUrl)
                .append(" m_relUrl = ").append(relUrl)
                .append(" m_conid = ").append(conid)
                .append(" m_title = ").append(title)
                .append(" m_skipSsoAuthentication = ").append(skipSsoAuthentication)
                .append(" m_newsArticleId = ").append(newsArticleId)
                .append(" m_tradingIneligibilityReasons = ").append(tradingIneligibilityReasons)
                .append(" m_companyName = ").append(companyName)
                .append(" m_tradeExecId = ").append(tradeExecId)
                .append(" m_accountAllocationId = ").append(accountAllocationId)
                .append(" m_conidExStr = ").append(conidExStr)
                .append(" m_ssoAction = ").append(ssoAction)
                .append(" m_allowNavigateInExtBrowser = ").append(allowNavigateInExtBrowser)
                .append(" m_context = ").append(context)
                .append(" m_from = ").append(from).append(" m_displayRules = ").append(displayRules)
                .append(" m_widgetsList = ").append(widgetsList).append(" m_hints = ").append(hints)
                .append(" m_lensCodeName = ").append(lensCodeName).append(" m_uriQuery = ").append(uriQuery)
                .append(" m_extraParamsFormatted = ").append(extraParamsFormatted)
                .append(" m_valueForAllAccounts = ").append(valueForAllAccounts)
                .append(" m_simplifiedMode = ").append(simplifiedMode)
                .append(" m_ssoType = ").append(ssoType != null ? ssoType.codeName() : "null")
                .append(" m_srcProcess = ").append(srcProcess)
                .toString();
    }

    public WebAppParams setExtraParamsFormatted(String extraParamsFormatted)
    {
        this.extraParamsFormatted = extraParamsFormatted;
        return this;
    }

    public String getExtraParamsFormatted()
    {
        return extraParamsFormatted;
    }

    public WebAppParams setFrom(String from)
    {
        this.from = from;
        return this;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Order is a contract with the Parcel constructor: each write here has a matching read
        // there in the same position. The leading string fields are turned into "" when null or
        // empty, so they come back as "" rather than null; later strings such as context and from
        // are written as they are and can come back null.
        out.writeString(StringUtils.isNotEmpty(baseUrl) ? baseUrl : "");
        out.writeString(StringUtils.isNotEmpty(relUrl) ? relUrl : "");
        // writeValue tags the value's type and accepts null, so a missing conid reads back as
        // null.
        out.writeValue(conid);
        out.writeString(StringUtils.isNotEmpty(title) ? title : "");
        writeBooleanCompat(out, skipSsoAuthentication);
        out.writeString(StringUtils.isNotEmpty(newsArticleId) ? newsArticleId : "");
        // An array that StringUtils.isEmpty reports as empty is written as null, so
        // createStringArray returns null for it.
        out.writeStringArray(StringUtils.isEmpty(tradingIneligibilityReasons) ? null : tradingIneligibilityReasons);
        out.writeString(StringUtils.isNotEmpty(companyName) ? companyName : "");
        out.writeString(StringUtils.isNotEmpty(tradeExecId) ? tradeExecId : "");
        out.writeString(StringUtils.isNotEmpty(accountAllocationId) ? accountAllocationId : "");
        out.writeString(StringUtils.isNotEmpty(conidExStr) ? conidExStr : "");
        // Written as a Serializable; readSerializable in the constructor casts it back to
        // SsoAction.
        out.writeSerializable(ssoAction);
        writeBooleanCompat(out, allowNavigateInExtBrowser);
        out.writeString(context);
        out.writeString(from);
        out.writeList(displayRules);
        out.writeString(widgetsList);
        out.writeMap(hints);
        out.writeString(lensCodeName);
        out.writeMap(uriQuery);
        out.writeString(extraParamsFormatted);
        out.writeString(valueForAllAccounts);
        writeBooleanCompat(out, simplifiedMode);
        out.writeSerializable(ssoType);
        out.writeString(srcProcess);
        out.writeString(referrer);
    }

    /**
     * Parcelable factory that the platform looks up by this name to rebuild instances from a
     * parcel.
     */
    public static final Creator<WebAppParams> CREATOR = new Creator<WebAppParams>()
    {
        @Override
        public WebAppParams createFromParcel(Parcel in)
        {
            return new WebAppParams(in);
        }

        @Override
        public WebAppParams[] newArray(int size)
        {
            return new WebAppParams[size];
        }
    };

    public WebAppParams(Parcel in)
    {
        // The list and map reads below resolve their elements with the system class loader, so
        // their contents must be types it can load, such as strings.
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        baseUrl = in.readString();
        relUrl = in.readString();
        // readValue needs no class loader for an Integer, which it recognizes from the type tag.
        conid = (Integer) in.readValue(null);
        title = in.readString();
        skipSsoAuthentication = readBooleanCompat(in);
        newsArticleId = in.readString();
        tradingIneligibilityReasons = in.createStringArray();
        companyName = in.readString();
        tradeExecId = in.readString();
        accountAllocationId = in.readString();
        conidExStr = in.readString();
        ssoAction = (SsoAction) in.readSerializable();
        allowNavigateInExtBrowser = readBooleanCompat(in);
        context = in.readString();
        from = in.readString();
        displayRules = in.readArrayList(loader);
        widgetsList = in.readString();
        hints = in.readHashMap(loader);
        lensCodeName = in.readString();
        uriQuery = in.readHashMap(loader);
        extraParamsFormatted = in.readString();
        valueForAllAccounts = in.readString();
        simplifiedMode = readBooleanCompat(in);
        ssoType = (SSOTypeForWebApps) in.readSerializable();
        srcProcess = in.readString();
        referrer = in.readString();
    }

    public String getFrom()
    {
        return from;
    }

    public WebAppParams setLensCodeName(String lensCodeName)
    {
        this.lensCodeName = lensCodeName;
        return this;
    }

    public String getLensCodeName()
    {
        return lensCodeName;
    }

    /** The full address: the base address with the relative one appended. */
    public String url()
    {
        // Returns the other part when one is null or empty (null if baseUrl is null and relUrl is
        // empty). Otherwise exactly one slash joins them: "base/" + "/a" drops a slash to give
        // "base/a", "base" + "a" adds one to give "base/a", and "base/" + "a" joins as it is.
        if (relUrl == null || relUrl.isEmpty()) {
            return baseUrl;
        }
        if (baseUrl == null || baseUrl.isEmpty()) {
            return relUrl;
        }
        if (baseUrl.endsWith("/") && relUrl.startsWith("/")) {
            return baseUrl + relUrl.substring(1);
        }
        return baseUrl.endsWith("/") || relUrl.startsWith("/") ? baseUrl + relUrl : baseUrl + "/" + relUrl;
    }

    /** Parameters parsed from a deeplink address carry its query. */
    public boolean isDeeplink()
    {
        // A query added by any of the helpers such as setSymbol also makes this true.
        return uriQuery != null && !uriQuery.isEmpty();
    }

    /**
     * Creates the map on first use; a second call with the same name replaces the earlier value.
     */
    private WebAppParams putQuery(String name, String value)
    {
        if (uriQuery == null) {
            uriQuery = new HashMap();
        }
        uriQuery.put(name, value);
        return this;
    }

    /** Query parameters of the web app (tax optimizer, option exercise ...). */
    public WebAppParams setId(int id)
    {
        // The id is stored as its decimal string, e.g. 42 becomes "42".
        return putQuery("id", Integer.toString(id));
    }

    public WebAppParams setSymbol(String symbol)
    {
        return putQuery("symbol", symbol);
    }

    public WebAppParams setPrice(String price)
    {
        return putQuery("price", price);
    }

    public WebAppParams setDiscount(String discount)
    {
        return putQuery("discount", discount);
    }

    public WebAppParams setExtra(String extra)
    {
        return putQuery("extra", extra);
    }

    public WebAppParams setName(String name)
    {
        return putQuery("name", name);
    }

    /** The symbol query parameter (setSymbol); null when none. */
    public String getSymbol()
    {
        // Reads the value stored by setSymbol; returns null when no query map exists or it has no
        // symbol entry.
        return uriQuery != null ? (String) uriQuery.get("symbol") : null;
    }
}
