package atws.activity.melneno;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import atws.activity.melneno.restapiwebapp.WebAppProcessor;
import atws.app.R;
import atws.shared.util.BaseUIUtil;
import atws.shared.web.DownloadManager2;
import atws.shared.web.WebAppParams;

import l8.StringUtils;

import java.util.Optional;

import ssoserver.RestWebAppSsoParamsMgr;

import melneno.WebAppRequest;
import melneno.WebAppType;

/**
 * View representing loaded WebApp.
 */
public interface WebAppView {

    /**
     * A hint for provided WebView to enable/disable horizontal scroll.
     *
     * @return true if Horizontal Scroll to be enforced
     */
    default boolean isWebViewHScrollVisible() {
        return true;
    }

    /**
     * A hint for provided WebView to enable/disable vertical scroll.
     *
     * @return true if Vertical Scroll to be enforced
     */
    default boolean isWebViewVScrollVisible() {
        return true;
    }

    /**
     * @return WebView showing the WebApp.
     */
    WebView webView();

    /**
     * Web App Initialization parameters.
     */
    WebAppParams webappInitData();

    /**
     * Creates a new WebView.
     *
     * @return new WebView
     */
    WebView renewWebView();

    /**
     * @return some text loading label.
     */
    TextView loadingText();

    /**
     * @return loading sign.
     */
    View loadingSign();

    /**
     * @return content view.
     */
    View contentView();

    Resources getResources();

    /**
     * @return type of loading WebApp.
     */
    WebAppType webappType();

    /**
     * @return loading progress bar.
     */
    ProgressBar loadingProgressBar();

    /**
     * @return true to allow the WebView to open new windows.
     */
    default boolean allowToOpenNewWindow() { return false; }

    /**
     * @return owner Activity.
     */
    Activity activity();

    boolean isWebViewZoomAllowed();

    default int webViewOverscrollMode() {
        return View.OVER_SCROLL_NEVER;
    }

    default boolean isWebViewMediaPlaybackRequiresUserGesture() {
        return false;
    }

    default int webViewBackgroundColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Loads provided request inside the WebView.
     */
    void loadWebViewData( WebAppRequest webAppRequest );

    boolean openUrl( String url );

    /**
     * @return true if the page is loaded.
     */
    boolean pageLoaded();

    /**
     * Send text message to WebApp.
     *
     * @param message text.
     *
     * @return true if succeed.
     */
    boolean sendToWebApp( String message );

    WebAppProcessor webAppProcessor();

    /**
     * Sends handshake to the WebApp if needed.
     */
    void sendHandshakeIfNeeded();

    /**
     * Sends the HTTP response to the WebApp.
     */
    void sendHttpResponseToWebApp( String response );

    WebDrivenSubscription subscription();

    /**
     * @return true to allow web app to resize the window.
     */
    default boolean supportsWebappHeightInstruction() {
        return false;
    }

    /**
     * @return true if the web app type needs an SSO token and SSO is not disallowed.
     */
    default boolean handlesSSO() {
        // SSO applies only when the web app type needs a token and the SSO type checked in
        // isSsoDisallowed is allowed.
        return webappType().needSSOToken() && !isSsoDisallowed();
    }

    static boolean isSsoDisallowed() {
        return !RestWebAppSsoParamsMgr.SSOTypeForWebApps.REUTERS2.isAllowed();
    }

    /** MIME type to report for downloads triggered by the WebView */
    default String expectedMimeTypeForDownload() {
        return "application/pdf";
    }

    default boolean contentIsEmpty() {
        // webAppProcessor() must be non-null here, though its download manager may be null.
        DownloadManager2 downloadManager = webAppProcessor().downloadManager();
        String localMsg = downloadManager != null ? downloadManager.localMessage() : null;
        String contentMsg = Optional.ofNullable(subscription()).map( WebDrivenSubscription::contentMessage ).orElse( null);
        // Content counts as empty when there is no subscription or no content message, or when the
        // content message equals the download manager's local message.
        return contentMsg == null || StringUtils.areEqual( contentMsg, localMsg );
    }

    /**
     * Hides the WebView and loading sign and shows the load-failed text if a text view exists.
     */
    default void onAttemptToLoadEmptyURL() {
        WebAppView app = this;
        BaseUIUtil.setVisible( app.webView(), false);
        TextView view = app.loadingText();
        if( view != null ) {
            view.setText( R.string.WEB_APP_LOADING_FAILED );
            BaseUIUtil.setVisible( view, true);
        }
        BaseUIUtil.setVisible( app.loadingSign(), false);
    }

    /**
     * Does nothing when there is no WebView. The progress bar stays visible only for status 200;
     * any other code, such as 404, hides it.
     */
    static void showLoadResult(int statusCode, String statusText, WebAppView app) {
        if( app.webView() != null ) {
            WebDrivenSubscription.setLoadingState( false, app );

            TextView tv = app.loadingText();
            if( tv != null ) {
                tv.setText( statusText );
            }

            BaseUIUtil.setVisible( app.loadingSign(), false);
            if( app.loadingProgressBar() != null ) {
                BaseUIUtil.setVisible( app.loadingProgressBar(), statusCode == 200 );
            }
        }
    }

    void onWebappReady(String systemTime, Integer version);
}
