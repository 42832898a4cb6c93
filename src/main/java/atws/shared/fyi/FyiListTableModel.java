package atws.shared.fyi;

import atws.shared.app.BaseClient;
import atws.shared.ui.table.TableModel;

import fyi.FyiManager;
import fyimodel.FyiMessage;

import java.util.ArrayList;

import m.TableRow;

import org.json.JSONObject;

import utils.DataRecord;

/**
 * The rows of the FYI list: on subscribe, one row per notification of the FYI handler's last list
 * (newest first); the unread ones make the unread count. While it has no rows it tells why
 * (loading, or no notifications).
 */
public class FyiListTableModel extends TableModel {
    public enum EmptyStatus { LOADING, NO_NOTIFICATIONS }

    private volatile EmptyStatus m_emptyStatus = EmptyStatus.LOADING;
    private Runnable m_listener;

    public FyiListTableModel() {
        super(null);
    }

    public void setEmptyStatus(EmptyStatus status) {
        m_emptyStatus = status;
    }

    /** Told (on the caller's thread) when the rows changed. */
    public void setListener(Runnable listener) {
        m_listener = listener;
    }

    public void clear() {
        for (Object key : new ArrayList<>(rows().asMap().keySet())) {
            removeRecord(key);
        }
        changed();
    }

    @Override
    public void subscribe() {
        super.subscribe();
        FyiManager handler = BaseClient.getInstance().getFyiHandlerField();
        int unread = 0;
        if (handler != null) {
            for (JSONObject json : handler.fyiList()) {
                FyiMessage message = new FyiMessage(json);
                putRecord(message.id(), new FyiTableRow(message));
                unread += message.isRead() ? 0 : 1;
            }
        }
        FyiUnreadCounterMgr.INSTANCE.setCount(unread);
        changed();
    }

    private void changed() {
        Runnable listener = m_listener;
        if (listener != null) {
            listener.run();
        }
    }

    @Override
    public void applyFilter(String predicate) {
    }

    @Override
    public String getTitle() {
        return "FYI";
    }

    @Override
    public TableRow createRow(DataRecord item, TableRow parent) {
        return null;
    }
}
