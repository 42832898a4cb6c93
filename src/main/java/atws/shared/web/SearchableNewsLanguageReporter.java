/*
 * Reports the current language to the news service and keeps one shared retry timer for failures.
 * sendLanguageReport posts a JSON body through the SSO request manager. On success, its
 * LanguageRequestCallback stores the language; on the failure of a retry-enabled report, it
 * schedules a periodic RetryTask. Retries call reportLanguages with retry disabled, so they never
 * schedule another timer. The timer stops on a later success, when RetryTask passes its limit, or
 * through cancelRetryTimer, and whoever displaces a timer from retryTimer cancels it.
 */
package atws.shared.web;

import atws.shared.activity.login.LocaleProvider;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;

import cqe.HttpRequestExecutorProvider;

import remote.RemoteRequest;
import remote.ResponseCallbackWrapper;

import common.LogSink;

import atws.shared.dialogs.NavigationHolder;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ssoserver.RestWebAppSsoParamsMgr;

import utils.Logger;
import utils.ResponseCallback;
import utils.TimerUtil;

public abstract class SearchableNewsLanguageReporter {

    public static final LogSink logger = new Logger("SearchableNewsRemoteAPI");
    /**
     * Holds the live retry timer or null; it is swapped with getAndSet so that the code removing a
     * timer can cancel it.
     */
    public static final AtomicReference<TimerUtil> retryTimer = new AtomicReference<>();

    // Expose logger
    public static LogSink getLogger() {
        return logger;
    }

    // Expose retry timer
    public static AtomicReference<TimerUtil> getRetryTimer() {
        return retryTimer;
    }

    public static void cancelRetry() {
        cancelRetryTimer();
    }

    public static void reportLanguages(String languages, boolean retryOnFailure) {
        sendLanguageReport(languages, retryOnFailure);
    }

    public static void cancelRetryTimer() {
        // getAndSet(null) empties the slot before cancelling, so a second call finds null and does
        // nothing.
        TimerUtil timer = retryTimer.getAndSet(null);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Cancels any pending retries first, so only this new report's failure path can start a timer.
     */
    public static void resetAndReport(String languages) {
        cancelRetryTimer();
        sendLanguageReport(languages, true);
    }

    public static void sendLanguageReport(String languages, boolean retryOnFailure) {
        try {
            Hashtable<String, String> headers = new Hashtable<>();
            headers.put("Content-Type", "application/json");
            JSONObject body = new JSONObject();
            JSONArray langArray = new JSONArray();
            // The body carries the current locale language from LocaleProvider in a one-element
            // array under dtws_lang; the languages argument is only prefixed to the request path
            // and kept in the callback.
            langArray.put(LocaleProvider.getLanguage());
            body.put("dtws_lang", langArray);
            RestWebAppSsoParamsMgr.sendRequest(
                    NavigationHolder.navigator,
                    RestWebAppSsoParamsMgr.SSOTypeForWebApps.REUTERS2,
                    new RemoteRequest("SearchableNewsLanguageReportRequest",
                            languages + "tws.proxy/news2/mysearches/default",
                            headers,
                            body.toString(),
                            new ResponseCallbackWrapper(new LanguageRequestCallback(languages, retryOnFailure)),
                            HttpRequestExecutorProvider.RequestType.NEWS2_LANGUAGES) {
                        @Override
                        public String getName() {
                            return "SearchableNewsRemoteAPI";
                        }
                    });
        } catch (JSONException je) {
            // If building the body throws, the report is skipped and no retry is scheduled.
            logger.err(".reportLanguages: Can't build request body", je);
        }
    }
    public static class LanguageRequestCallback implements ResponseCallback {
        public final String languages;
        public final boolean retryOnFailure;

        public LanguageRequestCallback(String languages, boolean retryOnFailure) {
            this.languages = languages;
            this.retryOnFailure = retryOnFailure;
        }

        @Override
        public void onSuccess(Object o) {
            handleResponse((String) o);
        }

        @Override
        public void onError(String message) {
            getLogger().err(".LanguageRequestCallback.fail: Language report for searchable news failed: " + message);
            if (retryOnFailure) {
                getLogger().log(".LanguageRequestCallback.fail: retry to report languages in 10 minutes...");
                // Both timing values are 10 * 60 * 1000 = 600000 ms, matching the ten minutes in
                // the log line; RetryTask allows 3 runs, and its next tick after that cancels the
                // timer.
                TimerUtil previous = getRetryTimer().getAndSet(TimerUtil.schedule("SearchableNewsRetryTimer",
                        10 * 60 * 1000,
                        10 * 60 * 1000,
                        new RetryTask(this::retryReport, 3, null)
                ));
                // The new timer is installed before the old one is cancelled, so the slot never
                // holds more than one timer.
                if (previous != null) {
                    previous.cancel();
                }
            }
        }

        private void retryReport() {
            // Retries pass false, so their own failures log an error but schedule nothing new.
            reportLanguages(languages, false);
        }

        /**
         * On success, stores the language as the news language when user storage exists, then stops
         * any retry timer.
         */
        public void handleResponse(String response) {
            PersistentSettings3 userPersistentStorage = UserPersistentStorage.getInstance();
            // With no user storage the language is not persisted, but the completion is still
            // logged and the retry timer is still cancelled.
            if (userPersistentStorage != null) {
                userPersistentStorage.setLanguage(LocaleProvider.getLanguage());
            }
            getLogger().log(".LanguageRequestCallback.done: Language report for searchable news completed");
            if (getLogger().extLogEnabled()) {
                getLogger().log(".LanguageRequestCallback.done: Response: " + response);
            }
            // Success stops any retry timer, including the one whose task triggered this report.
            cancelRetry();
        }
    }

    /**
     * Runnable that runs its task up to maxRetries times and cancels the shared retry timer on the
     * run after that; retryCount belongs to each instance, so each new timer starts from zero.
     */
    public static class RetryTask implements Runnable {
        public final Runnable task;
        public final int maxRetries;
        public int retryCount = 0;

        /**
         * The WebAppBase argument is ignored; this overload only delegates.
         */
        public RetryTask(Runnable task, int maxRetries, WebAppBase cdRetryHelper) {
            this(task, maxRetries);
        }

        public RetryTask(Runnable task, int maxRetries) {
            this.task = task;
            this.maxRetries = maxRetries;
        }

        @Override
        public void run() {
            // With maxRetries 3, runs one to three raise retryCount to 1, 2 and 3 and run the
            // task; run four finds 3 < 3 false and cancels.
            if (retryCount < maxRetries) {
                retryCount++;
                getLogger().log(".TaskWithCounter.run: Retry number: " + retryCount);
                task.run();
            } else {
                cancelRetry();
            }
        }
    }
}
