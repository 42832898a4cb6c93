package atws.shared.web;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import common.LogSink;

import java.util.ArrayList;
import java.util.List;

import utils.ResponseCallback;

/**
 * Downloads a file (e.g. a PDF the web view offers) with the system download manager, when the
 * host allows it; the receiver that createReceiver makes hears the end of the download.
 */
public abstract class DownloadManager2 implements DownloadListener {

    /** The screen the download belongs to. */
    public interface DownloadManagerHost {
        Activity getActivity();

        boolean isDownloadAllowed();

        void onDownloadStarted();
    }

    private final DownloadManagerHost m_host;
    private final LogSink m_logger;
    private final ResponseCallback m_callback;
    /** Downloads refused while the host did not allow them, kept to start once it does. */
    private final List<String[]> m_pending = new ArrayList<>();
    private volatile String m_lastUrl;

    public DownloadManager2(DownloadManagerHost host, LogSink logger, ResponseCallback callback) {
        m_host = host;
        m_logger = logger;
        m_callback = callback;
    }

    public abstract String getLogTag();

    /** The receiver of the download's completion, for the download with the id. */
    public abstract BroadcastReceiver createReceiver(long downloadId);

    /**
     * The address of the last download started (the one a failure report is about); the service
     * explains a failure when it is asked again for JSON.
     */
    public String getErrorReportUrl() {
        return m_lastUrl;
    }

    /**
     * The text shown in place of the page while it is downloaded to the device; null when nothing
     * is downloaded.
     */
    public String localMessage() {
        String url = m_lastUrl;
        return url != null ? "Downloading " + url.substring(url.lastIndexOf('/') + 1) : null;
    }

    /**
     * Starts the downloads that were refused while the host did not allow them (e.g. until the
     * storage permission was granted).
     */
    public void resumePendingDownloads() {
        List<String[]> pending;
        synchronized (m_pending) {
            pending = new ArrayList<>(m_pending);
            m_pending.clear();
        }
        for (String[] d : pending) {
            onDownloadStart(d[0], d[1], d[2], d[3], Long.parseLong(d[4]));
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Activity activity = m_host.getActivity();
        if (activity == null || !m_host.isDownloadAllowed()) {
            m_logger.log(getLogTag() + ": download not allowed: " + url);
            if (activity != null && url != null) {
                synchronized (m_pending) {
                    m_pending.add(new String[]{url, userAgent, contentDisposition, mimeType, Long.toString(contentLength)});
                }
            }
            m_callback.onFail("download not allowed");
            return;
        }
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (dm == null || url == null) {
            m_callback.onFail("no download manager");
            return;
        }
        m_lastUrl = url;
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        if (userAgent != null) {
            request.addRequestHeader("User-Agent", userAgent);
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);
        long id = dm.enqueue(request);
        activity.getApplicationContext().registerReceiver(createReceiver(id),
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        m_logger.log(getLogTag() + ": download " + id + " started: " + fileName);
        m_host.onDownloadStarted();
    }
}
