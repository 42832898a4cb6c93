package links;

import java.util.Map;

/**
 * Receives the links of a request: a map from link type key to the List of
 * AccountManagementLink of that type.
 */
public interface CostReportListener {
    void onLinks(Map linksMap);

    void onError(String error);
}
