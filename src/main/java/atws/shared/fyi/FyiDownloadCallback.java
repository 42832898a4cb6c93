/*
 * Receives the outcome of an attachment download started by FyiDownloadRequest. On success the
 * result moves to the UI thread through the request's listener: the attachment is saved, its path
 * is stored on the message and, if the owner fragment still exists, the loading state is removed
 * and the file is opened or an error is shown. On error the loading state is removed and the
 * message is logged.
 */
package atws.shared.fyi;

import feature.fyi.lib.model.AttachmentCallback;
import feature.fyi.lib.model.AttachmentData;

import fyi.FyiManager;
import fyimodel.FyiMessage;

import utils.Logger2;

import l8.StringUtils;

public class FyiDownloadCallback implements AttachmentCallback {
    public final FyiDownloadRequest m_request;
    public final FyiMessage m_msg;

    public FyiDownloadCallback(FyiDownloadRequest request, FyiMessage msg) {
        this.m_request = request;
        this.m_msg = msg;
    }

    public static void dispatchResult(FyiDownloadCallback callback, AttachmentData result) {
        callback.handleResult(result);
    }

    @Override
    public void onError(String error) {
        FyiDownloadRequest.getListener(this.m_request).removeState(this.m_request);
        Logger2.warning(error);
    }

    @Override
    public void onProgress(int bytesLoaded) {
    }

    @Override
    public void onSuccess(final AttachmentData result) {
        FyiDownloadRequest.getListener(this.m_request).runOnUi(new Runnable() {
            @Override
            public void run() {
                FyiDownloadCallback.dispatchResult(FyiDownloadCallback.this, result);
            }
        });
    }

    /**
     * The path is stored on the message even when no owner fragment is left; an empty path shows
     * the download error toast instead of opening anything, and a null adapter opens nothing.
     */
    public final void handleResult(AttachmentData result) {
        String path = FyiManager.saveAttachment(result, this.m_msg.attachmentId());
        this.m_msg.setAttachmentPath(path);
        if (FyiDownloadRequest.getListener(this.m_request).ownerFragment() != null) {
            FyiDownloadRequest.getListener(this.m_request).removeState(this.m_request);
            if (StringUtils.isEmpty(path)) {
                FyiDownloadRequest.runShowError(this.m_request);
            } else {
                BaseFyiTableModelAdapter adapter = (BaseFyiTableModelAdapter) FyiDownloadRequest.getListener(this.m_request).tableHolder().adapter();
                if (adapter != null) {
                    FyiDownloadRequest.getListener(this.m_request).openAttachment(adapter, path, FyiDownloadRequest.getOrigin(this.m_request), FyiDownloadRequest.getKey(this.m_request));
                }
            }
        }
    }
}
