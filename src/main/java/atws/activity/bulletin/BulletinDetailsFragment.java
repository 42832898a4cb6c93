/*
 * Lists the session's bulletins as a plain ListView page, newest at the top. onCreateViewGuarded
 * builds the list and onViewCreatedGuarded fills it the first time. After that, a bulletin update
 * posts a fill onto the UI thread, and the page coming on screen fills it again. Each fill copies
 * the handler's list into a new ArrayList, reverses the copy and sets a new adapter, so the
 * handler's own list keeps its order.
 */
package atws.activity.bulletin;

import android.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.bulletin.BulletinsMessageHandler;

import bulletin.BulletinViewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bulletins of the session (newest first), as a page of the notification screen.
 */
public class BulletinDetailsFragment extends BaseFragment<BaseSubscription> implements BulletinViewer {
    private ListView m_list;
    private boolean m_onScreen;

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        // Returns the shared EMPTY subscription, since the bulletins are read from
        // BulletinsMessageHandler's instance instead.
        return BaseSubscription.EMPTY;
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

    @Override
    public void onBulletinsUpdated(BulletinsMessageHandler msgHandler) {
        runOnUiThread(this::refresh);
    }

    /**
     * The list is refreshed when the page comes on screen.
     */
    @Override
    public void onScreen(boolean onScreen) {
        m_onScreen = onScreen;
        if (onScreen && m_list != null) {
            refresh();
        }
    }

    private void refresh() {
        // An update that arrives before the list view exists is dropped; the fill after view
        // creation shows those bulletins anyway.
        if (m_list == null) {
            return;
        }
        List<String> rows = new ArrayList<>(BulletinsMessageHandler.getInstance().getBulletins());
        Collections.reverse(rows);
        m_list.setAdapter(new ArrayAdapter<>(m_list.getContext(), R.layout.simple_list_item_1, rows));
    }
}
