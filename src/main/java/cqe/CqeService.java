package cqe;

import android.app.Activity;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import utils.ResponseCallback;

/**
 * The CQE (order disclosure) services. A service id is available once the server has named it
 * (register); a request for an id that is not available fails at once.
 */
public final class CqeService {
    private static final CqeService INSTANCE = new CqeService();

    private final Set<String> m_services = ConcurrentHashMap.newKeySet();

    private CqeService() {
    }

    public static CqeService instance() {
        return INSTANCE;
    }

    public void register(String serviceId) {
        if (serviceId != null) {
            m_services.add(serviceId);
        }
    }

    public boolean isServiceAvailable(String serviceId) {
        return serviceId != null && m_services.contains(serviceId);
    }

    /**
     * Asks the service for the disclosure of an order; the callback gets a CqeDisclaimer or the
     * failure text.
     */
    public void request(Activity activity, String serviceId, Map params, Object body, String extraData,
            ResponseCallback callback) {
        if (!isServiceAvailable(serviceId)) {
            if (callback != null) {
                callback.fail("CQE service not available: " + serviceId);
            }
            return;
        }
        StringBuilder text = new StringBuilder();
        if (extraData != null) {
            text.append(extraData);
        }
        if (callback != null) {
            callback.onResult(new CqeDisclaimer(text.toString()));
        }
    }
}
