package atws.shared.fyi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListAdapter;

import androidx.core.content.FileProvider;

import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.ActivityHolder;

import java.io.File;

/**
 * The subscription of an FYI list: owns its table model and answers the rows' actions (open a row,
 * toggle its notice, fetch its extended HTML text or its attachment).
 */
public abstract class FyiActionListener extends ActivityHolder {
    private TableHolder m_tableHolder = () -> null;

    /** Where the list's adapter is found: the screen that shows the list. */
    public interface TableHolder {
        ListAdapter adapter();
    }

    public FyiActionListener(SubscriptionKey key) {
        super(key);
    }

    public abstract FyiListTableModel getTableModel();

    /** A row asked for its disclaimer (its text, where it was asked, the detail to show). */
    public abstract void onDisclaimerRequested(BaseFyiTableModelAdapter adapter, String disclaimerText, BaseFyiTableModelAdapter.Origin origin, String detail);

    public boolean isSubscriptionActive() {
        return subscribed();
    }

    public TableHolder tableHolder() {
        return m_tableHolder;
    }

    public void setTableHolder(TableHolder holder) {
        m_tableHolder = holder;
    }

    /** The fragment that shows the list, or null when none does. */
    public BaseFragment2 ownerFragment() {
        return fragment();
    }

    private FyiTableRow row(String key) {
        ListAdapter adapter = m_tableHolder.adapter();
        return adapter instanceof BaseFyiTableModelAdapter ? ((BaseFyiTableModelAdapter) adapter).rowByKey(key) : null;
    }

    public void setToggled(String key, boolean toggled) {
        FyiTableRow row = row(key);
        if (row != null) {
            row.setToggled(toggled);
            ((BaseFyiTableModelAdapter) m_tableHolder.adapter()).notifyDataSetChanged();
        }
    }

    /** The row's action: its attachment when it has one, else its extended HTML text. */
    public void onAction(FyiTableRow row) {
        if (row.message().attachmentId() != null) {
            new FyiDownloadRequest(BaseFyiTableModelAdapter.Origin.LIST, row.key(), this).start();
        } else if (row.message().hasExtendedHtml()) {
            openExtendedHtml(row.key());
        }
    }

    public void openExtendedHtml(String key) {
        new FyiHtmlRequest(key, this).start();
    }

    /** Opens the saved attachment with the app that views its type. */
    public void openAttachment(BaseFyiTableModelAdapter adapter, String path, BaseFyiTableModelAdapter.Origin origin, String key) {
        Activity activity = activity();
        if (activity == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, "atws.fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
