package fyicallback;

import feature.fyi.lib.model.ExtendedHtml;

/**
 * Told of the extended HTML text of an FYI message that FyiManager.requestExtendedHtml fetches.
 */
public interface HtmlCallback {
    void onError(String message);

    void onSuccess(ExtendedHtml result);

    void onProgress(int bytesLoaded);
}
