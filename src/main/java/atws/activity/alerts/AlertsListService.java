package atws.activity.alerts;

import alerts.AlertMessage;

import cb.ResponseMessage;
import cb.TagValue;

import commands.BaseCommand;

import control.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logic.AlertsService;

/**
 * The user's alerts from the server: while subscribed, asks for all alerts ("AL" without an alert
 * id) and keeps the reply's alerts, one group per alert starting with its id (8100), as rows of the
 * alerts list; the listener hears of each new list.
 */
public class AlertsListService implements AlertsService {
    public static final int NAME = 8101;
    public static final int SYMBOL = 9500;
    public static final int OPERATOR = 8102;
    public static final int PRICE = 8103;
    public static final int TRIGGERED = 8104;

    private volatile List<String> m_rows = Collections.emptyList();
    private volatile String m_error;
    private volatile Runnable m_listener;

    public void setListener(Runnable listener) {
        m_listener = listener;
    }

    /** One text per alert: "name: SYMBOL >= price, triggered" (or ", active"). */
    public List<String> rows() {
        return m_rows;
    }

    public String error() {
        return m_error;
    }

    @Override
    public void subscribe() {
        AppController.getInstance().sendMessage(new AlertMessage(), new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                onAlerts(message);
            }

            @Override
            public void onFail(String reason) {
                AlertsListService.this.onFail(reason);
            }
        });
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public void release() {
        m_listener = null;
    }

    public void onFail(String reason) {
        m_error = reason;
        notifyListener();
    }

    /** The list reply: read group by group (AlertMessage keeps only the first alert's fields). */
    public void onAlerts(ResponseMessage reply) {
        List<String> rows = new ArrayList<>();
        String[] alert = null;
        for (TagValue tv : reply.getPacket().tagValues()) {
            if (tv.getTag() == AlertMessage.ALERT_ID_TAG) {
                if (alert != null) {
                    rows.add(row(alert));
                }
                alert = new String[5];
            } else if (alert != null) {
                int i = tv.getTag() == NAME ? 0 : tv.getTag() == SYMBOL ? 1 : tv.getTag() == OPERATOR ? 2 : tv.getTag() == PRICE ? 3 : tv.getTag() == TRIGGERED ? 4 : -1;
                if (i >= 0) {
                    alert[i] = tv.getValue();
                }
            }
        }
        if (alert != null) {
            rows.add(row(alert));
        }
        m_rows = rows;
        m_error = null;
        notifyListener();
    }

    private static String row(String[] alert) {
        return alert[0] + ": " + alert[1] + " " + alert[2] + " " + alert[3] + ("1".equals(alert[4]) ? ", triggered" : ", active");
    }

    private void notifyListener() {
        Runnable listener = m_listener;
        if (listener != null) {
            listener.run();
        }
    }
}
