package atws.shared.fyi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.function.Consumer;

/**
 * Base of the FYI list logic: makes the list's adapter for the FYI page that it serves, hands the
 * rows the page's action listener, and reads what an intent that opens the FYI list carries.
 */
public abstract class BaseFyiListLogic {
    private final FyiScreen m_provider;

    public BaseFyiListLogic(FyiScreen provider) {
        m_provider = provider;
    }

    public abstract BaseFyiTableModelAdapter createAdapter(Activity activity, FyiListTableModel model);

    /** The page's subscription, which answers the rows' actions; null while the page has none. */
    public FyiActionListener actionListener() {
        return m_provider.getSubscription() instanceof FyiActionListener ? (FyiActionListener) m_provider.getSubscription() : null;
    }

    /** Runs the task with the page's activity; not when the page has none. */
    public void withContext(Consumer<Object> task) {
        FyiActionListener listener = actionListener();
        Activity activity = listener != null ? listener.activity() : null;
        if (activity != null) {
            task.accept(activity);
        }
    }

    /** Hook: a row's selection box changed; nothing by default. */
    public void onSelectionChanged() {
    }

    /**
     * The extra naming the notification page an intent opens.
     */
    public static final String NOTIFICATION_MODE_EXTRA = "atws.fyi.notification_mode";

    /**
     * True when the extras are those of an intent that opens the FYI page.
     */
    public static boolean isFyiIntent(Bundle extras) {
        return extras != null && NotificationMode.FYI.codeName().equals(extras.getString(NOTIFICATION_MODE_EXTRA));
    }

    /**
     * The url that the activity's intent carries as its data, or null.
     */
    public static String getRedirectUrl(Activity activity) {
        Intent intent = activity.getIntent();
        Uri data = intent != null ? intent.getData() : null;
        return data != null ? data.toString() : null;
    }
}
