package orders;

/**
 * The order entry's rules callback.
 */
public interface OrderRulesCallback extends OrderRulesListener {
}
