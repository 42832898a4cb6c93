/*
 * Fetches a message's extended HTML as a loading state tied to an FyiActionListener. load() posts
 * fetchAndOpenHtml to the UI thread, which looks up the message by key and asks the client's
 * FyiManager for its HTML by htmlId, with a FyiHtmlCallback to finish. Cancelling removes the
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

public class FyiHtmlRequest extends ActivityHolder.LoadingState {
    public FyiActionListener m_subscription;
    public String m_key;

    public FyiHtmlRequest(String key, final FyiActionListener subscription) {
        // The qualified super call makes subscription the enclosing instance of the inner
        // LoadingState, so the listener must exist first.
        subscription.super(true);
        setOnCancel(new Runnable() {
            @Override
            public void run() {
                subscription.removeState(FyiHtmlRequest.this);
            }
        });
        this.m_subscription = subscription;
        this.m_key = key;
    }

    public static FyiActionListener getListener(FyiHtmlRequest request) {
        return request.m_subscription;
    }

    public static void runFetch(FyiHtmlRequest request) {
        request.fetchAndOpenHtml();
    }

    public static void runShowError(FyiHtmlRequest request) {
        request.showError();
    }

    private void showError() {
        // Duration 1 is Toast.LENGTH_LONG, shown through the application context.
        Toast.makeText(NavigationHolder.appContext().application(), StringIds.fyi_html_failed, 1).show();
    }

    @Override
    public void load() {
        this.m_subscription.runOnUi(new Runnable() {
            @Override
            public void run() {
                FyiHtmlRequest.runFetch(FyiHtmlRequest.this);
            }
        });
    }

    public final void fetchAndOpenHtml() {
        BaseFyiTableModelAdapter adapter = (BaseFyiTableModelAdapter) this.m_subscription.tableHolder().adapter();
        // A missing adapter or message ends the request with an error and sends nothing.
        FyiMessage msg = adapter != null ? adapter.rowByKey(this.m_key).message() : null;
        if (msg == null) {
            this.m_subscription.removeState(this);
            showError();
            return;
        }
        FyiManager handler = BaseClient.getInstance().getFyiHandlerField();
        // With no handler, no request is made and the request ends with an error.
        if (handler != null) {
            handler.requestExtendedHtml(msg.htmlId(), new FyiHtmlCallback(this, msg));
        } else {
            this.m_subscription.removeState(this);
            showError();
        }
    }
}
