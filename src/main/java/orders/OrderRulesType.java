package orders;

/**
 * Why order rules are requested: the first request (plain or with a limit price), a resume, a
 * change of order type, or a change of the price cap (optionally saved). Price cap changes are
 * secondary requests, made next to the initial rules; none of these is an attached order.
 */
public enum OrderRulesType {
    INITIAL,
    INITIAL_LIMIT,
    ON_RESUME,
    ORDER_TYPE_CHANGE,
    PRICE_CAP_CHANGE,
    PRICE_CAP_CHANGE_AND_SAVE;

    public static boolean initial(OrderRulesType type) {
        return type == INITIAL || type == INITIAL_LIMIT;
    }

    public static boolean priceCapChange(OrderRulesType type) {
        return type == PRICE_CAP_CHANGE || type == PRICE_CAP_CHANGE_AND_SAVE;
    }

    public static boolean secondary(OrderRulesType type) {
        return priceCapChange(type);
    }

    /**
     * Rules for an attached order (e.g. a profit taker); no type here is one.
     */
    public static boolean attached(OrderRulesType type) {
        return false;
    }
}
