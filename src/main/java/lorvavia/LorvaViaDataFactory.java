package lorvavia;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.json.JSONObject;

import AlvoVik.KeyCallbackError;
import AlvoVik.LorvaViaClient;

import atws.lorvavia.LorvaViaErrorMessages;
import atws.shared.dialogs.NavigationHolder;

/**
 * Gives the client of the LorvaVia (authenticator) service. The service address is the system
 * property atws.lorvavia.url (default http://127.0.0.1:4002, next to the trading server's default).
 */
public final class LorvaViaDataFactory {
    public static final String URL_PROPERTY = "atws.lorvavia.url";
    public static final String DEFAULT_URL = "http://127.0.0.1:4002";

    private LorvaViaDataFactory() {
    }

    /**
     * A new client; the calls of one flow (e.g. a recovery) share the client they got here.
     */
    public static LorvaViaClient getClient() {
        return new LorvaViaClient(System.getProperty(URL_PROPERTY, DEFAULT_URL), NavigationHolder.appContext());
    }

    /**
     * The tag under which a flow's controller and its state are kept.
     */
    public static String tagFor(String name) {
        return "LorvaVia." + name;
    }

    /**
     * Runs the service call off the main thread and hands its reply (null when the service could
     * not be reached) to the callback on the main thread.
     */
    public static void callInBackground(Supplier<JSONObject> call, Consumer<JSONObject> onReply) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject reply = call.get();
            main.post(() -> onReply.accept(reply));
        }, "LorvaViaCall").start();
    }

    /** The outcome of a flow's service call: the error (with its texts) or none. */
    public static class Result {
        private final LorvaViaErrorMessages m_error;

        public Result(KeyCallbackError error) {
            m_error = error == null ? null : new LorvaViaErrorMessages(error);
        }

        public boolean isError() {
            return m_error != null;
        }

        public LorvaViaErrorMessages getError() {
            return m_error;
        }
    }
}
