/*
 * Loads one message's attachment as a loading state bound to an FyiActionListener. load() posts
 * fetchAndDispatch to the UI thread, which finds the message by key in the table adapter and asks
 * the client's FyiManager to download it, with a FyiDownloadCallback to finish. The origin and key
 * travel with the request so the saved file can be opened afterwards. Cancelling removes the
 * state, and so does each early failure, which also shows a toast.
 */
package atws.shared.fyi;

import android.widget.Toast;

import atws.shared.activity.base.ActivityHolder;
import atws.shared.app.BaseClient;

import fyi.FyiManager;
import fyimodel.FyiMessage;

import atws.shared.dialogs.NavigationHolder;

import res.StringIds;

public class FyiDownloadRequest extends ActivityHolder.LoadingState {
    public FyiActionListener m_subscription;
    public BaseFyiTableModelAdapter.Origin m_origin;
    public String m_key;

    public FyiDownloadRequest(BaseFyiTableModelAdapter.Origin origin, String key, final FyiActionListener subscription) {
        // The qualified super call makes subscription the enclosing instance of the inner
        // LoadingState class, so the listener must exist before construction.
        subscription.super(true);
        setOnCancel(new Runnable() {
            @Override
            public void run() {
                subscription.removeState(FyiDownloadRequest.this);
            }
        });
        this.m_subscription = subscription;
        this.m_origin = origin;
        this.m_key = key;
    }

    public static String getKey(FyiDownloadRequest request) {
        return request.m_key;
    }

    public static BaseFyiTableModelAdapter.Origin getOrigin(FyiDownloadRequest request) {
        return request.m_origin;
    }

    public static FyiActionListener getListener(FyiDownloadRequest request) {
        return request.m_subscription;
    }

    public static void runFetch(FyiDownloadRequest request) {
        request.fetchAndDispatch();
    }

    public static void runShowError(FyiDownloadRequest request) {
        request.showErrorToast();
    }

    @Override
    public void load() {
        this.m_subscription.runOnUi(new Runnable() {
            @Override
            public void run() {
                FyiDownloadRequest.runFetch(FyiDownloadRequest.this);
            }
        });
    }

    public final void fetchAndDispatch() {
        BaseFyiTableModelAdapter adapter = (BaseFyiTableModelAdapter) this.m_subscription.tableHolder().adapter();
        // A missing adapter or message ends the request with an error and sends nothing.
        FyiMessage msg = adapter != null ? adapter.rowByKey(this.m_key).message() : null;
        if (msg == null) {
            this.m_subscription.removeState(this);
            showErrorToast();
            return;
        }
        FyiManager handler = BaseClient.getInstance().getFyiHandlerField();
        // With no handler, no download starts and the request ends with an error.
        if (handler != null) {
            handler.downloadAttachment(msg.attachmentId(), new FyiDownloadCallback(this, msg));
        } else {
            this.m_subscription.removeState(this);
            showErrorToast();
        }
    }

    /**
     * Duration 1 is Toast.LENGTH_LONG; using the application context lets the toast show without
     * an activity.
     */
    public final void showErrorToast() {
        Toast.makeText(NavigationHolder.appContext().application(), StringIds.fyi_download_failed, 1).show();
    }
}
