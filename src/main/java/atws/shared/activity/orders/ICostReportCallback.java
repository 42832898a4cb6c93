package atws.shared.activity.orders;

import org.json.JSONObject;

/**
 * Receives a cost report of an order: the request parameters, query and the report's address
 * when it is ready, or an error.
 */
public interface ICostReportCallback {

    /**
     * Whether the report is fetched (GET) or saved on the server (SAVE).
     */
    enum CostReportType {
        GET,
        SAVE
    }

    void onReady(JSONObject params, String query, String costUrl);

    void onError(String errorMessage);
}
