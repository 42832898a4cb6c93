package oca;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The secondary orders of the OCA group being built: orders added to the group after the first.
 */
public final class OcaSecondaryOrder {
    private static final OcaSecondaryOrder INSTANCE = new OcaSecondaryOrder();

    private final List<Object> m_orders = new CopyOnWriteArrayList<>();

    private OcaSecondaryOrder() {
    }

    public static OcaSecondaryOrder instance() {
        return INSTANCE;
    }

    public List<Object> orders() {
        return m_orders;
    }
}
