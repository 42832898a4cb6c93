/*
 * Hosts the Performance tab's web app in a WebView inflated into the parent's
 * web_driven_layout_container, and routes traffic between the web app and its subscription. When
 * an activity is given, the constructor inflates the layout and registers a local broadcast
 * receiver. On a continue-with-current-webview action, that receiver re-inflates the layout and
 * reloads the subscription. A successful inflate sets m_initialized and attaches a new
 * WebAppProcessor, and loads, sends and HTTP responses go through that processor only while
 * m_initialized is set. Ready and link events go to a listener and a subscription that are set
 * from outside. destroy unregisters the receiver and destroys the processor.
 */
package app.performance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import atws.activity.melneno.WebAppView;
import atws.activity.melneno.WebDrivenListener;
import atws.activity.melneno.WebDrivenSubscription;
import atws.activity.melneno.restapiwebapp.WebAppProcessor;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.WebAppInitParser;
import atws.shared.web.WebAppParams;

import control.ControlState;

import l8.StringUtils;

import utils.Logger2;

import melneno.WebAppRequest;
import melneno.WebAppType;

/**
 * Separate WebView wrapper for the Performance tab.
 */
public abstract class PerformanceDetailsWebViewWrapper implements WebAppView {
    public View m_contentView;
    /**
     * Set only by a successful inflate and never cleared afterwards. It guards most calls into
     * m_webAppProcessor, which exists from that point on.
     */
    public boolean m_initialized;
    public final int m_layoutId;
    public WebView m_webView;
    public final WebAppType m_webAppType;
    /**
     * Stays null until an inflate succeeds, so activity(), showUrlDialog and webappInitData see no
     * activity before then.
     */
    public Activity m_activity;

    public WebDrivenListener m_webDrivenListener;
    public WebDrivenSubscription m_subscription;
    public WebAppProcessor m_webAppProcessor;
    public LocalBroadcastManager m_broadcastManager;
    public BroadcastReceiver m_broadcastReceiver;

    public View m_loadingSign;
    public TextView m_loadingText;
    public ProgressBar m_loadingProgress;

    public PerformanceDetailsWebViewWrapper(View parentView, Activity activity, WebAppType webAppType, int layoutId) {
        m_contentView = parentView;
        m_webAppType = webAppType;
        m_layoutId = layoutId;
        // The container is looked up once and captured by the receiver, so every re-inflate
        // replaces the content of this same container.
        FrameLayout container = parentView.findViewById(R.id.web_driven_layout_container);
        m_initialized = false;
        // Without an activity nothing is inflated or registered. The wrapper then stays
        // uninitialized, and its loads and sends do nothing.
        if (activity != null) {
            m_broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast that arrives before a subscription is set is ignored. Otherwise
                    // the layout is rebuilt first, so reload(true) runs against a freshly inflated
                    // layout.
                    BaseSubscription subscription = subscription();
                    if (subscription != null) {
                        inflateLayout(activity, container);
                        subscription.reload(true);
                    }
                }
            };
            m_broadcastManager = LocalBroadcastManager.getInstance(activity);
            m_broadcastManager.registerReceiver(m_broadcastReceiver, new IntentFilter("atws.CONTINUE_WITH_CURRENT_WEBVIEW_ACTION"));
            inflateLayout(activity, container);
        } else {
            Logger2.warn("PerformanceDetailsWebViewWrapper can't inflate layout due activity is null");
        }
    }

    @Override
    public Activity activity() {
        return m_activity;
    }

    @Override
    public View contentView() {
        return m_contentView;
    }

    public void inflateLayout(Activity activity, ViewGroup parent) {
        // The pair's first value says whether the inflate set up a web view. If it is null or
        // false, the previous views and processor are kept, but the returned layout is still
        // shown.
        Pair<Boolean, View> pair = WebAppInitParser.inflateView(activity.getLayoutInflater(), m_layoutId, null, false, true, true);
        View viewLayout = pair.second;
        if (Logger2.booleanOrDefault(pair.first, false)) {
            m_initialized = true;
            m_webView = viewLayout.findViewById(R.id.tws_web_view);
            m_loadingSign = viewLayout.findViewById(R.id.loading_sign);
            m_loadingText = viewLayout.findViewById(R.id.loading_text);
            m_loadingProgress = viewLayout.findViewById(R.id.loading_progress);
            m_activity = activity;
            // The earlier processor is destroyed before a new one is created, so a re-inflate does
            // not keep the old processor alive next to the new one.
            if (m_webAppProcessor != null) {
                m_webAppProcessor.destroy();
            }
            m_webAppProcessor = WebAppProcessor.create(this);
            m_webAppProcessor.attachWebView(m_webView);
        }
        // The container is emptied first, so after each call it holds exactly the newly inflated
        // layout.
        parent.removeAllViews();
        parent.addView(viewLayout);
    }

    @Override
    public Resources getResources() {
        // Null before a successful inflate.
        return (m_initialized && m_webView != null) ? m_webView.getResources() : null;
    }

    public final void loadWebAppData(WebAppRequest data) {
        if (m_initialized) {
            m_webAppProcessor.loadData(data);
        }
    }

    public void destroy() {
        // The receiver exists only when the constructor had an activity, hence the null checks.
        // Clearing the listener means ready events after this point are not forwarded.
        if (m_broadcastManager != null && m_broadcastReceiver != null) {
            m_broadcastManager.unregisterReceiver(m_broadcastReceiver);
        }
        m_webDrivenListener = null;
        if (m_initialized) {
            m_webAppProcessor.destroy();
        }
    }

    @Override
    public boolean isWebViewZoomAllowed() {
        return false;
    }

    public void setSubscription(WebDrivenSubscription subscription) {
        m_subscription = subscription;
    }

    public void setWebDrivenListener(WebDrivenListener listener) {
        m_webDrivenListener = listener;
    }


    @Override
    public void loadWebViewData(WebAppRequest data) {
        if (m_initialized) {
            if (data != null && StringUtils.isNotEmpty(data.getUrl())) {
                // When the main-thread flag is set, the URL is first offered for editing in a
                // dialog on the UI thread and loaded when that dialog closes. Without an activity
                // nothing is loaded. When the flag is not set, the data loads at once.
                if (ControlState.mainThreadFlag.isSet()) {
                    if (activity() != null) {
                        activity().runOnUiThread(() -> showUrlDialog(data));
                    }
                } else {
                    loadWebAppData(data);
                }
            } else {
                Logger2.warn(getClass().getSimpleName() + "PerformanceDetailsWebViewWrapper.loadWebViewData failed data is null ");
            }
        }
    }

    public final void onUrlDialogDismissed(WebAppRequest data, DialogInterface dialog) {
        loadWebAppData(data);
    }

    public final void showUrlDialog(WebAppRequest data) {
        if (m_activity != null) {
            final EditText edittext = new EditText(m_activity);
            edittext.setText(data.getUrl());
            // OK writes the trimmed text back into the request. Dismissal follows OK as well as
            // any other close, and it loads the request, so an edited URL is used only after OK.
            new AlertDialog.Builder(m_activity)
                    .setView(edittext)
                    .setTitle("WebApp URL")
                    .setMessage("This URL will be loaded into WebView")
                    .setPositiveButton("OK", (dialog, which) -> {
                        saveUrl(data, edittext, dialog, which);
                    })
                    .setOnDismissListener(dialog -> {
                        onUrlDialogDismissed(data, dialog);
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Only the request's URL changes; the dialog and button arguments are not read.
     */
    public static void saveUrl(WebAppRequest data, EditText edittext, DialogInterface dialog, int which) {
        data.setUrl(edittext.getText().toString().trim());
    }

    @Override
    public ProgressBar loadingProgressBar() {
        return m_loadingProgress;
    }

    @Override
    public View loadingSign() {
        return m_loadingSign;
    }

    @Override
    public TextView loadingText() {
        return m_loadingText;
    }

    /**
     * Only availableActions reaches the listener; displayMode is not passed on.
     */
    @Override
    public void onWebappReady(String displayMode, Integer availableActions) {
        if (m_webDrivenListener != null) {
            m_webDrivenListener.onReady(availableActions);
        }
    }

    @Override
    public final boolean openUrl(String url) {
        // Without a subscription no link is opened and the result is false.
        return m_subscription != null && m_subscription.openLink(url, true, null, true , null, null, null);
    }

    @Override
    public boolean pageLoaded() {
        return m_webAppProcessor != null && m_webAppProcessor.isPageLoaded();
    }

    @Override
    public WebView renewWebView() {
        // A wrapper that never got a web view returns null and creates none. Otherwise a new
        // WebView is built from the content view and, if the wrapper is initialized, attached to
        // the existing processor.
        if (m_webView == null) {
            return null;
        }

        m_webView = WebAppInitParser.createWebView(m_contentView);
        if (m_initialized && (m_webView != null)) {
            if (m_webAppProcessor != null) {
                m_webAppProcessor.attachWebView(m_webView);
            } else {
                Logger2.warn(".renewWebView can not setup webView. m_webAppProcessor is null");
            }
        }
        return m_webView;
    }

    @Override
    public void sendHandshakeIfNeeded() {
        m_subscription.sendHandshake();
    }

    @Override
    public void sendHttpResponseToWebApp(String uniqueID) {
        if (m_initialized) {
            m_webAppProcessor.sendHttpResponse(uniqueID);
        }
    }

    @Override
    public boolean sendToWebApp(String msg) {
        if (m_initialized) {
            return m_webAppProcessor.sendToWebApp(msg);
        }
        return false;
    }

    @Override
    public WebDrivenSubscription subscription() {
        return m_subscription;
    }

    @Override
    public WebAppProcessor webAppProcessor() {
        return m_webAppProcessor;
    }

    @Override
    public WebView webView() {
        return m_webView;
    }

    @Override
    public WebAppParams webappInitData() {
        // Init data comes from the activity's intent extras. With no activity, no intent or no
        // extras, the result is null.
        Intent intent = m_activity != null ? m_activity.getIntent() : null;
        Bundle bundle = intent != null ? intent.getExtras() : null;
        if (bundle != null) {
            return WebAppInitParser.parseInitData(bundle);
        } else {
            return null;
        }
    }

    @Override
    public WebAppType webappType() {
        return m_webAppType;
    }

}
