/*
 * Receives the extended HTML requested by FyiHtmlRequest. On success the result moves to the UI
 * thread and the HTML is stored on the message. If the owner fragment still exists, the loading
 * state is removed and the HTML is passed to an activity dialog, or an error toast is shown when
 * it is empty. On error the loading state is removed and the message is logged.
 */
package atws.shared.fyi;

import android.app.Activity;
import android.os.Bundle;

import feature.fyi.lib.model.ExtendedHtml;

import fyicallback.HtmlCallback;

import fyimodel.FyiMessage;

import utils.Logger2;

import l8.StringUtils;

public class FyiHtmlCallback implements HtmlCallback {
    public final FyiHtmlRequest m_request;
    public final FyiMessage m_msg;

    public FyiHtmlCallback(FyiHtmlRequest request, FyiMessage msg) {
        this.m_request = request;
        this.m_msg = msg;
    }

    public static void dispatchResult(FyiHtmlCallback callback, ExtendedHtml result) {
        callback.handleResult(result);
    }

    @Override
    public void onError(String message) {
        FyiHtmlRequest.getListener(this.m_request).removeState(this.m_request);
        Logger2.warning(message);
    }

    @Override
    public void onSuccess(final ExtendedHtml result) {
        FyiHtmlRequest.getListener(this.m_request).runOnUi(new Runnable() {
            @Override
            public void run() {
                FyiHtmlCallback.dispatchResult(FyiHtmlCallback.this, result);
            }
        });
    }

    @Override
    public void onProgress(int bytesLoaded) {
    }

    public final void handleResult(ExtendedHtml result) {
        String xhtml = result.html();
        this.m_msg.setExtendedHtml(xhtml);
        if (FyiHtmlRequest.getListener(this.m_request).ownerFragment() != null) {
            FyiHtmlRequest.getListener(this.m_request).removeState(this.m_request);
            if (StringUtils.isEmpty(xhtml)) {
                FyiHtmlRequest.runShowError(this.m_request);
            } else {
                Activity activity = FyiHtmlRequest.getListener(this.m_request).activity();
                if (activity != null) {
                    Bundle data = new Bundle();
                    // The dialog created for id 99 must read the HTML under this same
                    // "extended_html" key; no dialog opens when the listener has no activity.
                    data.putString("extended_html", xhtml);
                    activity.showDialog(99, data);
                }
            }
        }
    }
}
