package atws.shared.log;

import android.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import atws.shared.app.BackgroundExecutor;
import atws.shared.persistent.SharedPersistentStorage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Uploads the app's log files (files/logs) to the log upload address, after the user confirms;
 * the status dialog tells how the last upload went.
 */
public final class Uploader {

    public enum Status {
        NONE, IN_PROGRESS, DONE, FAILED
    }

    /**
     * Why logs are uploaded: the user reports a problem, a crash log is sent, or the user sends
     * feedback.
     */
    public enum LogType {
        USER, CRASH, FEEDBACK
    }

    private static volatile Status s_status = Status.NONE;
    private static volatile String s_message = "";

    private Uploader() {
    }

    public static Status status() {
        return s_status;
    }

    /** Asks whether to upload the logs; yes starts the upload. */
    public static Dialog createUploadDialog(Activity activity) {
        Context app = activity.getApplicationContext();
        return new AlertDialog.Builder(activity)
                .setMessage("Upload the application logs for support?")
                .setPositiveButton(R.string.ok, (d, w) -> upload(app))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /** Tells the state of the last upload. */
    public static Dialog createUploadStatusDialog(Activity activity) {
        String text;
        switch (s_status) {
            case IN_PROGRESS:
                text = "Uploading logs...";
                break;
            case DONE:
                text = "Logs uploaded.";
                break;
            case FAILED:
                text = "Log upload failed: " + s_message;
                break;
            default:
                text = "No logs were uploaded.";
                break;
        }
        return new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(R.string.ok, null).create();
    }

    /** Posts the log files, one after another, to the log upload address. */
    public static void upload(Context context) {
        upload(context, false, null, LogType.USER);
    }

    /**
     * Posts the log files like upload(Context), each with the upload's kind, whether it was
     * started automatically and the description (request headers X-Log-Type, X-Log-Automatic,
     * X-Log-Description).
     */
    public static void upload(Context context, boolean automatic, String description, LogType type) {
        s_status = Status.IN_PROGRESS;
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                File dir = new File(context.getFilesDir(), "logs");
                File[] files = dir.listFiles();
                String url = SharedPersistentStorage.getLogUploadUrl();
                if (files != null) {
                    for (File f : files) {
                        post(url, f, automatic, description, type);
                    }
                }
                s_status = Status.DONE;
            } catch (Exception e) {
                s_message = String.valueOf(e.getMessage());
                s_status = Status.FAILED;
            }
        });
    }

    private static void post(String url, File file, boolean automatic, String description, LogType type) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/plain");
        conn.setRequestProperty("X-File-Name", file.getName());
        conn.setRequestProperty("X-Log-Type", String.valueOf(type));
        conn.setRequestProperty("X-Log-Automatic", String.valueOf(automatic));
        if (description != null) {
            conn.setRequestProperty("X-Log-Description", description.replace('\n', ' '));
        }
        int code;
        try {
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            code = conn.getResponseCode();
        } finally {
            conn.disconnect();
        }
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code + " for " + file.getName());
        }
    }

    /** Told the name of the bundle that was uploaded. */
    public interface UploadListener {
        void onUploaded(String fileName);
    }

    /**
     * Posts the log files, and a screenshot of the screen when asked, as one zip bundle named
     * after the kind and the time (e.g. feedback_1700000000000.zip), with the headers of
     * upload(Context, boolean, String, LogType); onUploaded is told the bundle's name, onFailed
     * runs when the upload fails. Both run on a background thread and may be null.
     */
    public static void upload(Activity activity, boolean automatic, boolean addScreenshot, String description, LogType type, UploadListener onUploaded, Runnable onFailed) {
        Context app = activity.getApplicationContext();
        byte[] screenshot = addScreenshot ? screenshot(activity) : null;
        s_status = Status.IN_PROGRESS;
        BackgroundExecutor.getInstance().execute(() -> {
            File bundle = new File(app.getCacheDir(), type.name().toLowerCase(Locale.ROOT) + "_" + System.currentTimeMillis() + ".zip");
            try {
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bundle))) {
                    File[] files = new File(app.getFilesDir(), "logs").listFiles();
                    if (files != null) {
                        for (File f : files) {
                            zip.putNextEntry(new ZipEntry(f.getName()));
                            Files.copy(f.toPath(), zip);
                            zip.closeEntry();
                        }
                    }
                    if (screenshot != null) {
                        zip.putNextEntry(new ZipEntry("screenshot.png"));
                        zip.write(screenshot);
                        zip.closeEntry();
                    }
                }
                post(SharedPersistentStorage.getLogUploadUrl(), bundle, automatic, description, type);
                s_status = Status.DONE;
                if (onUploaded != null) {
                    onUploaded.onUploaded(bundle.getName());
                }
            } catch (Exception e) {
                s_message = String.valueOf(e.getMessage());
                s_status = Status.FAILED;
                if (onFailed != null) {
                    onFailed.run();
                }
            } finally {
                bundle.delete();
            }
        });
    }

    /** The screen as a PNG; null before it is laid out. */
    private static byte[] screenshot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
