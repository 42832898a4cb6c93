package atws.shared.activity.orders;

import android.app.Activity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.bridge.LoginClient;
import atws.shared.activity.base.ActivityHolder;

import orders.OrderError;

/**
 * The presenter of an order entry screen: the subscription that shows the order's progress
 * (rules, preview, submit) and its messages on the screen.
 */
public abstract class OrderView extends ActivityHolder {

    private volatile String m_transactionId;
    private final List<Runnable> m_activityTasks = new ArrayList<>();

    public OrderView(SubscriptionKey key) {
        super(key);
    }

    /**
     * Shows the message in the order screen's message area.
     */
    public abstract void setMessageState(String message);

    /**
     * The step ended: its progress goes (the state is dropped, without running its finish hooks
     * again: a step's onFinished calls this) and the screen shows the next state.
     */
    public void completeState(LoadingTaskState state) {
        if (state != null) {
            popState(state);
        }
        refreshState();
    }

    /**
     * Ends the progress indicator (null: the one on top).
     */
    public void dismissLoading(LoadingTaskState state) {
        LoadingTaskState target = state != null ? state : topState();
        if (target != null) {
            target.finish();
        }
    }

    /**
     * A cost report that replaces the preview's; null when the screen has none of its own.
     */
    public JSONObject costReportOverride() {
        return null;
    }

    /**
     * Whether the progress of a secondary rules request may be cancelled by the user.
     */
    public boolean isCancellable() {
        return true;
    }

    /**
     * Whether the order screen shows (an activity is attached).
     */
    public boolean isVisible() {
        return activity() != null;
    }

    public void refreshState() {
        update();
    }

    /**
     * Runs the task on the UI thread when the screen shows; otherwise when it shows next.
     */
    public void runInActivity(Runnable task) {
        if (activity() != null) {
            runOnUi(task);
        } else {
            synchronized (m_activityTasks) {
                m_activityTasks.add(task);
            }
        }
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
        List<Runnable> tasks;
        synchronized (m_activityTasks) {
            tasks = new ArrayList<>(m_activityTasks);
            m_activityTasks.clear();
        }
        for (Runnable task : tasks) {
            runOnUi(task);
        }
    }

    public void runInUi(Runnable task) {
        runOnUi(task);
    }

    /**
     * The id the server gave the order placement.
     */
    public void setTransactionId(String transactionId) {
        m_transactionId = transactionId;
    }

    public String transactionId() {
        return m_transactionId;
    }

    public void showError(String message) {
        showMessage(message);
    }

    public void showPreviewError(String message, OrderError error, boolean preview) {
        showMessage(message);
    }

    public void showOrderError(String message, OrderError error) {
        showMessage(message);
    }

    /**
     * Closes the order screen (finishes its activity); used as the action after a last message.
     */
    public final Runnable closeAction = () -> {
        Activity activity = activity();
        if (activity != null) {
            activity.finish();
        }
    };

    /**
     * Shows the warnings of an order preview (one per line), followed by its error when there is
     * one.
     */
    public void showWarnings(List warnings, String error, boolean preview) {
        StringBuilder text = joinLines(warnings);
        if (error != null && !error.isEmpty()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(error);
        }
        showMessage(text.toString());
    }

    /**
     * Shows the warnings of an order preview (one per line), followed by their details.
     */
    public void showPreviewWarnings(List<String> warnings, List<String> details, boolean preview) {
        StringBuilder text = joinLines(warnings);
        StringBuilder more = joinLines(details);
        if (more.length() > 0) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(more);
        }
        showMessage(text.toString());
    }

    private static StringBuilder joinLines(List lines) {
        StringBuilder text = new StringBuilder();
        if (lines != null) {
            for (Object line : lines) {
                if (line == null) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
        }
        return text;
    }

    /**
     * Whether orders go to a live (not paper) account.
     */
    public boolean isLive() {
        LoginClient client = LoginClient.getInstance2();
        return client == null || client.getSubscription() == null || !client.getSubscription().isPaper();
    }
}
