/*
 * Models each security type as one shared instance keyed by its short code, with a label and a
 * display name taken from branding, a supplier or the label. Each constructor registers the
 * instance in byCode, so fromCode turns a code from a message back into its constant, falling back
 * to UNKNOWN. Static lists group the constants for search, rolling, lookup and similar uses, and
 * the static block builds the lists that depend on feature flags and build type. Most checks
 * compare against the constants by identity, so they rely on fromCode returning the registered
 * instance.
 */
package atws.shared.sectype;

import branding.BrandingText;

import control.AppController;
import control.ControlState;
import control.Record;

import res.StringIds;

import l8.StringUtils;

import utils.AppSettings;
import utils.FeaturesHelper;
import utils.Logger2;

import resources.StringResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

/**
 *  Security type with displayed name
 */
public class SecurityType {
    /**
     * Starts false and is not set anywhere in this class, yet isFeatureEnabled needs it to be
     * true.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean();
    public final String m_code;
    public final String m_label;
    /**
     * This is not final, so setDisplayName may replace it, but customName, when set, still wins in
     * getDisplayNameOrDefault.
     */
    public String m_displayName;
    public final String customName;
    /**
     * When set, resolveDisplayName calls it on every call and uses m_displayName only if it yields
     * null.
     */
    public Supplier nameSupplier;

    /**
     * Must stay declared before the constants. Static fields initialize in textual order and each
     * constructor puts into this map, so moving it below them would make the first constructor
     * fail on a null map.
     */
    public static final Map byCode = new Hashtable();

    public static final SecurityType UNKNOWN = new SecurityType("UNK", "Unknown");

    public static final SecurityType STOCK = new SecurityType("STK", "Stock", BrandingText.get(BrandingText.STOCK_NAME), BrandingText.get(BrandingText.STOCK_CUSTOM_NAME));

    public static final SecurityType FUTURES = new SecurityType("FUT", "Futures", BrandingText.get(BrandingText.FUTURES_NAME), BrandingText.get(BrandingText.FUTURES_NAME));

    public static final SecurityType OPTIONS = new SecurityType("OPT", "Options", BrandingText.get(BrandingText.OPTIONS_NAME), BrandingText.get(BrandingText.OPTIONS_NAME));

    public static final SecurityType INDEX = new SecurityType("IND", "Index", BrandingText.get(BrandingText.INDEX_NAME), BrandingText.get(BrandingText.INDEX_CUSTOM_NAME));

    public static final SecurityType FUTURES_OPTIONS = new SecurityType("FOP", "Futures Options", BrandingText.get(BrandingText.FUTURES_OPTIONS_NAME), BrandingText.get(BrandingText.FUTURES_OPTIONS_NAME));

    public static final SecurityType WARRANT = new SecurityType("WAR", "Warrant", BrandingText.get(BrandingText.WARRANT_NAME), BrandingText.get(BrandingText.WARRANT_CUSTOM_NAME));

    public static final SecurityType FOREX = new SecurityType("CASH", "Forex", BrandingText.get(BrandingText.FOREX_NAME), BrandingText.get(BrandingText.FOREX_CUSTOM_NAME));

    public static final SecurityType BAG = new SecurityType("BAG", "BAG", BrandingText.get(BrandingText.BAG_NAME));

    /**
     * Uses the two-argument constructor, so the branded name serves as both label and display
     * name, with no custom name.
     */
    public static final SecurityType INDEX_OPTION = new SecurityType("IOPT", BrandingText.get(BrandingText.INDEX_OPTION_NAME));

    public static final SecurityType CFD = new SecurityType("CFD", "CFD", "CFD", BrandingText.get(BrandingText.CFD_CUSTOM_NAME));

    public static final SecurityType COMMODITY = new SecurityType("CMDTY", "Commodity", BrandingText.get(BrandingText.COMMODITY_NAME), BrandingText.get(BrandingText.COMMODITY_CUSTOM_NAME));

    public static final SecurityType BOND = new SecurityType("BOND", "Bond", BrandingText.get(BrandingText.BOND_NAME), BrandingText.get(BrandingText.BOND_NAME));

    /**
     * Code and label only, so the label doubles as the display name.
     */
    public static final SecurityType BILL = new SecurityType("BILL", "Bill");

    public static final SecurityType FIXED = new SecurityType("FIXED", "Fixed");

    public static final SecurityType FUND = new SecurityType("FUND", "Fund", BrandingText.get(BrandingText.FUND_NAME), BrandingText.get(BrandingText.FUND_NAME));

    public static final SecurityType PHYSICAL_STANDARD = new SecurityType("PHYSS", "Physical Standard");
    
    public static final SecurityType PHYSICAL_INSTANCE = new SecurityType("PHYSI", "Physical Instance");

    public static final SecurityType FORWARD = new SecurityType("FWD", "Forward");

    public static final SecurityType INT_BAG = new SecurityType("Int BAG", "Int Comb");

    public static final SecurityType SBL = new SecurityType("SLB", "SBL");

    public static final SecurityType CRYPTO = new SecurityType("CRYPTO", "CRYPTO", BrandingText.get(BrandingText.CRYPTO_NAME));

    /** A contract whose underlying is its record's secondary underlying conid. */
    public static final SecurityType SECONDARY_UNDERLYING = new SecurityType("SUND", "Secondary Underlying");

    /** A contract whose market data panel offers no switch to its underlying. */
    public static final SecurityType NO_UNDERLYING_SWITCH = new SecurityType("NUSW", "No Underlying Switch");

    /**
     * Has no fixed display name; getTypeLabel computes it each time the name is resolved.
     */
    public static final SecurityType EVENT_CONTRACT = new SecurityType("EC", "Event Contracts", SecurityType::getTypeLabel);

    /**
     * Arrays.asList lists are fixed size, but unlike TYPES these are not wrapped as unmodifiable,
     * so set can still change them.
     */
    public static final List SUPPORTED_TYPES = Arrays.asList(
            STOCK, OPTIONS, FUTURES, COMMODITY, CFD, WARRANT, BOND, BILL, FIXED, FUND, FUTURES_OPTIONS);

    public static final List SEARCHABLE_TYPES = Arrays.asList(STOCK, OPTIONS, FUTURES, COMMODITY, CFD, WARRANT, FOREX, FUTURES_OPTIONS, EVENT_CONTRACT);

    /** Types that can be rolled. */
    public static final List ROLLABLE_TYPES = Arrays.asList(FUTURES, OPTIONS, WARRANT, INDEX_OPTION, FUTURES_OPTIONS, CFD, FORWARD, SBL);

    public static final List SINGLE_LEG_TYPES = Arrays.asList(STOCK, FUND);

    public static final List LOOKUP_TYPES = Arrays.asList(STOCK, FUND, CRYPTO, OPTIONS, BAG);

    public static final List FOREX_CFD_TYPES = Collections.unmodifiableList(Arrays.asList(CFD, FOREX));
    /**
     * Holds the codes "CFD" and "CASH", since toString returns the code.
     */
    public static final List FOREX_CFD_CODES = Collections.unmodifiableList(Arrays.asList(CFD.toString(), FOREX.toString()));

    public static final List FUND_BOND_TYPES = Arrays.asList(FUND, BOND);

    public static final List FUND_CRYPTO_TYPES = Arrays.asList(FUND, CRYPTO);

    public static final List TYPES;

    public static final List TYPES_WITH_LEGS;

    public static final List ALL_TYPES;

    public static final List SPECIAL_TYPES;

    static {
        // Arrays.asList gives fixed-size lists, which is why each list is copied into an ArrayList
        // before any add.
        List types = Arrays.asList(STOCK, FUTURES, OPTIONS, INDEX, FUTURES_OPTIONS, WARRANT, FOREX, COMMODITY, CFD, BAG, INDEX_OPTION, BOND, BILL, FIXED, FUND, CRYPTO, EVENT_CONTRACT);
        List<SecurityType> l1WithLegs = Arrays.asList(STOCK, INDEX, OPTIONS, FUTURES, FUND, FOREX, COMMODITY, CFD, WARRANT, BOND, CRYPTO, FUTURES_OPTIONS);
        List<SecurityType> specialTypes = Arrays.asList(STOCK, OPTIONS, FUTURES, FOREX, COMMODITY, CFD, WARRANT, BOND, BILL, FIXED, FUND, CRYPTO);
        // With physical contracts enabled, TYPES gains the two physical types after the standard
        // ones.
        if (ControlState.PHYSICAL_CONTRACTS_FEATURE.isEnabled(true)) {
            types = new ArrayList(types);
            types.add(PHYSICAL_STANDARD);
            types.add(PHYSICAL_INSTANCE);
        }

        // This list is taken before the event-contract type is added, so TYPES_WITH_LEGS never
        // includes it. Only ALL_TYPES does, and only in non-debug builds.
        TYPES_WITH_LEGS = Collections.unmodifiableList(l1WithLegs);

        if (!AppController.isCompiledDebug()) {
            l1WithLegs = new ArrayList(l1WithLegs);
            l1WithLegs.add(EVENT_CONTRACT);
        }

        TYPES = Collections.unmodifiableList(types);
        ALL_TYPES = Collections.unmodifiableList(l1WithLegs);
        SPECIAL_TYPES = Collections.unmodifiableList(specialTypes);
    }

    /**
     * Never returns null: an empty code, or one no instance registered, gives UNKNOWN. For
     * example, "STK" gives STOCK and "XYZ" gives UNKNOWN.
     */
    public static SecurityType fromCode(String code) {
        if (StringUtils.isEmpty(code)) {
            return UNKNOWN;
        } else {
            SecurityType st = (SecurityType) byCode.get(code);
            if (st == null) {
                st = UNKNOWN;
            }
            return st;
        }
    }

    public static String getTypeLabel() {
        Integer subLevel = FeaturesHelper.instance().getSubscriptionLevel();
        // Subscription level 1 or 2 picks the level label; any other level, or no level, picks the
        // general label.
        return subLevel != null && (subLevel == 1 || subLevel == 2) ? StringResources.getString(StringIds.EVENT_CONTRACTS_LEVEL_LABEL) : StringResources.getString(StringIds.EVENT_CONTRACTS_LABEL);
    }

    public static boolean isFeatureEnabled() {
        // True only when the settings enable the feature and initialized has been set.
        return AppSettings.getInstance().isEnabled() && initialized.get();
    }

    public static boolean isEventContract(SecurityType st) {
        return st == EVENT_CONTRACT;
    }

    public static boolean isCryptoType(SecurityType st) {
        return CRYPTO == st;
    }

    public static boolean isBagType(SecurityType st) {
        return st == BAG;
    }

    public boolean isBag() {
        return BAG.equals(this);
    }

    public static boolean isForex(SecurityType st) {
        return FOREX == st;
    }

    public static boolean isFuturesLike(SecurityType securityType) {
        return FUTURES_OPTIONS == securityType || FUTURES == securityType;
    }

    public static boolean isFutures(SecurityType securityType) {
        return FUTURES == securityType;
    }

    public static boolean isFuturesCode(String code) {
        // Needs both the futures-details setting and a futures code, so with the setting off even
        // "FUT" gives false.
        return AppController.getInstance().getAuthStateInstance().showFuturesDetails() && isFutures(fromCode(code));
    }

    public static boolean isMuniBond(Record rec) {
        // Compares the issuer_type member of the record's fixed_data JSON with "MUNI".
        return "MUNI".equals(rec.getJsonField("fixed_data", "issuer_type"));
    }

    public static boolean isUnknownType(SecurityType st) {
        return st == null || st == UNKNOWN;
    }

    public static boolean isUnknownCode(String code) {
        // Checks the raw code, so "UNK" counts as unknown but an unregistered code such as "XYZ"
        // does not, unlike with fromCode.
        return StringUtils.isEmpty(code) || UNKNOWN.getCode().equals(code);
    }

    public static boolean isOption(SecurityType securityType) {
        return OPTIONS == securityType;
    }

    public static boolean isOptionOrFop(SecurityType securityType) {
        return OPTIONS == securityType || FUTURES_OPTIONS == securityType;
    }

    /**
     * Futures, options, futures options, warrants, index options and forwards expire; stocks,
     * funds, forex, CFDs and the other types do not.
     */
    public static boolean hasExpiry(SecurityType securityType) {
        return isFuturesLike(securityType) || OPTIONS == securityType || WARRANT == securityType
                || INDEX_OPTION == securityType || FORWARD == securityType;
    }

    public static boolean isDerivative(SecurityType securityType) {
        return isOptionOrFop(securityType) || WARRANT == securityType;
    }

    public static boolean isStock(SecurityType securityType) {
        return STOCK == securityType;
    }

    public boolean isStockType() {
        return SecurityType.isStock(this);
    }

    public static boolean isInAllowedList(SecurityType securityType) {
        // Tests membership in TYPES, which depends on the physical-contracts flag.
        return TYPES.contains(securityType);
    }

    public static boolean isInSingleLegList(SecurityType securityType) {
        return securityType != null && SINGLE_LEG_TYPES.contains(securityType);
    }

    public static boolean notIn(List types, SecurityType securityType) {
        return !types.contains(securityType);
    }

    /**
     * Array generator used by toArray in codesExcept.
     */
    public static String[] newStringArray(int size) {
        return new String[size];
    }

    public SecurityType(String code, String label) {
        this(code, label, label, (String) null);
    }

    public SecurityType(String code, String label, String displayName) {
        this(code, label, displayName, null);
    }

    public SecurityType(String code, String label, String defaultName, String customName) {
        this.m_code = code;
        this.m_label = label;
        this.m_displayName = defaultName;
        this.customName = customName;
        this.nameSupplier = null;
        // Registration replaces any earlier instance with the same code, in either constructor.
        // fromCode then returns the newer instance, and identity checks against the older constant
        // fail for that code.
        byCode.put(code, this);
    }

    public SecurityType(String code, String label, Supplier nameSupplier) {
        this.m_code = code;
        this.m_label = label;
        this.m_displayName = null;
        this.customName = null;
        this.nameSupplier = nameSupplier;
        byCode.put(code, this);
    }

    public boolean isNotIndex() {
        return this != INDEX;
    }

    public boolean isTradable(Record rec) {
        if (AppController.getInstance().getAuthStateInstance().isRestrictedTrading()) {
            // Under restricted trading, a type is tradable only for a non-null record whose
            // tradable flag parses as true (false is the default) and whose type is in TYPES.
            // Otherwise every type except INDEX is tradable.
            return rec != null && Logger2.parseBoolean(rec.getTradableFlag(), false) && SecurityType.isInAllowedList(this);
        }
        return isNotIndex();
    }

    public String getCode() {
        return this.m_code;
    }

    public boolean matchesCode(String code) {
        return StringUtils.areEqual(m_code, code);
    }

    public static boolean isAllowed(SecurityType type) {
        if (type == null) {
            return false;
        } else {
            // The allowed list is CFD and forex when the control state allows them, and empty
            // otherwise, in which case every type is refused.
            List allowedTypes = getAllowedTypes();
            return allowedTypes.contains(type);
        }
    }

    public String getLabel() {
        return this.m_label;
    }

    public String getDisplayNameOrDefault() {
        // customName takes precedence; without it, the supplier or m_displayName decides.
        return customName == null ? this.resolveDisplayName() : customName;
    }

    /**
     * The display name as a heading for many contracts of this type: "Stock" gives "Stocks",
     * "Index" gives "Indices"; names already in the plural ("Futures", "Options") and the
     * uncountable forex and crypto names stay as they are.
     */
    public String pluralDisplayName() {
        String name = getDisplayNameOrDefault();
        // Forex and crypto are checked by identity before their names are, so no branded name for
        // them gets pluralized.
        if (StringUtils.isEmpty(name) || this == FOREX || this == CRYPTO || name.endsWith("s") || name.endsWith("S")) {
            return name;
        }
        if (name.endsWith("ex")) {
            return name.substring(0, name.length() - 2) + "ices";
        }
        // For example, "Warrant" gives "Warrants".
        return name + "s";
    }

    public void setDisplayName(String displayName) {
        this.m_displayName = displayName;
    }

    public static List getAllowedTypes() {
        return ControlState.isCfdForexAllowed() ? FOREX_CFD_TYPES : Collections.EMPTY_LIST;
    }

    public static boolean isInFlagList(SecurityType type) {
        // The flag list is fund and crypto; UNKNOWN and null are rejected first.
        return !isUnknownType(type) && FUND_CRYPTO_TYPES.contains(type);
    }

    public static boolean isAllowedOrFlagged(SecurityType securityType, boolean flagged) {
        // A flagged contract passes whatever its type; otherwise only stock, fund, crypto, options
        // and bag pass.
        return flagged || LOOKUP_TYPES.contains(securityType);
    }

    public static List getAllTypes() {
        return ALL_TYPES;
    }

    public static List getTypes() {
        return TYPES;
    }

    public static List getTypesWithLegs() {
        return TYPES_WITH_LEGS;
    }

    public static List getSupportedTypes() {
        return SUPPORTED_TYPES;
    }

    public static List getSearchableTypes() {
        return SEARCHABLE_TYPES;
    }

    public static List getSpecialTypes() {
        return SPECIAL_TYPES;
    }

    public static boolean isBond(SecurityType securityType) {
        return BOND == securityType;
    }

    public static boolean isFundType(SecurityType securityType) {
        return FUND == securityType;
    }

    public static boolean isBondOrBill(SecurityType securityType) {
        // Uses equals, so this matches by code rather than by identity; a null argument gives
        // false.
        return BOND.equals(securityType) || BILL.equals(securityType);
    }

    public static boolean isFundRecord(Record rec) {
        return rec != null && FUND == rec.securityType();
    }
    
    public boolean isFundType() {
        return isFundType(this);
    }

    public boolean isFundOrBond() {
        // Counts bills as well as funds and bonds.
        return isBond(this) || BILL == this || isFundType(this);
    }

    public boolean isOptionLike() {
        return OPTIONS.equals(this) || FUTURES_OPTIONS.equals(this) || WARRANT.equals(this);
    }

    public static List parseTypes(String codes) {
        // A null string gives an empty list. Each ";"-separated code goes through fromCode, which
        // never yields null, so unknown codes stay as UNKNOWN entries: "STK;XYZ" gives [STOCK,
        // UNKNOWN], "STK;" gives [STOCK], and "" gives [UNKNOWN].
        List types = new ArrayList();
        if (codes == null) {
            return types;
        } else {
            String[] arr = codes.split(";");
            for (String s : arr) {
                SecurityType st = fromCode(s);
                if (st != null) {
                    types.add(st);
                }
            }

            return types;
        }
    }

    /**
     * Joins with ";" and no trailing separator. For example, ["STK","OPT"] gives "STK;OPT", an
     * empty array gives "", and a null element appends "null".
     */
    public static String joinCodes(String[] types) {
        StringBuilder result = new StringBuilder();

        for (int idx = 0; idx < types.length; ++idx) {
            if (idx > 0) {
                result.append(";");
            }

            result.append(types[idx]);
        }

        return result.toString();
    }

    /**
     * Uses the same format as joinCodes, built from each type's code, so every element must be a
     * SecurityType.
     */
    public static String joinTypes(List types) {
        StringBuilder result = new StringBuilder();

        for (int idx = 0; idx < types.size(); ++idx) {
            if (idx > 0) {
                result.append(";");
            }

            result.append(((SecurityType) types.get(idx)).getCode());
        }

        return result.toString();
    }

    public static String[] codesExcept(List exceptTypes) {
        // Keeps the order of TYPES and drops the listed types. For example, excepting [STOCK]
        // leaves "FUT" first.
        return (String[]) getTypes().stream().filter((t) -> {
            return notIn(exceptTypes, (SecurityType) t);
        }).map(t -> ((SecurityType) t).getCode()).toArray((size) -> {
            return newStringArray(size);
        });
    }

    public String toString() {
        return this.m_code;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            SecurityType that = (SecurityType) o;
            // Equality is by code only, and the exact class must match, so a subclass instance
            // never equals a base instance; labels and names play no part.
            return Logger2.equalsSafe(this.m_code, that.m_code);
        } else {
            return false;
        }
    }

    public String resolveDisplayName() {
        if (nameSupplier != null) {
            // The supplier's result is cast to String. A null result falls back to m_displayName,
            // which is null for supplier-built types.
            String displayName = (String) nameSupplier.get();
            if (displayName != null) {
                return displayName;
            }
        }
        return m_displayName;
    }

    public boolean isRollable() {
        // List contains uses equals, so this is a match by code.
        return ROLLABLE_TYPES.contains(this);
    }
}
