package orders;

/**
 * Why order rules are requested: the first request (plain or with a limit price), a resume, a
 * change of order type, a change of the price cap (optionally saved), or the rules of an order's
 * attached profit taker and stop loss (a bracket). Price cap changes and bracket rules are secondary
 * requests, made next to the initial rules; the bracket's are an attached order's.
 */
public enum OrderRulesType {
    INITIAL,
    INITIAL_LIMIT,
    ON_RESUME,
    ORDER_TYPE_CHANGE,
    PRICE_CAP_CHANGE,
    PRICE_CAP_CHANGE_AND_SAVE,
    ATTACH_BRACKET;

    public static boolean initial(OrderRulesType type) {
        return type == INITIAL || type == INITIAL_LIMIT;
    }

    public static boolean priceCapChange(OrderRulesType type) {
        return type == PRICE_CAP_CHANGE || type == PRICE_CAP_CHANGE_AND_SAVE;
    }

    public static boolean secondary(OrderRulesType type) {
        return priceCapChange(type) || type == ATTACH_BRACKET;
    }

    /**
     * Rules for an attached order (a profit taker or stop loss).
     */
    public static boolean attached(OrderRulesType type) {
        return type == ATTACH_BRACKET;
    }
}
