package feature.fyi.lib.model;

/**
 * Told of an FYI attachment that FyiManager.downloadAttachment fetches.
 */
public interface AttachmentCallback {
    void onError(String error);

    void onProgress(int bytesLoaded);

    void onSuccess(AttachmentData result);
}
