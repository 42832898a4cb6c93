package atws.activity.fyi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONObject;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.BaseClient;
import atws.shared.fyi.FyiScreen;
import atws.shared.fyi.FyiUnreadCounterMgr;

import callbacks.FyiListCallback;

import fyi.FyiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The FYI page of the notification screen: the user's FYI notifications (newest first; title and
 * text), asked from the FYI handler when the page is shown and again on every FYI update. The
 * unread ones make the unread count.
 */
public class FyiFragment extends BaseFragment<BaseSubscription> implements FyiScreen {
    private ListView m_list;

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_list = new ListView(inflater.getContext());
        m_list.setId(R.id.fyi_list);
        return m_list;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) {
        requestList();
    }

    @Override
    public void updateArrived(Bundle bundle) {
        requestList();
    }

    private void requestList() {
        FyiManager fyiHandler = BaseClient.getInstance().getFyiHandlerField();
        if (fyiHandler == null) {
            return;
        }
        fyiHandler.requestFyiList(new FyiListCallback() {
            @Override
            public void onError(String error) {
                logger().err(error);
            }

            @Override
            public void onFyiList(int fyiListSize, List fyiList) {
                List<String> rows = new ArrayList<>();
                int unread = 0;
                for (Object o : fyiList) {
                    JSONObject fyi = (JSONObject) o;
                    rows.add(fyi.optString("title") + "\n" + fyi.optString("text"));
                    unread += fyi.optBoolean("read") ? 0 : 1;
                }
                FyiUnreadCounterMgr.INSTANCE.setCount(unread);
                runOnUiThread(() -> show(rows));
            }

            @Override
            public void onStatus(int status) {
            }
        });
    }

    private void show(List<String> rows) {
        if (m_list != null) {
            m_list.setAdapter(new ArrayAdapter<>(m_list.getContext(), android.R.layout.simple_list_item_1, rows));
        }
    }
}
