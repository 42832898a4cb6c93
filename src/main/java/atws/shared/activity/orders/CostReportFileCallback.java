package atws.shared.activity.orders;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

import atws.shared.activity.base.ActivityHolder;

import utils.Logger2;

/**
 * Receives the PDF of an order's cost report: the subclass names the file it goes to; when the
 * file is written the hourglass of the order screen goes and the PDF is opened, on failure the
 * hourglass goes and the error shows.
 */
public abstract class CostReportFileCallback {
    private final OrderSubscriptionLogic m_owner;
    private final ActivityHolder.LoadingState m_hourglass;

    public CostReportFileCallback(OrderSubscriptionLogic owner, ActivityHolder.LoadingState hourglass) {
        m_owner = owner;
        m_hourglass = hourglass;
    }

    /**
     * The file the PDF is written to.
     */
    public abstract File targetFile();

    public OrderSubscriptionLogic owner() {
        return m_owner;
    }

    /**
     * Whether the user cancelled the hourglass meanwhile, or another state took over the screen
     * (then the result is dropped).
     */
    public boolean isCancelled() {
        return m_hourglass != null && m_owner.currentState() != m_hourglass;
    }

    public void onFileReady(File file) {
        if (isCancelled()) {
            Logger2.log("cost report pdf ignored, cancelled: " + file, true);
            return;
        }
        removeHourglass();
        Activity activity = m_owner.activity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(activity, "atws.fileprovider", file), "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            m_owner.showError("Cost report saved to " + file.getAbsolutePath());
        }
    }

    public void onError(String message) {
        if (isCancelled()) {
            return;
        }
        removeHourglass();
        m_owner.showError(message);
    }

    private void removeHourglass() {
        if (m_hourglass != null) {
            m_owner.removeState(m_hourglass);
        }
    }
}
