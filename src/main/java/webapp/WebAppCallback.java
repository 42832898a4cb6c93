package webapp;

import org.json.JSONObject;

/**
 * Receives what a web app's native header says (message "native_header"): its title ("title",
 * with "cacheName" and "cssName"), its address ("url"), a page to open ("navigate" with "name"),
 * and the header's data ("name", "data", and "reference", the left icon).
 */
public abstract class WebAppCallback {

    public void parseHeader(JSONObject header) {
        if (header == null) {
            return;
        }
        String cacheName = header.optString("cacheName", null);
        if (header.has("title")) {
            onTitleChanged(header.optString("title"), cacheName, header.optString("cssName", null));
        }
        if (header.has("url")) {
            onUrlChanged(header.optString("url"));
        }
        if (header.has("navigate")) {
            onNavigate(header.optString("navigate"), cacheName, header.optString("name", null));
        }
        if (header.has("name") || header.has("reference")) {
            onHeaderData(header.optString("name", null), header.optString("data", null), header.optString("reference", null));
        }
    }

    public void onTitleChanged(String title, String cacheName, String cssName) {
    }

    public void onUrlChanged(String newUrl) {
    }

    public void onNavigate(String url, String cacheName, String name) {
    }

    public void onHeaderData(String name, String data, String reference) {
    }

    /** The news pages' header events: a back target, a selection, and their resets. */
    public void onBackTarget(String url, String urlId, String iconType) {
    }

    public void onBackCancelled() {
    }

    public void onBackReset() {
    }

    public void onSelect(String url, String title, String subscriptKeys) {
    }

    public void onSelectionReset() {
    }

    public void onClearSelection() {
    }

    public void onReset() {
    }
}
