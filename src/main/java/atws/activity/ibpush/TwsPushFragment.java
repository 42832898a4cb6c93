package atws.activity.ibpush;

import android.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.push2.TwsPushListSubscription;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.BaseSubscription;

import java.util.ArrayList;
import java.util.List;

import b7.NotificationSettings;

import notifications.PushMessageProcessor;

import push.PushTableModel;

/**
 * The list of received push messages (newest first; title and text), from the push model of its
 * subscription. The subscription binds the table when the fragment is attached and unbinds it when
 * the fragment goes away; while bound, every change of the model refreshes the list.
 */
public class TwsPushFragment extends BaseFragment<TwsPushListSubscription> {
    private ListView m_list;
    private PushTableModel m_model;

    @Override
    public TwsPushListSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return new TwsPushListSubscription(key);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_list = new ListView(inflater.getContext());
        return m_list;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        refresh();
    }

    /** The push page shows: its messages are seen. */
    @Override
    public void onResumeGuarded() {
        NotificationSettings.getInstance().setPushSeen(true);
    }

    public void bindTable() {
        m_model = getSubscription().getPushModel();
        m_model.setOnChangeListener(() -> runOnUiThread(this::refresh));
        refresh();
    }

    public void unbindTable() {
        if (m_model != null) {
            m_model.setOnChangeListener(null);
            m_model = null;
        }
    }

    private void refresh() {
        if (m_list == null || m_model == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        for (PushMessageProcessor.PushMessage message : m_model.rows()) {
            rows.add(message.title() + "\n" + message.text());
        }
        m_list.setAdapter(new ArrayAdapter<>(m_list.getContext(), R.layout.simple_list_item_1, rows));
        if (isResumed()) {
            NotificationSettings.getInstance().setPushSeen(true);
        }
    }
}
