package orders;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The order types known to the program: each OrderType registers itself, by name, when it is built.
 */
public final class OrderTypeRegistry {

    private static final Map<String, OrderType> TYPES = new ConcurrentHashMap<>();

    private OrderTypeRegistry() {
    }

    /**
     * Called from OrderType's constructor: the type's name and id are set, its subclass fields not
     * yet. A later type of the same name replaces the earlier one.
     */
    public static void register(OrderType type) {
        TYPES.put(type.name, type);
    }
}
