/*
 * Waits for the DownloadManager completion broadcast of one download id and then opens the result.
 * onReceive ignores other actions and ids, unregisters itself from the application once its id
 * arrives, and reads the download's row from DownloadManager. A successful row is resolved to a
 * file in the public Downloads directory, exposed through a FileProvider content URI and handed to
 * onDownloadSuccess, which reports to the callback before opening the file. Any other outcome,
 * including an exception, goes to onDownloadFailed, which reports the detail and shows a toast.
 */
package atws.shared.web;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import atws.shared.dialogs.NavigationHolder;

import atws.shared.util.BaseUIUtil;

import res.StringIds;

import common.LogSink;
import l8.StringUtils;

import utils.ResponseCallback;
import utils.TaggedLogger;

import resources.StringResources;

import java.io.File;

/**
 * Receives Download Manager completion broadcasts.
 * Is called every time any file is downloaded, just returns if it is not the awaited download.
 */
public class OpenDownloadedContentBcastReceiver extends BroadcastReceiver
{
    /**
     * Id of the awaited download; broadcasts carrying any other id are ignored.
     */
    public final long downloadId;
    /**
     * May be null, in which case results are only logged and shown to the user.
     */
    public final ResponseCallback downloadCallback;
    public final LogSink logger;

    public OpenDownloadedContentBcastReceiver(long downloadId, ResponseCallback downloadCallback, LogSink _logger)
    {
        this.downloadId = downloadId;
        this.downloadCallback = downloadCallback;
        // Log lines carry the tag plus this instance's hash code, so output from several receivers
        // alive at once can be told apart.
        this.logger = new TaggedLogger(_logger, getTag() + "@" + this.hashCode());
        logger.log(".constructor. DownloadId: " + downloadId + " downloadCallBack: " + downloadCallback, true);
    }

    public String getTag()
    {
        return "OpenDownloadedContentBcastReceiver";
    }

    /**
     * The callback gets the detailed text, while the user sees only the toast text; a null or
     * empty toast shows nothing.
     */
    public void onDownloadFailed(Context context, String toast, String detailed)
    {
        logger.err(".downloadFailed. " + detailed);

        if (downloadCallback != null) {
            downloadCallback.fail(detailed);
        }

        final String toastFinal = toast;
        if (StringUtils.isNotEmpty(toast)) {
            // Posted to the UI thread, where a Toast is made and shown.
            BaseUIUtil.runOnUiThread(() -> showToast(context, toastFinal));
        }
    }

    /**
     * Reports success to the callback and opens the downloaded file.
     */
    public void onDownloadSuccess(Context context, Uri uri, String mimeType)
    {
        logger.log(".onSuccess URI:" + uri + " mimeType: " + mimeType, true);

        // Success is reported before the file is opened, so a failure while opening does not reach
        // the callback.
        if (downloadCallback != null) {
            downloadCallback.done("OK");
        }

        openDownloadedFile(context, uri, mimeType);
    }

    public static void showToast(Context context, String toast)
    {
        Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
    }

    public void openDownloadedFile(Context context, Uri uri, String mimeType)
    {
        // The URI is a content URI, so the viewer is granted read access to it through the intent
        // flag.
        BaseUIUtil.openFile(context, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION, mimeType, logger);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Check if this is our own download intent, we can receive other downloads.
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return; // this download_complete is not ours.
        }
        // A missing extra reads as 0 and then fails the id comparison below.
        long receivedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

        logger.log(".onReceive downloadId: " + receivedDownloadId, true);

        // The receiver stays registered through other downloads' broadcasts and unregisters only
        // for its own, so it handles at most one matching broadcast.
        if (receivedDownloadId != downloadId) {
            return; // Oh. It's not ours.
        }

        // Unregister from receiving broadcasts
        NavigationHolder.getAppServices().getApplication(
        ).unregisterReceiver(this);

        // Read download data
        final DownloadManager.Query query = new DownloadManager.Query();
        // The query is filtered to this single id, so moveToFirst finds either that row or none.
        query.setFilterById(receivedDownloadId);
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // try-with-resources closes the cursor on every path; a null cursor or a missing column
        // throws into the catch below and is reported as a failure.
        try (Cursor cursor = manager.query(query)) {
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    String contentType = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE));
                    String uriString = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));

                    // Only the file name is taken from the local URI; the file is then rebuilt
                    // under the public Downloads directory, so the download must have been stored
                    // directly there.
                    String downloadedFileName = Uri.parse(uriString).getLastPathSegment();

                    logger.log(".onReceive Local URI: " + uriString);
                    logger.log(".onReceive File name : " + downloadedFileName);

                    String mimeType = BaseUIUtil.getMimeType(downloadedFileName);
                    // FileProvider.getUriForFile below needs this path to lie under a location
                    // configured for the "atws.fileprovider" authority; otherwise it throws and
                    // the catch reports a failure.
                    File downloadedFile = new File(
                            Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS), downloadedFileName);

                    logger.log(".onReceive Downloaded file path: " + downloadedFile.getAbsolutePath() + " size: " + downloadedFile.length(), true);
                    // The file is shared through the content provider
                    Uri quateredUri = FileProvider.getUriForFile(
                            context,
                            "atws.fileprovider",
                            downloadedFile);

                    // When the file name yields a non-empty MIME type, it replaces the media type
                    // that DownloadManager recorded.
                    if (StringUtils.isNotEmpty(mimeType)) {
                        contentType = mimeType;
                    }
                    onDownloadSuccess(context, quateredUri, contentType);

                } else if (DownloadManager.STATUS_FAILED == status) {
                    // The DownloadManager reason code is kept only in the detailed text that goes
                    // to the callback and the log.
                    long errorCode = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
                    onDownloadFailed(context, StringResources.getString(StringIds.DOWNLOAD_FAILED), "Reason code: " + errorCode);
                } else {
                    // Statuses other than successful or failed, such as pending or paused, are
                    // also reported as failures, because the receiver has already unregistered and
                    // will not see a later broadcast.
                    onDownloadFailed(context, StringResources.getString(StringIds.DOWNLOAD_FAILED), "Download status is: " + status);
                }
            } else {
                onDownloadFailed(context, StringResources.getString(StringIds.DOWNLOAD_FAILED),
                        "Download with requested id: " + receivedDownloadId +
                                " was not found. See code explanation in android.app.DownloadManager class");
            }
        } catch (Exception e) {
            // Any exception from the query, the cursor, the file lookup or the success path ends
            // as a failure with the generic toast, so the callback is still answered.
            logger.err("Exception occurred", e);
            onDownloadFailed(context, StringResources.getString(StringIds.DOWNLOAD_FAILED),
                    "Unpredicable fail. Exception occurred: " + e.getMessage());
        }
    }
}
