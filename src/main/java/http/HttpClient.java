/*
 * Sends HTTP tasks on one daemon worker thread, so they run strictly one after another in the
 * order given; execute only queues the task and returns. run opens the connection with 30-second
 * connect and read timeouts, then applies the task's method and headers. It writes a non-null body
 * as UTF-8 and reads a 2xx reply fully into memory before calling onResponse. A non-2xx status or
 * any exception goes to onError, prefixed with the task name, and the connection is disconnected
 * in every case.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import utils.ResponseCallback;

/**
 * Runs HTTP tasks one at a time on a worker thread. A 2xx reply hands its body bytes to
 * callback.onResponse; anything else (status, I/O error) goes to callback.onError.
 */
public final class HttpClient {
    public static final int TIMEOUT_MS = 30000;

    private static final HttpClient INSTANCE = new HttpClient();

    /**
     * With one thread, a slow task holds up every queued one. RestRequestTask.headers(), called
     * here, can block for up to TIMEOUT_MS. The daemon flag keeps this thread from holding the JVM
     * open.
     */
    private final ExecutorService m_executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "HttpClient");
        t.setDaemon(true);
        return t;
    });

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void execute(final HttpTask task, final ResponseCallback callback) {
        m_executor.execute(() -> run(task, callback));
    }

    private static void run(HttpTask task, ResponseCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.url()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(task.method());
            for (Map.Entry<String, String> h : task.headers().entrySet()) {
                connection.setRequestProperty(h.getKey(), h.getValue());
            }
            if (task.body() != null) {
                connection.setDoOutput(true);
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(task.body().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 204/100 is 2 and passes, while 301/100 is
            // 3 and goes to onError without reading the body.
            if (status / 100 != 2) {
                callback.onError(task.taskName() + ": HTTP " + status + " " + connection.getResponseMessage());
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            callback.onResponse(out.toByteArray());
        } catch (Exception e) {
            // This also catches exceptions thrown by callback.onResponse, so a handler that fails
            // can get onError after onResponse.
            callback.onError(task.taskName() + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
