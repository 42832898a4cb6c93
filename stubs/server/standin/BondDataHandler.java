package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN part (see StandInServer): the terms of the bonds the test gives (coupon in percent,
 * maturity date yyyyMMdd, rating) go out with the market data part's replies as the bond's
 * description lines: 7006 "Coupon 4.250% Maturity 11/15/2034", 7007 "Rating AA+".
 */
public final class BondDataHandler {
    public static final int PRIMARY = 7006;
    public static final int SECONDARY = 7007;

    private final Map<String, String[]> m_bonds = new ConcurrentHashMap<>();

    private BondDataHandler() {
    }

    /** Adds the bond fields to the market data part, which the test has registered. */
    public static BondDataHandler register(MarketDataHandler marketData) {
        BondDataHandler h = new BondDataHandler();
        marketData.addFieldSource(h::bondFields);
        return h;
    }

    public void setBond(String conid, String coupon, String maturity, String rating) {
        m_bonds.put(conid, new String[] {coupon, maturity, rating});
    }

    Map<Integer, String> bondFields(String conid) {
        String[] b = m_bonds.get(conid);
        if (b == null) {
            return null;
        }
        LocalDate maturity = LocalDate.parse(b[1], DateTimeFormatter.BASIC_ISO_DATE);
        Map<Integer, String> f = new LinkedHashMap<>();
        f.put(PRIMARY, "Coupon " + new BigDecimal(b[0]).setScale(3, RoundingMode.HALF_UP).toPlainString() + "% Maturity "
            + maturity.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        f.put(SECONDARY, "Rating " + b[2]);
        return f;
    }
}
