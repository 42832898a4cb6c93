package mktdata;

/**
 * The tags of the market data and record fields that a subscription can ask for (a BondFlagsList
 * holds a set of them), and of the record attributes sent with account changes. Each tag is unique;
 * a market data reply carries a field's value under its tag.
 */
public final class RequestConstants {
    public static final int ASK = 7001;
    public static final int AVG_PRICE = 7002;
    public static final int BID = 7003;
    public static final int BOND_EXTENDED = 7004;
    public static final int BOND_EXTRA = 7005;
    public static final int BOND_PRIMARY = 7006;
    public static final int BOND_SECONDARY = 7007;
    public static final int CLOSE = 7008;
    public static final int CLOSE_YIELD = 7009;
    public static final int COMPANY_NAME_TAG = 7010;
    public static final int CONTRACT_DESCRIPTION = 7011;
    public static final int DEVICE_TAG = 7012;
    public static final int DIRECTED_EXCHANGE = 7013;
    public static final int EXCHANGE_TAG = 7014;
    public static final int FLAGGED_TAG = 7015;
    public static final int IMPLIED_VOLATILITY = 7016;
    public static final int LANGUAGE_TAG = 7017;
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
    public static final int UNREALIZED_PNL = 7034;

    // Further fields of the order entry's subscription.
    public static final int A = 7101;
    public static final int B = 7102;
    public static final int F1 = 7103;
    public static final int K0 = 7104;
    public static final int P1 = 7105;
    public static final int Q1 = 7106;
    public static final int U0 = 7107;
    public static final int X = 7108;
    public static final int X1 = 7109;
    public static final int Z = 7110;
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
    public static final int z2 = 7136;

    private RequestConstants() {
    }
}
