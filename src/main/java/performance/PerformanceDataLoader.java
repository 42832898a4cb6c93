package performance;

/**
 * Loads the portfolio's performance data for the screens that show it (the portfolio asks on each
 * subscribe). The data comes from the performance web app (app/performance); no reply of it
 * reaches the native screens, so a request fails with the reason.
 */
public class PerformanceDataLoader {
    public static final PerformanceDataLoader instance = new PerformanceDataLoader();

    /** The answer to a request. */
    public interface Callback {
        void onFailure(String error);

        void onSuccess(Object data);
    }

    public void request(Callback callback) {
        callback.onFailure("Performance data is shown by the performance web app only");
    }
}
