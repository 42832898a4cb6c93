package orders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reply to an order cancel: a message and the ids of the orders that could not be cancelled.
 */
public class CancelOrderResult {
    private final String m_message;
    private final List<String> m_failureList;

    public CancelOrderResult(String message, List<String> failureList) {
        m_message = message;
        m_failureList = failureList == null ? new ArrayList<>() : new ArrayList<>(failureList);
    }

    public String message() {
        return m_message;
    }

    public List<String> failureList() {
        return Collections.unmodifiableList(m_failureList);
    }
}
