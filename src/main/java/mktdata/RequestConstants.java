/*
 * Holds only int constants and two static comparison helpers; nothing keeps state. The constants
 * are the keys that BondFlagsList stores and tests with contains. BondFlagsList.addAll also
 * accepts a column id written as a digit string, so a column id of "7001" selects ASK. A column id
 * that is not all digits, or a number that is not listed here, adds no known field. differ decides
 * whether two field sets ask for different fields. hasChanged compares two values by equality.
 */
package mktdata;

import java.util.HashSet;
import java.util.Objects;

/**
 * The tags of the market data and record fields that a subscription can ask for (a BondFlagsList
 * holds a set of them), and of the record attributes sent with account changes. Each tag is unique;
 * a market data reply carries a field's value under its tag.
 */
public final class RequestConstants {
    /**
     * The first group runs 7001 to 7034 without a gap, in alphabetical order of the names. Only
     * the int value counts: BondFlagsList and differ compare tags by number, never by name.
     */
    public static final int ASK = 7001;
    public static final int AVG_PRICE = 7002;
    public static final int BID = 7003;
    public static final int BOND_EXTENDED = 7004;
    public static final int BOND_EXTRA = 7005;
    public static final int BOND_PRIMARY = 7006;
    public static final int BOND_SECONDARY = 7007;
    /**
     * CLOSE (7008) and CLOSE_PRICE (7166) are separate tags. A list holding one does not contain
     * the other unless the list is ALL.
     */
    public static final int CLOSE = 7008;
    public static final int CLOSE_YIELD = 7009;
    public static final int COMPANY_NAME_TAG = 7010;
    public static final int CONTRACT_DESCRIPTION = 7011;
    public static final int DEVICE_TAG = 7012;
    public static final int DIRECTED_EXCHANGE = 7013;
    /**
     * EXCHANGE_TAG (7014) and EXCHANGE (7201) are two different tags.
     */
    public static final int EXCHANGE_TAG = 7014;
    public static final int FLAGGED_TAG = 7015;
    public static final int IMPLIED_VOLATILITY = 7016;
    public static final int LANGUAGE_TAG = 7017;
    /**
     * LAST (7018) is a separate tag from LAST_PRICE (7251) and from EXT_MARKET_DATA_LAST (7208).
     */
    public static final int LAST = 7018;
    public static final int LAST_YIELD = 7019;
    public static final int MARKET_DATA_AVAILABILITY = 7020;
    public static final int MARKET_VALUE = 7021;
    public static final int MOBILE_FLAG_TAG = 7022;
    public static final int MULTIPLIER = 7023;
    public static final int OS_TAG = 7024;
    public static final int POSITION = 7025;
    public static final int PRICE_TEXT = 7026;
    public static final int PROD_CODE_TAG = 7027;
    public static final int PROD_FLAG_TAG = 7028;
    public static final int SEC_TYPE = 7029;
    public static final int SUBSCRIPTION_TAG = 7030;
    public static final int SYMBOL = 7031;
    public static final int THIRD_PARTY_DETAILS = 7032;
    public static final int TOKEN_TAG = 7033;
    /**
     * The first group ends here at 7034, and the next group starts at 7101. Numbers 7035 to 7100
     * are not tags in this class.
     */
    public static final int UNREALIZED_PNL = 7034;

    // Further fields of the order entry's subscription.
    public static final int A = 7101;
    /**
     * This group runs from 7101 (A) to 7136 (z2). Its names are kept exactly as written. Case
     * counts: X (7108), x (7131) and FIELD_X (7232) are three different tags.
     */
    public static final int B = 7102;
    public static final int F1 = 7103;
    public static final int K0 = 7104;
    public static final int P1 = 7105;
    public static final int Q1 = 7106;
    public static final int U0 = 7107;
    public static final int X = 7108;
    public static final int X1 = 7109;
    public static final int Z = 7110;
    /**
     * From here on, lower-case names follow the upper-case ones in this group and still take the
     * next number each time, ending at z2 (7136).
     */
    public static final int a0 = 7111;
    public static final int b1 = 7112;
    public static final int d = 7113;
    public static final int e = 7114;
    public static final int f = 7115;
    public static final int g = 7116;
    public static final int h = 7117;
    public static final int i = 7118;
    public static final int i1 = 7119;
    public static final int j = 7120;
    public static final int k2 = 7121;
    public static final int m = 7122;
    public static final int n = 7123;
    public static final int p1 = 7124;
    public static final int q0 = 7125;
    public static final int q1 = 7126;
    public static final int t = 7127;
    public static final int u = 7128;
    public static final int v = 7129;
    public static final int v2 = 7130;
    public static final int x = 7131;
    public static final int y = 7132;
    public static final int y1 = 7133;
    public static final int y2 = 7134;
    public static final int z = 7135;
    /**
     * The last group continues straight on from 7137, so 7101 to 7343 form one unbroken run of
     * numbers.
     */
    public static final int z2 = 7136;

    // Fields of the other screens.
    public static final int ACCESS_TAG_PRIMARY = 7137;
    /**
     * This group is mostly alphabetical by name and increases by one per line, apart from the
     * entries placed out of order further down.
     */
    public static final int ACCESS_TAG_SECONDARY = 7138;
    public static final int ACCESS_TAG_TERTIARY = 7139;
    public static final int ACCOUNT = 7140;
    /**
     * ASK_EXCH (7141) and ASK_EXCHANGE (7142) are different tags. A subscription must name
     * whichever one the screen reads, because contains matches the exact number only.
     */
    public static final int ASK_EXCH = 7141;
    public static final int ASK_EXCHANGE = 7142;
    public static final int ASK_NBBO = 7143;
    public static final int ASK_PRICE = 7144;
    public static final int ASK_SIZE = 7145;
    public static final int ASX_DATA = 7146;
    public static final int AVG_FILL_PRICE = 7147;
    public static final int AVG_VOLUME = 7148;
    /**
     * Mixed-case names such as this one, CumQuantity and LeavesQty are kept as written. They sit
     * in the alphabetical order wherever their spelling places them.
     */
    public static final int AverageCostPerExecution = 7149;
    public static final int BASE_FLAG = 7150;
    public static final int BASE_FLAGS = 7151;
    public static final int BID_EXCH = 7152;
    public static final int BID_EXCHANGE = 7153;
    public static final int BID_NBBO = 7154;
    public static final int BID_PRICE = 7155;
    public static final int BID_SIZE = 7156;
    public static final int BUNDLES_SSO = 7157;
    public static final int CAN_TRADE = 7158;
    public static final int CFD_DATA = 7159;
    public static final int CHANGE = 7160;
    public static final int CHANGE_HEADER = 7161;
    public static final int CHANGE_PERCENT = 7162;
    public static final int CHART_BAR_TIME = 7163;
    public static final int CHART_PERIOD = 7164;
    public static final int CHILD_LEVEL = 7165;
    public static final int CLOSE_PRICE = 7166;
    public static final int COMBO_LEGS = 7167;
    public static final int COMPANY_NAME = 7168;
    public static final int CONDITIONAL_FLAG = 7169;
    public static final int CONID = 7170;
    public static final int CONID_EXCHANGE = 7171;
    public static final int CONTRACT_EXPIRY = 7172;
    public static final int CONTRACT_ID = 7173;
    public static final int CONTRACT_RIGHT = 7174;
    public static final int CONTRACT_SEC_TYPE = 7175;
    public static final int CONTRACT_STRIKE = 7176;
    public static final int CONTRACT_SYMBOL = 7177;
    public static final int COUNTRY = 7178;
    public static final int CURRENCY = 7179;
    public static final int CumQuantity = 7180;
    public static final int DAILY_PNL = 7181;
    public static final int DAY_HIGH = 7182;
    public static final int DAY_LOW = 7183;
    public static final int DEFAULT = 7184;
    public static final int DELTA = 7185;
    public static final int DESCRIPTION = 7186;
    public static final int DETAIL_EIGHTH_FIELD = 7187;
    public static final int DETAIL_FIFTH_FIELD = 7188;
    public static final int DETAIL_FIRST_FIELD = 7189;
    public static final int DETAIL_FOURTH_FIELD = 7190;
    public static final int DETAIL_NINTH_FIELD = 7191;
    public static final int DETAIL_SECOND_FIELD = 7192;
    public static final int DETAIL_SEVENTH_FIELD = 7193;
    public static final int DETAIL_SIXTH_FIELD = 7194;
    public static final int DETAIL_THIRD_FIELD = 7195;
    public static final int DIVIDEND_AMOUNT = 7196;
    public static final int DIVIDEND_DATE = 7197;
    public static final int DIVIDEND_YIELD = 7198;
    /**
     * E0 (7199) sits between DIVIDEND_YIELD and EPS in the number order, just as it does
     * alphabetically.
     */
    public static final int E0 = 7199;
    public static final int EPS = 7200;
    public static final int EXCHANGE = 7201;
    public static final int EXPIRATION = 7202;
    public static final int EXTENDED_FIELD = 7203;
    public static final int EXTENDED_HOURS = 7204;
    public static final int EXTRA_MARKET_DATA = 7205;
    public static final int EXT_MARKET_DATA_ASK = 7206;
    public static final int EXT_MARKET_DATA_BID = 7207;
    public static final int EXT_MARKET_DATA_LAST = 7208;
    public static final int FIELD_A = 7209;
    public static final int FIELD_B = 7210;
    public static final int FIELD_B0 = 7211;
    public static final int FIELD_F0 = 7212;
    public static final int FIELD_G = 7213;
    public static final int FIELD_H = 7214;
    public static final int FIELD_I = 7215;
    public static final int FIELD_J = 7216;
    public static final int FIELD_J0 = 7217;
    public static final int FIELD_J1 = 7218;
    public static final int FIELD_K0 = 7219;
    public static final int FIELD_K2 = 7220;
    public static final int FIELD_M = 7221;
    public static final int FIELD_N = 7222;
    public static final int FIELD_Q = 7223;
    public static final int FIELD_R = 7224;
    public static final int FIELD_R0 = 7225;
    public static final int FIELD_T = 7226;
    public static final int FIELD_U = 7227;
    public static final int FIELD_V = 7228;
    public static final int FIELD_V0 = 7229;
    public static final int FIELD_V1 = 7230;
    public static final int FIELD_V_UPPER = 7231;
    public static final int FIELD_X = 7232;
    public static final int FIELD_X0 = 7233;
    public static final int FIELD_Y = 7234;
    public static final int FIELD_Y0 = 7235;
    public static final int FIELD_Z1 = 7236;
    public static final int FIELD_Z2 = 7237;
    public static final int FILLED = 7238;
    /**
     * GAMMA is 7239 and HIGH continues at 7240. HALTED, placed between them, is 7336, which fills
     * the gap between YIELD_WORST_BID (7335) and MARGIN_INITIAL (7337). Position in the file
     * therefore does not always follow the numbers.
     */
    public static final int GAMMA = 7239;
    /** Trading in the contract is halted ("1"). */
    public static final int HALTED = 7336;
    /**
     * The numbering picks up again here, one past GAMMA, because HALTED took its value from the
     * end of the range.
     */
    public static final int HIGH = 7240;
    public static final int HIGH_52_WEEKS = 7241;
    public static final int HISTORICAL_CLOSE = 7242;
    public static final int HIST_VOLATILITY = 7243;
    public static final int INSTITUTIONAL_LIQUIDITY = 7244;
    public static final int IN_THE_MONEY = 7245;
    public static final int IV_PERCENTILE = 7246;
    public static final int KEY_FIELD = 7247;
    public static final int LAST_EXCH = 7248;
    public static final int LAST_NBBO = 7249;
    public static final int LAST_NBBO_ATTRIBUTES = 7250;
    public static final int LAST_PRICE = 7251;
    public static final int LAST_PRICE_ATTRIBUTES = 7252;
    public static final int LAST_SIZE = 7253;
    public static final int LAST_TIME = 7254;
    public static final int LEGS = 7255;
    public static final int LEGS_DESCRIPTION = 7256;
    public static final int LEGS_DETAILS = 7257;
    public static final int LIMIT_PRICE = 7258;
    public static final int LIQUIDITY = 7259;
    public static final int LISTING_EXCHANGE = 7260;
    public static final int LOW = 7261;
    public static final int LOW_52_WEEKS = 7262;
    /**
     * LeavesQty (7263), LmtPrice (7264) and LIMIT_PRICE (7258) are all separate tags, whatever
     * their names suggest.
     */
    public static final int LeavesQty = 7263;
    public static final int LmtPrice = 7264;
    public static final int MARKET_CAP = 7265;
    public static final int MARKET_DATA_TYPE = 7266;
    public static final int MARKET_STATUS = 7267;
    public static final int MDT_FLAGS = 7268;
    public static final int NBBO_EXCHANGE = 7269;
    public static final int NET_CHANGE = 7270;
    public static final int NEWS = 7271;
    public static final int OFF_HOURS_LAST = 7272;
    public static final int OPEN = 7273;
    public static final int OPEN_PRICE = 7274;
    public static final int OPTIMAL_ACTION = 7275;
    public static final int ORDER_DESCRIPTION = 7276;
    public static final int ORDER_ID = 7277;
    public static final int ORDER_TYPE = 7278;
    public static final int OUTSIDE_RTH = 7279;
    /**
     * OrderQty, OrderStatus and OrderType (7280 to 7282) are different tags from ORDER_TYPE (7278)
     * and ORDER_ID (7277).
     */
    public static final int OrderQty = 7280;
    public static final int OrderStatus = 7281;
    public static final int OrderType = 7282;
    public static final int PARENT_ID = 7283;
    public static final int PERMISSION_TAGS = 7284;
    public static final int PE_RATIO = 7285;
    public static final int POSITION_DETAILS_FLAG = 7286;
    public static final int POSITION_DETAILS_ID = 7287;
    public static final int POSITION_EXTRA = 7288;
    public static final int PRICE_52_WEEKS_AGO = 7289;
    public static final int PRICE_DIRECTION = 7290;
    public static final int PRICE_HEADER = 7291;
    public static final int PRICE_RULE = 7292;
    public static final int PRIMARY_FIELD = 7293;
    public static final int PRODUCT_TYPE = 7294;
    public static final int QUOTE_CLOSE = 7295;
    public static final int QUOTE_OPEN = 7296;
    public static final int QUOTE_YEAR_HIGH = 7297;
    public static final int QUOTE_YEAR_LOW = 7298;
    public static final int REALIZED_PNL = 7299;
    public static final int REMAINING = 7300;
    public static final int SEARCH_COLUMN_ID = 7301;
    public static final int SECONDARY_FIELD = 7302;
    public static final int SHADOW_LAST_YIELD = 7303;
    public static final int SIDE = 7304;
    public static final int SIZE = 7305;
    public static final int STATUS = 7306;
    public static final int STATUS_HEADER = 7307;
    public static final int STOP_PRICE = 7308;
    public static final int STRIKE = 7309;
    public static final int SUMMARY_FIFTH_FIELD = 7310;
    public static final int SUMMARY_FIRST_FIELD = 7311;
    public static final int SUMMARY_FOURTH_FIELD = 7312;
    public static final int SUMMARY_SECOND_FIELD = 7313;
    public static final int SUMMARY_THIRD_FIELD = 7314;
    public static final int THETA = 7315;
    public static final int TIME_AND_SALES = 7316;
    public static final int TIME_IN_FORCE = 7317;
    public static final int TIME_UPDATE = 7318;
    public static final int TIME_VALUE_PCT = 7319;
    public static final int TODAYS_VOLUME = 7320;
    public static final int TRADE_DETAILS = 7321;
    public static final int TRADE_LAUNCHPAD_FLAG = 7322;
    public static final int TRADING_PERMISSIONS = 7323;
    public static final int TRADING_RESTRICTION = 7324;
    public static final int UNDERLYING = 7325;
    public static final int UNDERLYING_FIELD = 7326;
    public static final int VEGA = 7327;
    public static final int VOLUME = 7328;
    public static final int WATCHLIST_NOTE = 7329;
    public static final int YIELD_ASK = 7330;
    public static final int YIELD_BID = 7331;
    public static final int YIELD_LAST = 7332;
    public static final int YIELD_TO_WORST_LAST = 7333;
    public static final int YIELD_WORST_ASK = 7334;
    /**
     * The alphabetical run ends at 7335. The entries that follow take the numbers after HALTED's
     * 7336.
     */
    public static final int YIELD_WORST_BID = 7335;
    /**
     * The six margin tags take 7337 to 7342 in a row, and MARK_PRICE then ends the class at 7343.
     */
    public static final int MARGIN_INITIAL = 7337;
    public static final int MARGIN_INITIAL_LONG = 7338;
    public static final int MARGIN_INITIAL_SHORT = 7339;
    public static final int MARGIN_MAINTENANCE = 7340;
    public static final int MARGIN_MAINTENANCE_LONG = 7341;
    public static final int MARGIN_MAINTENANCE_SHORT = 7342;
    /** The server's mark price of the contract. */
    public static final int MARK_PRICE = 7343;

    /**
     * The private constructor means the class is never instantiated; everything in it is static.
     */
    private RequestConstants() {
    }

    /**
     * True when the two field sets ask for different fields (order does not count).
     */
    public static boolean differ(BondFlagsList a, BondFlagsList b) {
        // If both are null the result is false. If exactly one is null the result is true, so a
        // missing set counts as different from any real set, even an empty one.
        if (a == null || b == null) {
            return a != b;
        }
        // tags() returns a copy, so HashSet compares the two sets ignoring order. Example: (ASK,
        // BID) against (BID, ASK) gives {7001, 7003} on both sides, isAll is false on both, so the
        // result is false. The tags are compared even when both sets are ALL, so ALL against a
        // list that became all through addAll but also holds tags gives true.
        return a.isAll() != b.isAll() || !new HashSet<>(a.tags()).equals(new HashSet<>(b.tags()));
    }

    /**
     * True when the current value differs from the last one.
     */
    public static boolean hasChanged(Object last, Object current) {
        // Objects.equals makes null against null false and null against a value true. Equality is
        // the type's own: the String "1.0" against "1.00" is true, and Integer 1 against Long 1 is
        // also true because their classes differ.
        return !Objects.equals(last, current);
    }
}
