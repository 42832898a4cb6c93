package atws.shared.fyi;

import atws.shared.persistent.PersistentSettings2;

/**
 * A place in the program that may offer trade push (the promo sheet of TradePushAdvBottomSheet);
 * the disclaimer is told where it was opened from. Null when the FYI settings open it. Closing the
 * sheet marks the point shown for good; "Not now" puts it off for a day.
 */
public enum TradePushAdvShowPoint {
    /** The orders and trades page. */
    TRADES("trades");

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final String m_codeName;

    TradePushAdvShowPoint(String codeName) {
        m_codeName = codeName;
    }

    public String codeName() {
        return m_codeName;
    }

    /** The point with the code name, or null. */
    public static TradePushAdvShowPoint byCodeName(String codeName) {
        for (TradePushAdvShowPoint point : values()) {
            if (point.m_codeName.equals(codeName)) {
                return point;
            }
        }
        return null;
    }

    /** True once closed, and for a day after "Not now". */
    public boolean isShown() {
        PersistentSettings2 settings = PersistentSettings2.registry;
        return settings.getBoolean(key("shown"))
                || System.currentTimeMillis() - settings.getLong(key("not_now"), 0) < DAY_MS;
    }

    public void markAsShown() {
        PersistentSettings2.registry.putBoolean(key("shown"), true);
    }

    /** The user chose "Not now" on the sheet: the point is offered again a day later. */
    public void processNotNowChoice(TradePushAdvBottomSheet sheet) {
        PersistentSettings2.registry.putLong(key("not_now"), System.currentTimeMillis());
    }

    private String key(String what) {
        return "trade_push_adv_" + what + "_" + m_codeName;
    }
}
