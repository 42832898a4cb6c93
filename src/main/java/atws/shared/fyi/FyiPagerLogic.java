package atws.shared.fyi;

import android.app.Activity;

import atws.shared.activity.base.ActivityHolder;
import atws.shared.app.BaseClient;
import atws.shared.util.BaseUIUtil;

import callbacks.FyiListCallback;

import fyi.FyiListener;
import fyi.FyiManager;

import fyimodel.FyiMessage;

import java.util.List;

import org.json.JSONObject;

/**
 * The notification centre pager's logic: while subscribed it asks the server for the user's FYI
 * notifications, keeps their counts (the FYI tab's title, the notification
 * button's dot) and tells the holder's screen (a FyiListener) that the notifications changed.
 */
public class FyiPagerLogic {
    private final ActivityHolder m_holder;
    private final Settings m_settings = new Settings();
    private volatile boolean m_subscribed;

    /** What the pager last heard of the user's notifications: how many, how many unread. */
    public static class Settings {
        private volatile int m_total;
        private volatile int m_unread;

        public int total() {
            return m_total;
        }

        public int unread() {
            return m_unread;
        }
    }

    public FyiPagerLogic(ActivityHolder holder) {
        m_holder = holder;
    }

    public Settings getSettings() {
        return m_settings;
    }

    public void subscribe() {
        m_subscribed = true;
        FyiManager manager = BaseClient.getInstance().getFyiHandlerField();
        if (manager == null) {
            m_holder.logger().err("FyiPagerLogic: no FYI manager");
            return;
        }
        manager.requestFyiList(new FyiListCallback() {
            @Override
            public void onError(String error) {
                m_holder.logger().err("FyiPagerLogic: " + error);
            }

            @Override
            public void onFyiList(int fyiListSize, List fyiList) {
                if (!m_subscribed) {
                    return;
                }
                int unread = 0;
                for (Object json : fyiList) {
                    unread += new FyiMessage((JSONObject) json).isRead() ? 0 : 1;
                }
                m_settings.m_total = fyiList.size();
                m_settings.m_unread = unread;
                FyiUnreadCounterMgr.INSTANCE.setCount(unread);
                BaseUIUtil.runOnUiThread(() -> {
                    Activity activity = m_holder.activity();
                    if (activity instanceof FyiListener) {
                        ((FyiListener) activity).onFyisUpdated();
                    }
                });
            }

            @Override
            public void onStatus(int status) {
            }
        });
    }

    public void unsubscribe() {
        m_subscribed = false;
    }

    public void refresh() {
        subscribe();
    }
}
