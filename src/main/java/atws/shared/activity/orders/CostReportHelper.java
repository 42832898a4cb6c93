/*
 * Fetches an order's cost report in two steps: CostReportService first answers with the request
 * parameters and the report address, then a worker thread posts the JSON there and streams the PDF
 * reply into the callback's file. Network and disk work stay off the main thread, while every
 * result, success or failure, is posted back to the main looper so the callback can touch the
 * screen. The helper keeps no state between requests.
 */
package atws.shared.activity.orders;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import utils.Logger2;

/**
 * Gets the PDF of an order's EU cost report: the report JSON goes (POST) to the cost report
 * address of the links cache, and the PDF that comes back is written to the callback's file.
 */
public class CostReportHelper {

    /**
     * Used for both the connect and the read timeout, so a silent server ends in onError after 30
     * seconds at either stage.
     */
    private static final int TIMEOUT_MS = 30000;

    private CostReportHelper() {
    }

    public static void requestPdf(final JSONObject report, final CostReportFileCallback callback) {
        CostReportService.fetchCostReport(report, new ICostReportCallback() {
            @Override
            public void onReady(JSONObject params, String query, String costUrl) {
                // When the service gives no parameters of its own, the original report is posted
                // instead. The download gets its own named thread because Android forbids network
                // calls on the main thread.
                Thread thread = new Thread(() -> download(params != null ? params : report, costUrl, callback), "CostReportPdf");
                thread.start();
            }

            @Override
            public void onError(String errorMessage) {
                // Service errors are also posted to the main thread, so the callback hears about
                // failures from the service and from the download on the same thread.
                onMain(() -> callback.onError(errorMessage));
            }
        });
    }

    /**
     * Runs on the worker thread. Any IOException or runtime failure ends in callback.onError with
     * the exception's message, including a malformed URL, an HTTP error or an unwritable file.
     */
    static void download(JSONObject report, String costUrl, CostReportFileCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(costUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/pdf");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Integer division keeps only the status class. For example, 200 and 204 give 2 and
            // pass, 302 gives 3 and 404 gives 4, and both of those fail with the server's error
            // body appended when there is one.
            if (code / 100 != 2) {
                String reply = read(connection.getErrorStream());
                throw new IOException("HTTP " + code + (reply.isEmpty() ? "" : ": " + reply));
            }
            // The target folder is created on demand. If mkdirs fails, the request fails before
            // the response body is read.
            File file = callback.targetFile();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // The callback hears of the file only after try-with-resources has closed both
            // streams, so the viewer never gets a half-written PDF.
            onMain(() -> callback.onFileReady(file));
        } catch (IOException | RuntimeException e) {
            Logger2.error("cost report pdf failed: " + e.getMessage(), e);
            onMain(() -> callback.onError(e.getMessage()));
        } finally {
            // The connection is released in every outcome, including the error branch.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A missing error stream gives an empty string, so the message then ends at the status code.
     * The stream is closed once it has been read.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
