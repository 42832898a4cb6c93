package atws.activity.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

import java.util.Collections;

import subscription.AlertsSubscription;

/**
 * The alerts root screen (nav menu): one row per alert of the user's, as the AlertsSubscription's
 * service has them (name, contract, condition, whether it has triggered). The table is bound while
 * the screen shows.
 */
public class AlertsListFragment extends BaseFragment<AlertsSubscription> {
    private LinearLayout m_rows;

    @Override
    public AlertsSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return new AlertsSubscription(new AlertsListService(), key);
    }

    @Override
    public View onCreateViewGuarded(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        m_rows = new LinearLayout(inflater.getContext());
        m_rows.setId(R.id.alerts_rows);
        m_rows.setOrientation(LinearLayout.VERTICAL);
        return m_rows;
    }

    @Override
    public void onResumeGuarded() {
        getSubscription().bind(this);
    }

    @Override
    public void onPauseGuarded() {
        getSubscription().unbind(this);
    }

    private AlertsListService service() {
        return (AlertsListService) getSubscription().getAlertsService();
    }

    /** Shows the service's alerts now and each time they change. */
    public void bindTable() {
        service().setListener(() -> runOnUiThread(this::showAlerts));
        showAlerts();
    }

    public void unbindTable() {
        service().setListener(null);
    }

    private void showAlerts() {
        if (m_rows == null) {
            return;
        }
        m_rows.removeAllViews();
        String error = service().error();
        for (String row : error != null ? Collections.singletonList(error) : service().rows()) {
            TextView text = new TextView(m_rows.getContext());
            text.setText(row);
            m_rows.addView(text);
        }
    }
}
