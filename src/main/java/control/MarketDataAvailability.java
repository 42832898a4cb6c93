/*
 * Describes market data availability kinds, each a one-character code with a branded label, and
 * tests a string of such codes by substring search. The predicates combine single-code matches.
 * findMatching and resolveType pick the first matching constant from an ordered array, returning
 * EMPTY when none matches.
 */
package control;

import branding.BrandingText;

import l8.StringUtils;

public class MarketDataAvailability {
    /**
     * Returned by findMatching when nothing matches; its label is empty.
     */
    public static final MarketDataAvailability EMPTY = new MarketDataAvailability("E", "");

    /**
     * Labels are looked up from BrandingText once, during class initialisation.
     */
    public static final MarketDataAvailability REAL_TIME = new MarketDataAvailability("R", BrandingText.get(BrandingText.REAL_TIME_KEY));

    public static final MarketDataAvailability DELAYED = new MarketDataAvailability("D", BrandingText.get(BrandingText.DELAYED_KEY));

    public static final MarketDataAvailability NON_PROFESSIONAL = new MarketDataAvailability("N", BrandingText.get(BrandingText.NON_PROFESSIONAL_KEY));

    public static final MarketDataAvailability FREE = new MarketDataAvailability("F", BrandingText.get(BrandingText.FREE_KEY));

    public static final MarketDataAvailability ZERO_MARKET = new MarketDataAvailability("Z", BrandingText.get(BrandingText.ZERO_MARKET_KEY));

    public static final MarketDataAvailability SNAPSHOT = new MarketDataAvailability("S", BrandingText.get(BrandingText.SNAPSHOT_KEY));

    public static final MarketDataAvailability INDICATIVE = new MarketDataAvailability("i", BrandingText.get(BrandingText.INDICATIVE_KEY));

    public static final MarketDataAvailability NOT_AVAILABLE = new MarketDataAvailability("v", BrandingText.get(BrandingText.NOT_AVAILABLE_KEY));

    public static final MarketDataAvailability PRIMARY = new MarketDataAvailability("P", BrandingText.get(BrandingText.PRIMARY_KEY));

    /**
     * Codes are case-sensitive single characters, so P and p, and D and d, name different kinds.
     */
    public static final MarketDataAvailability PRIMARY_PENDING = new MarketDataAvailability("p", BrandingText.get(BrandingText.PRIMARY_PENDING_KEY));

    public static final MarketDataAvailability BUNDLE = new MarketDataAvailability("B", BrandingText.get(BrandingText.BUNDLE_KEY));

    public static final MarketDataAvailability DEFERRED = new MarketDataAvailability("d", BrandingText.get(BrandingText.DEFERRED_KEY));

    /**
     * Array order decides findMatching's result when a string contains several codes.
     */
    public static final MarketDataAvailability[] REAL_TIME_TYPES = new MarketDataAvailability[]{REAL_TIME, DELAYED, NON_PROFESSIONAL, FREE, ZERO_MARKET, SNAPSHOT, INDICATIVE};

    public static final MarketDataAvailability[] PRIMARY_TYPES = new MarketDataAvailability[]{PRIMARY, PRIMARY_PENDING};

    public final String code;
    public final String label;

    /**
     * Returns the first type, in array order, whose code appears in mktDataTypes, or EMPTY; with
     * PRIMARY_TYPES, Pp gives PRIMARY and p gives PRIMARY_PENDING.
     */
    public static MarketDataAvailability findMatching(MarketDataAvailability[] types, String mktDataTypes) {
        for (MarketDataAvailability type : types) {
            if (type.matches(mktDataTypes)) {
                return type;
            }
        }

        return EMPTY;
    }

    /**
     * Indicative data without Z or v counts as PRIMARY before any P or p test, so ip gives
     * PRIMARY. Otherwise the first primary code found wins, and strings with neither code give
     * EMPTY.
     */
    public static MarketDataAvailability resolveType(String mktDataTypes) {
        if (isUnknownIndicative(mktDataTypes)) {
            return PRIMARY;
        } else {
            return findMatching(PRIMARY_TYPES, mktDataTypes);
        }
    }

    public static boolean isBundle(String mktDataType) {
        return BUNDLE.matches(mktDataType);
    }

    public static boolean isRealTime(String mktDataType) {
        return DELAYED.matches(mktDataType) || FREE.matches(mktDataType);
    }

    public static boolean isPrimaryPending(String mktDataType) {
        return PRIMARY_PENDING.matches(mktDataType);
    }

    public static boolean isZeroMarket(String mktDataType) {
        return ZERO_MARKET.matches(mktDataType);
    }

    /**
     * False whenever v is present; otherwise true for i without Z, or for any P or p. For example,
     * iZ gives false, PZ true and Pv false.
     */
    public static boolean isFreeOrIndicative(String mktDataType) {
        return !isNotAvailable(mktDataType) && ((!isZeroMarket(mktDataType) && isIndicative(mktDataType)) || isPrimaryOrPending(mktDataType));
    }

    public static boolean isIndicative(String mktDataType) {
        return INDICATIVE.matches(mktDataType);
    }

    /**
     * Requires i with both Z and v absent; iS gives true and iZ false.
     */
    public static boolean isUnknownIndicative(String mktDataType) {
        return !isZeroMarket(mktDataType) && isIndicative(mktDataType) && !isNotAvailable(mktDataType);
    }

    public static boolean isDeferred(String mktDataType) {
        return DEFERRED.matches(mktDataType);
    }

    /**
     * True if R, S or i appears; i alone is enough.
     */
    public static boolean isRealTimeOrSnapshot(String mktDataType) {
        return REAL_TIME.matches(mktDataType) || SNAPSHOT.matches(mktDataType) || INDICATIVE.matches(mktDataType);
    }

    public static boolean isPrimary(String mktDataType) {
        return PRIMARY.matches(mktDataType);
    }

    public static boolean isPrimaryOrPending(String mktDataType) {
        return isPrimary(mktDataType) || isPrimaryPending(mktDataType);
    }

    public static boolean isSnapshot(String mktDataType) {
        return SNAPSHOT.matches(mktDataType);
    }

    /**
     * A snapshot the user pays for: snapshot data that is not the free indicative kind.
     */
    public static boolean isPaidSnapshot(String mktDataType) {
        // For example, S gives true and Si false, while SiZ gives true because Z stops it counting
        // as unknown indicative.
        return isSnapshot(mktDataType) && !isUnknownIndicative(mktDataType);
    }

    /**
     * Streaming real-time data of all exchanges: real time, neither a snapshot nor primary
     * exchange data only.
     */
    public static boolean isConsolidatedStream(String mktDataType) {
        // For example, R gives true, while RS and RP give false.
        return REAL_TIME.matches(mktDataType) && !isSnapshot(mktDataType) && !isPrimaryOrPending(mktDataType);
    }

    /**
     * Incomplete data: free/indicative or primary exchange data only (see isFreeOrIndicative).
     */
    public static boolean isIncomplete(String mktDataType) {
        return isFreeOrIndicative(mktDataType);
    }

    public static boolean isNotAvailable(String mktDataType) {
        return NOT_AVAILABLE.matches(mktDataType);
    }

    public MarketDataAvailability(String code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Substring test on a string of codes, so one string can match several kinds; RS matches both
     * REAL_TIME and SNAPSHOT. Null or empty input never matches.
     */
    public boolean matches(String mktDataTypes) {
        if (StringUtils.isNotEmpty(mktDataTypes)) {
            return mktDataTypes.contains(code);
        }

        return false;
    }

    @Override
    public String toString() {
        return "MktDataAvailability[" + label + "]";
    }
}
