package atws.shared.activity.orders;

import android.app.Activity;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base of an order screen's controllers of a row of extra order controls (such as the one-cancels-another
 * staging): the row, the screen's activity, and the notifier that tells the screen when the controller's value
 * changed.
 */
public abstract class BaseOrderEntryController {
    protected final View m_row;
    protected final Activity m_activity;
    private final ChangeNotifier m_changeNotifier = new ChangeNotifier();

    protected BaseOrderEntryController(View row, Activity activity) {
        m_row = row;
        m_activity = activity;
    }

    /** The staged orders of the account manager changed. */
    public void onStagedOrdersChanged(Object source) {
    }

    /** Shows the "new" badges of the row again. */
    public void refreshBadges() {
    }

    /** Whether the screen shows the one-cancels-another group of the order. */
    public boolean canShowOca() {
        return false;
    }

    public ChangeNotifier changeNotifier() {
        return m_changeNotifier;
    }

    /** Tells the screen's listeners that a controller's value changed. */
    public static class ChangeNotifier {
        private final List<ChangeListener> m_listeners = new CopyOnWriteArrayList<>();

        public void addListener(ChangeListener listener) {
            m_listeners.add(listener);
        }

        public void onValueChanged(Object source, boolean changed) {
            for (ChangeListener listener : m_listeners) {
                listener.onValueChanged(source, changed);
            }
        }
    }

    public interface ChangeListener {
        void onValueChanged(Object source, boolean changed);
    }
}
