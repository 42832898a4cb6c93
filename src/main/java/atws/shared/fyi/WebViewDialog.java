/*
 * Shows a URL in a dialog holding a WebView, sized to 70 percent of the display height and not
 * cancelled by outside taps. If the WebView layout cannot be inflated, the dialog shows a fallback
 * layout with a button leading to the Play Store listing of the system WebView, and no web content
 * is set up. Pages load with JavaScript enabled and a cache-first mode.
 */
package atws.shared.fyi;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import atws.shared.app.AppDialog;
import atws.shared.app.BaseClient;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.WebAppInitParser;

import res.LayoutIds;
import res.ResourceIds2;

import m7.ChartNavigator;

import utils.BaseUtil;
import utils.Logger2;

public class WebViewDialog extends AppDialog {
    public ViewGroup m_root;
    public Button m_closeButton;
    public WebView m_webView;

    public WebViewDialog(Context context, String url) {
        super(context);
        // init stays true only when the WebView layout inflated; it gates all WebView setup below.
        boolean init = true;
        try {
            this.m_root = (ViewGroup) getLayoutInflater().inflate(LayoutIds.webview_dialog, null);
        } catch (Exception e) {
            Logger2.error("Unable to initialize webview", e);
            // no usable WebView: offer to install or update it instead
            this.m_root = (ViewGroup) getLayoutInflater().inflate(LayoutIds.webview_unavailable, null);
            Button updateWebViewButton = (Button) this.m_root.findViewById(ResourceIds2.update_webview_button);
            updateWebViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds the Play Store address for the system WebView package and hands it to
                    // BaseClient.connectUser.
                    String packageName = BaseUIUtil.playStoreUrl("com.google.android.webview");
                    BaseClient.getInstance().connectUser(packageName, false);
                }
            });
            init = false;
        }
        setView(this.m_root);
        setCanceledOnTouchOutside(false);
        // The height is 70 percent of the display height, truncated: 2000 px gives 1400 and 1999
        // gives 1399.
        getWindow().getAttributes().height = (int) (BaseUIUtil.getDisplayMetrics(context).heightPixels * 0.7d);
        // On the fallback path m_closeButton and m_webView stay null, so getWebView returns null
        // and no dialog style is applied.
        if (init) {
            this.m_closeButton = (Button) this.m_root.findViewById(ResourceIds2.close_button);
            this.m_webView = (WebView) this.m_root.findViewById(ResourceIds2.web_view);
            this.m_closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewDialog.this.dismiss();
                }
            });
            setupWebView();
            WebAppInitParser.loadUrl(this.m_webView, url);
            BaseUIUtil.applyDialogStyle(this);
        }
    }

    public static WebView getWebView(WebViewDialog dialog) {
        return dialog.m_webView;
    }

    public static WebViewDialog create(Activity activity, String url) {
        return new WebViewDialog(activity, url);
    }

    public final void setupWebView() {
        WebSettings settings = this.m_webView.getSettings();
        // Mode 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK: cached content is used when present, even
        // if expired, and the network otherwise.
        settings.setCacheMode(1);
        settings.setJavaScriptEnabled(true);
        this.m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // External links go to ChartNavigator, which opens them outside; the WebView skips
                // them. Other URLs load in the WebView as usual.
                if (BaseUtil.isExternalLink(url)) {
                    ChartNavigator.show(getOwnerActivity(), url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }
}
