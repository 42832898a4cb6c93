/*
 * Holds a fixed table of display texts keyed by constant names and a table of placeholder tokens
 * with their replacement values, both filled once in the static block. get looks a key up under
 * the TEXTS lock and falls back to the key itself, and format builds on get to fill numbered
 * slots. apply rewrites every stored text through resolve, which runs replacePlaceholder once per
 * known token, so texts read before apply still show raw tokens such as "${mobileTws}". The
 * placeholder table is written only in the static block, so resolve and replacePlaceholder read it
 * without locking.
 */
package branding;

import java.util.HashMap;
import java.util.Map;

/**
 * The product's branded texts by key (error reasons, product names, labels, login prompts). A text
 * may hold placeholders such as "${mobileTws}" (the app's name); apply() resolves them in every
 * text, and resolve/replacePlaceholder resolve them in any text. An unknown key gives the key.
 */
public final class BrandingText {
    /**
     * Tokens as they appear inside texts, each a key of PLACEHOLDERS; the closing brace ends the
     * token, so "${companyName}" never matches inside "${companyNameShort}".
     */
    public static final String MOBILE_TWS_PLACEHOLDER = "${mobileTws}";
    public static final String COMPANY_NAME_PLACEHOLDER = "${companyName}";
    public static final String COMPANY_NAME_SHORT_PLACEHOLDER = "${companyNameShort}";
    public static final String KEY_APP_PLACEHOLDER = "${keyApp}";
    public static final String SUPPORT_CONTACTS_PLACEHOLDER = "${supportContacts}";
    /**
     * Replacement values for the tokens above; none of them contains a token, so resolving an
     * already resolved text changes nothing.
     */
    public static final String COMPANY_NAME = "the company";
    public static final String APP_NAME = "Mobile TWS";
    public static final String KEY_APP_NAME = "Key App";
    public static final String SUPPORT_CONTACTS = "Client Services";

    /**
     * Text keys; each string equals its constant's name, so a key missing from TEXTS comes back
     * from get as that same upper-case string, e.g. get("FOO") gives "FOO".
     */
    public static final String ASSIGNED = "ASSIGNED";
    public static final String AUTH_INTERNAL_ERROR = "AUTH_INTERNAL_ERROR";
    public static final String AUTOEXERCISE = "AUTOEXERCISE";
    public static final String BAG_NAME = "BAG_NAME";
    public static final String BOND_NAME = "BOND_NAME";
    public static final String BUNDLE_KEY = "BUNDLE_KEY";
    public static final String BUY = "BUY";
    public static final String BUY_LABEL = "BUY_LABEL";
    public static final String BUY_SHORT_LABEL = "BUY_SHORT_LABEL";
    public static final String CERTIFICATE_EXPIRED = "CERTIFICATE_EXPIRED";
    public static final String CERTIFICATE_INVALID = "CERTIFICATE_INVALID";
    public static final String CFD_CUSTOM_NAME = "CFD_CUSTOM_NAME";
    public static final String COMMODITY_CUSTOM_NAME = "COMMODITY_CUSTOM_NAME";
    public static final String COMMODITY_NAME = "COMMODITY_NAME";
    public static final String CONNECTION_LOST = "CONNECTION_LOST";
    public static final String CRYPTO_NAME = "CRYPTO_NAME";
    public static final String DEFERRED_KEY = "DEFERRED_KEY";
    public static final String DELAYED_KEY = "DELAYED_KEY";
    public static final String DISCONNECTED_BY_CONCURRENT = "DISCONNECTED_BY_CONCURRENT";
    public static final String DIVEST = "DIVEST";
    public static final String EXCHANGE = "EXCHANGE";
    public static final String EXCHANGE_LABEL = "EXCHANGE_LABEL";
    public static final String EXERCISE = "EXERCISE";
    public static final String EXERCISE_LABEL = "EXERCISE_LABEL";
    public static final String EXPIRED = "EXPIRED";
    public static final String FOP_FALLBACK_LABEL = "FOP_FALLBACK_LABEL";
    public static final String FOP_LABEL = "FOP_LABEL";
    public static final String FOP_SHORT_LABEL = "FOP_SHORT_LABEL";
    public static final String FOREX_CUSTOM_NAME = "FOREX_CUSTOM_NAME";
    public static final String FOREX_NAME = "FOREX_NAME";
    public static final String FREE_KEY = "FREE_KEY";
    public static final String FUND_NAME = "FUND_NAME";
    public static final String FUTURES_NAME = "FUTURES_NAME";
    public static final String FUTURES_OPTIONS_NAME = "FUTURES_OPTIONS_NAME";
    public static final String FUTURE_LABEL = "FUTURE_LABEL";
    public static final String GENERAL_LOGIN_FAILED = "GENERAL_LOGIN_FAILED";
    public static final String INCORRECT_MOBILE_AUTH_APP_CODE = "INCORRECT_MOBILE_AUTH_APP_CODE";
    public static final String INCORRECT_SECURITY_CODE = "INCORRECT_SECURITY_CODE";
    public static final String INDEX_CUSTOM_NAME = "INDEX_CUSTOM_NAME";
    public static final String INDEX_NAME = "INDEX_NAME";
    public static final String INDEX_OPTION_NAME = "INDEX_OPTION_NAME";
    public static final String INDICATIVE_KEY = "INDICATIVE_KEY";
    public static final String INTENT_TO_DELIVER = "INTENT_TO_DELIVER";
    public static final String INTENT_TO_RECEIVE = "INTENT_TO_RECEIVE";
    public static final String INVALID_CREDENTIALS = "INVALID_CREDENTIALS";
    public static final String INVEST = "INVEST";
    public static final String LAPSE = "LAPSE";
    public static final String MULTIPLE_PAPER_ERRORS = "MULTIPLE_PAPER_ERRORS";
    public static final String NETTING = "NETTING";
    public static final String NON_PROFESSIONAL_KEY = "NON_PROFESSIONAL_KEY";
    public static final String NOT_AVAILABLE_KEY = "NOT_AVAILABLE_KEY";
    public static final String NOT_NOW = "NOT_NOW";
    public static final String NO_PAPER_MAPPING = "NO_PAPER_MAPPING";
    public static final String NSE_USER_SSL_REQUIRED = "NSE_USER_SSL_REQUIRED";
    public static final String OPTIONS_NAME = "OPTIONS_NAME";
    public static final String OPTION_FALLBACK_LABEL = "OPTION_FALLBACK_LABEL";
    public static final String OPTION_LABEL = "OPTION_LABEL";
    public static final String OPTION_SHORT_LABEL = "OPTION_SHORT_LABEL";
    public static final String OTHER_TRANSACTION = "OTHER_TRANSACTION";
    public static final String PAPER_TRADING_DISALLOWED = "PAPER_TRADING_DISALLOWED";
    public static final String PRIMARY_KEY = "PRIMARY_KEY";
    public static final String PRIMARY_PENDING_KEY = "PRIMARY_PENDING_KEY";
    public static final String PROD_INVALID_FOR_PAPER_USER = "PROD_INVALID_FOR_PAPER_USER";
    public static final String PROD_PAPER_INVALID_CHOICE = "PROD_PAPER_INVALID_CHOICE";
    public static final String PROGRESS_MESSAGE = "PROGRESS_MESSAGE";
    public static final String READ_ONLY_FAILED = "READ_ONLY_FAILED";
    public static final String REAL_TIME_KEY = "REAL_TIME_KEY";
    public static final String REBALANCE = "REBALANCE";
    public static final String REQUEST_TO_DELIVER = "REQUEST_TO_DELIVER";
    public static final String SECURE_CONNECT_FAILED = "SECURE_CONNECT_FAILED";
    public static final String SECURITY_CODE_CARD_EXPIRED = "SECURITY_CODE_CARD_EXPIRED";
    public static final String SELL = "SELL";
    public static final String SELL_LABEL = "SELL_LABEL";
    public static final String SELL_SHORT_LABEL = "SELL_SHORT_LABEL";
    public static final String SIGN_IN = "SIGN_IN";
    public static final String SIGN_IN_MESSAGE = "SIGN_IN_MESSAGE";
    public static final String SIGN_IN_TITLE = "SIGN_IN_TITLE";
    public static final String SNAPSHOT_KEY = "SNAPSHOT_KEY";
    public static final String SSO_LOGIN = "SSO_LOGIN";
    public static final String SSO_PROMPT_MESSAGE = "SSO_PROMPT_MESSAGE";
    public static final String SSO_RETRY_MESSAGE = "SSO_RETRY_MESSAGE";
    public static final String SSO_RETRY_TITLE = "SSO_RETRY_TITLE";
    public static final String STOCK_CUSTOM_NAME = "STOCK_CUSTOM_NAME";
    public static final String STOCK_NAME = "STOCK_NAME";
    public static final String TST_FAILED = "TST_FAILED";
    public static final String UNCONFIRMED_EMAIL = "UNCONFIRMED_EMAIL";
    public static final String UNDERLYING_RIGHT = "UNDERLYING_RIGHT";
    public static final String UNEXPECTED_DATA_ERROR = "UNEXPECTED_DATA_ERROR";
    public static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";
    public static final String WARRANT_CUSTOM_NAME = "WARRANT_CUSTOM_NAME";
    public static final String WARRANT_NAME = "WARRANT_NAME";
    public static final String ZERO_MARKET_KEY = "ZERO_MARKET_KEY";

    /**
     * Key to text; read by get and rewritten in place by apply, both under this map's own lock.
     */
    private static final Map<String, String> TEXTS = new HashMap<>();
    /**
     * Token to replacement value; filled here in the static block and never changed afterwards,
     * which is why it is read without a lock.
     */
    private static final Map<String, String> PLACEHOLDERS = new HashMap<>();

    static {
        // This pair lets apply turn "Sign in to ${mobileTws} to continue." into "Sign in to Mobile
        // TWS to continue.".
        PLACEHOLDERS.put(MOBILE_TWS_PLACEHOLDER, APP_NAME);
        PLACEHOLDERS.put(COMPANY_NAME_PLACEHOLDER, COMPANY_NAME);
        // The short and the long company token resolve to the same value.
        PLACEHOLDERS.put(COMPANY_NAME_SHORT_PLACEHOLDER, COMPANY_NAME);
        PLACEHOLDERS.put(KEY_APP_PLACEHOLDER, KEY_APP_NAME);
        PLACEHOLDERS.put(SUPPORT_CONTACTS_PLACEHOLDER, SUPPORT_CONTACTS);
        // Texts are stored raw; tokens inside them stay until apply runs.
        TEXTS.put(ASSIGNED, "Assigned");
        TEXTS.put(AUTH_INTERNAL_ERROR, "Authentication failed because of an internal error. Please try again.");
        TEXTS.put(AUTOEXERCISE, "Auto-exercise");
        TEXTS.put(BAG_NAME, "Combination");
        TEXTS.put(BOND_NAME, "Bonds");
        TEXTS.put(BUNDLE_KEY, "Bundled");
        TEXTS.put(BUY, "Buy");
        TEXTS.put(BUY_LABEL, "BUY");
        TEXTS.put(BUY_SHORT_LABEL, "B");
        TEXTS.put(CERTIFICATE_EXPIRED, "The server certificate has expired.");
        TEXTS.put(CERTIFICATE_INVALID, "The server certificate is not valid.");
        TEXTS.put(CFD_CUSTOM_NAME, "CFDs");
        TEXTS.put(COMMODITY_CUSTOM_NAME, "Commodities");
        // Distinct keys may share one text, as the two commodity keys do.
        TEXTS.put(COMMODITY_NAME, "Commodities");
        TEXTS.put(CONNECTION_LOST, "The connection to the server was lost.");
        TEXTS.put(CRYPTO_NAME, "Crypto");
        TEXTS.put(DEFERRED_KEY, "Deferred");
        TEXTS.put(DELAYED_KEY, "Delayed");
        TEXTS.put(DISCONNECTED_BY_CONCURRENT, "You were disconnected because the same user logged in elsewhere.");
        TEXTS.put(DIVEST, "Divest");
        TEXTS.put(EXCHANGE, "Exchange");
        TEXTS.put(EXCHANGE_LABEL, "EXCH");
        TEXTS.put(EXERCISE, "Exercise");
        TEXTS.put(EXERCISE_LABEL, "EXER");
        TEXTS.put(EXPIRED, "Expired");
        TEXTS.put(FOP_FALLBACK_LABEL, "FOP");
        TEXTS.put(FOP_LABEL, "Futures Options");
        TEXTS.put(FOP_SHORT_LABEL, "FOP");
        TEXTS.put(FOREX_CUSTOM_NAME, "Currencies");
        TEXTS.put(FOREX_NAME, "Forex");
        TEXTS.put(FREE_KEY, "Free");
        TEXTS.put(FUND_NAME, "Mutual Funds");
        TEXTS.put(FUTURES_NAME, "Futures");
        TEXTS.put(FUTURES_OPTIONS_NAME, "Futures Options");
        TEXTS.put(FUTURE_LABEL, "Futures");
        TEXTS.put(GENERAL_LOGIN_FAILED, "Login failed.");
        TEXTS.put(INCORRECT_MOBILE_AUTH_APP_CODE, "The authentication app code is not correct.");
        TEXTS.put(INCORRECT_SECURITY_CODE, "The security code is not correct.");
        TEXTS.put(INDEX_CUSTOM_NAME, "Indices");
        TEXTS.put(INDEX_NAME, "Indices");
        TEXTS.put(INDEX_OPTION_NAME, "Index Options");
        TEXTS.put(INDICATIVE_KEY, "Indicative");
        TEXTS.put(INTENT_TO_DELIVER, "Intent to deliver");
        TEXTS.put(INTENT_TO_RECEIVE, "Intent to receive");
        TEXTS.put(INVALID_CREDENTIALS, "Invalid username or password.");
        TEXTS.put(INVEST, "Invest");
        TEXTS.put(LAPSE, "Lapse");
        TEXTS.put(MULTIPLE_PAPER_ERRORS, "Several paper trading errors occurred.");
        TEXTS.put(NETTING, "Netting");
        TEXTS.put(NON_PROFESSIONAL_KEY, "Non-professional");
        TEXTS.put(NOT_AVAILABLE_KEY, "Not available");
        TEXTS.put(NOT_NOW, "Not now");
        // The numbered slots are filled by format, e.g. format(NO_PAPER_MAPPING, " ", "[", "]")
        // gives "No paper trading account is linked to this user. [Learn more]".
        TEXTS.put(NO_PAPER_MAPPING, "No paper trading account is linked to this user.{0}{1}Learn more{2}");
        TEXTS.put(NSE_USER_SSL_REQUIRED, "This user must connect over SSL.");
        TEXTS.put(OPTIONS_NAME, "Options");
        TEXTS.put(OPTION_FALLBACK_LABEL, "OPT");
        TEXTS.put(OPTION_LABEL, "Options");
        TEXTS.put(OPTION_SHORT_LABEL, "OPT");
        TEXTS.put(OTHER_TRANSACTION, "Other");
        TEXTS.put(PAPER_TRADING_DISALLOWED, "Paper trading is not allowed for this user.");
        TEXTS.put(PRIMARY_KEY, "Primary");
        TEXTS.put(PRIMARY_PENDING_KEY, "Primary (pending)");
        TEXTS.put(PROD_INVALID_FOR_PAPER_USER, "This user can only log in to paper trading.");
        TEXTS.put(PROD_PAPER_INVALID_CHOICE, "Choose either live or paper trading.");
        // Holds the app-name token, so get returns "Signing in to Mobile TWS..." only after apply
        // has run.
        TEXTS.put(PROGRESS_MESSAGE, "Signing in to ${mobileTws}...");
        TEXTS.put(READ_ONLY_FAILED, "Read-only login failed.");
        TEXTS.put(REAL_TIME_KEY, "Real-time");
        TEXTS.put(REBALANCE, "Rebalance");
        TEXTS.put(REQUEST_TO_DELIVER, "Request to deliver");
        TEXTS.put(SECURE_CONNECT_FAILED, "A secure connection could not be made.");
        TEXTS.put(SECURITY_CODE_CARD_EXPIRED, "The security code card has expired.");
        TEXTS.put(SELL, "Sell");
        TEXTS.put(SELL_LABEL, "SELL");
        TEXTS.put(SELL_SHORT_LABEL, "S");
        TEXTS.put(SIGN_IN, "Sign in");
        TEXTS.put(SIGN_IN_MESSAGE, "Sign in to ${mobileTws} to continue.");
        TEXTS.put(SIGN_IN_TITLE, "Sign in");
        TEXTS.put(SNAPSHOT_KEY, "Snapshot");
        TEXTS.put(SSO_LOGIN, "Single sign-on");
        TEXTS.put(SSO_PROMPT_MESSAGE, "Use single sign-on to log in to ${mobileTws}?");
        TEXTS.put(SSO_RETRY_MESSAGE, "Single sign-on to ${mobileTws} did not complete. Try again?");
        TEXTS.put(SSO_RETRY_TITLE, "Single sign-on");
        TEXTS.put(STOCK_CUSTOM_NAME, "Stocks");
        TEXTS.put(STOCK_NAME, "Stocks");
        TEXTS.put(TST_FAILED, "Login with the temporary session token failed.");
        TEXTS.put(UNCONFIRMED_EMAIL, "Please confirm your email address first.");
        TEXTS.put(UNDERLYING_RIGHT, "Underlying");
        TEXTS.put(UNEXPECTED_DATA_ERROR, "Unexpected data was received.");
        TEXTS.put(UNKNOWN_ERROR, "Unknown error.");
        TEXTS.put(WARRANT_CUSTOM_NAME, "Warrants");
        TEXTS.put(WARRANT_NAME, "Warrants");
        // The table is complete once the class is loaded; afterwards only apply changes it, and
        // only its values.
        TEXTS.put(ZERO_MARKET_KEY, "Zero market");
    }

    private BrandingText() {
    }

    public static String get(String key) {
        synchronized (TEXTS) {
            // HashMap allows a null key and returns null for it, so get(null) gives back null.
            String text = TEXTS.get(key);
            return text != null ? text : key;
        }
    }

    /**
     * Alias of get, kept until its callers are pointed at get (requests DEG2-to-A/B/C).
     */
    public static String getText(String key) {
        // Delegates to get, so it has the same fallback to the key.
        return get(key);
    }

    /**
     * The key's text with "{0}", "{1}", ... replaced by the arguments in order.
     */
    public static String format(String key, Object... args) {
        // Starts from the stored text, so tokens are resolved only if apply already ran; format
        // itself does not call resolve.
        String text = get(key);
        // A null varargs array leaves the text as it is; slots without a matching argument stay
        // literally, e.g. "{2}" when only two arguments are given.
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                // Slots are replaced one after another in index order, each occurrence of a slot
                // at once; an argument whose own text holds a later slot such as "{1}" has it
                // replaced on the next pass, and a null argument becomes "null" through
                // String.valueOf.
                text = text.replace("{" + i + "}", String.valueOf(args[i]));
            }
        }
        return text;
    }

    /**
     * Resolves the placeholders of every text once, at start.
     */
    public static void apply() {
        // Holding the lock keeps get from reading while texts are being rewritten.
        synchronized (TEXTS) {
            for (Map.Entry<String, String> e : TEXTS.entrySet()) {
                // Entry.setValue changes values only, not the map's structure, so it is allowed
                // during iteration; since no replacement value holds a token, running apply twice
                // gives the same texts.
                e.setValue(resolve(e.getValue()));
            }
        }
    }

    /**
     * The text with every known placeholder replaced by its value.
     */
    public static String resolve(String text) {
        // A null text is returned as null without trying any token.
        String result = text;
        if (result != null) {
            // Token order does not matter: no value contains a token and no token contains
            // another, so each pass touches only its own occurrences.
            for (String placeholder : PLACEHOLDERS.keySet()) {
                result = replacePlaceholder(result, placeholder);
            }
        }
        return result;
    }

    /**
     * The text with the given placeholder replaced by its value; unknown placeholders stay.
     */
    public static String replacePlaceholder(String text, String placeholder) {
        // Either argument null returns the text as given, which may itself be null.
        if (text == null || placeholder == null) {
            return text;
        }
        // A token that is not in PLACEHOLDERS has no value, so the text comes back unchanged.
        String value = PLACEHOLDERS.get(placeholder);
        // String.replace substitutes every occurrence, e.g. "${keyApp} or ${keyApp}" becomes "Key
        // App or Key App".
        return value == null ? text : text.replace(placeholder, value);
    }
}
