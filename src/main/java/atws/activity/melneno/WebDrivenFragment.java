package atws.activity.melneno;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import atws.activity.base.BackPressAction;
import atws.activity.base.BackPressHandler;
import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment;
import atws.activity.base.IBaseFragment;
import atws.activity.base.ToolbarHost;
import atws.activity.melneno.restapiwebapp.WebAppProcessor;
import atws.activity.main.RootContainerActivity;
import atws.activity.video.VideoWebChromeClient;
import atws.app.R;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.WebAppInitParser;
import atws.shared.web.WebAppParams;

import melneno.WebAppRequest;
import melneno.WebAppType;

import java.util.Optional;

/**
 * A fragment that shows a web app in a web view. Its subscription (WebDrivenSubscription) carries
 * the messages between the web app and the server and survives the fragment; the web app is loaded
 * by the fragment's WebAppProcessor.
 */
public abstract class WebDrivenFragment<T extends WebDrivenSubscription> extends BaseFragment<T>
        implements BackPressHandler, MenuHost, RootContainerActivity.RootContainerDelegate, WebAppView {

    private WebView m_webView;
    private WebAppProcessor m_processor;
    private WebAppParams m_initData;
    private View m_loadingSign;
    private TextView m_loadingText;
    private ProgressBar m_loadingProgress;

    /**
     * The kind of web app shown (where it comes from, how it signs in).
     */
    public abstract WebAppType webappType();

    public T subscription() {
        return getSubscription();
    }

    @Override
    public IBaseFragment fragment() {
        return this;
    }

    /**
     * The layout of the fragment; it has a FrameLayout with id web_view_container for the web view,
     * or the web view is the whole content.
     */
    public int getWebDrivenLayout() {
        return 0;
    }

    @Override
    public WebView webView() {
        return m_webView;
    }

    /**
     * Reads the web app's start parameters from the fragment's arguments (or the activity's
     * intent); kept once read.
     */
    public void loadInitData() {
        if (m_initData == null) {
            Bundle args = getArguments();
            if (args == null && getActivity() != null && getActivity().getIntent() != null) {
                args = getActivity().getIntent().getExtras();
            }
            m_initData = WebAppInitParser.parseInitData(args);
        }
    }

    @Override
    public WebAppParams webappInitData() {
        return m_initData;
    }

    @Override
    public WebView renewWebView() {
        return m_webView;
    }

    @Override
    public TextView loadingText() {
        return m_loadingText;
    }

    @Override
    public View loadingSign() {
        return m_loadingSign;
    }

    @Override
    public ProgressBar loadingProgressBar() {
        return m_loadingProgress;
    }

    @Override
    public View contentView() {
        return getView();
    }

    @Override
    public boolean isWebViewZoomAllowed() {
        return false;
    }

    /**
     * Loads the address the web app's URL logic composed into the web view.
     */
    @Override
    public void loadWebViewData(WebAppRequest webAppRequest) {
        WebView webView = m_webView;
        if (webView == null || webAppRequest == null || webAppRequest.getUrl() == null) {
            onAttemptToLoadEmptyURL();
            return;
        }
        if (m_processor != null) {
            m_processor.loadData(webAppRequest);
        } else {
            WebAppInitParser.loadUrl(webView, webAppRequest.getUrl());
        }
    }

    @Override
    public boolean openUrl(String url) {
        loadWebViewData(new WebAppRequest(url, false));
        return true;
    }

    @Override
    public void sendHandshakeIfNeeded() {
    }

    @Override
    public void sendHttpResponseToWebApp(String response) {
        sendToWebApp(response);
    }

    /**
     * The web app said it is ready; hook for subclasses.
     */
    @Override
    public void onWebappReady(String systemTime, Integer version) {
    }

    @Override
    public boolean pageLoaded() {
        return m_processor != null && m_processor.isPageLoaded();
    }

    @Override
    public WebAppProcessor webAppProcessor() {
        return m_processor;
    }

    /**
     * The processor that loads the web app into this fragment's web view.
     */
    public WebAppProcessor createWebDrivenWebAppProcessor() {
        final View fullScreen = getView() != null ? getView().findViewById(R.id.web_app_full_screen) : null;
        if (!(fullScreen instanceof ViewGroup) || m_webView == null) {
            return WebAppProcessor.create(this, null, null);
        }
        // The page's scripts are injected and its full-screen video is shown over the web app.
        return new WebAppProcessor(this) {
            @Override
            public WebChromeClient createWebChromeClient() {
                return new VideoWebChromeClient(m_webView, (ViewGroup) fullScreen, this, webLogger()) {
                    @Override
                    public void onFullScreenChanged(boolean fullScreen) {
                        onVideoFullScreenChanged(fullScreen);
                    }
                };
            }
        };
    }

    /**
     * The page's video went full screen or back; the screen's toolbar hides while it is.
     */
    public void onVideoFullScreenChanged(boolean fullScreen) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseUIUtil.setVisible(((BaseActivity<?>) activity).getTwsToolbar(), !fullScreen);
        }
    }

    // ---------------------------------------------------------------- views

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        int layout = getWebDrivenLayout();
        View root;
        ViewGroup webHolder;
        if (layout != 0) {
            root = inflater.inflate(layout, container, false);
            View holder = root.findViewById(R.id.web_view_container);
            webHolder = holder instanceof ViewGroup ? (ViewGroup) holder : (root instanceof ViewGroup ? (ViewGroup) root : null);
        } else {
            FrameLayout frame = new FrameLayout(activity);
            root = frame;
            webHolder = frame;
        }
        m_webView = new WebView(activity);
        m_loadingSign = root.findViewById(R.id.loading_sign);
        m_loadingText = root.findViewById(R.id.loading_text);
        m_loadingProgress = root.findViewById(R.id.loading_progress);
        if (webHolder != null) {
            webHolder.addView(m_webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return root;
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        m_processor = createWebDrivenWebAppProcessor();
        if (m_processor != null) {
            m_processor.attachWebView(m_webView);
            m_processor.load();
        }
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        T subscription = getSubscription();
        if (subscription != null) {
            subscription.setWebFragment(this);
        }
    }

    @Override
    public void onPauseGuarded() {
        T subscription = getSubscription();
        if (subscription != null && subscription.webFragment() == this) {
            subscription.setWebFragment(null);
        }
        super.onPauseGuarded();
    }

    @Override
    public void onDestroyViewGuarded() {
        WebView webView = m_webView;
        m_webView = null;
        if (m_processor != null) {
            m_processor.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyViewGuarded();
    }

    /**
     * The web app's page finished loading; hook for subclasses.
     */
    public void onPageLoaded(String url) {
    }

    /**
     * Hands the message to the web app (a JavaScript call of its message entry); false when no page
     * is loaded.
     */
    @Override
    public boolean sendToWebApp(final String message) {
        return m_processor != null && m_processor.sendToWebApp(message);
    }

    // ---------------------------------------------------------------- screen

    /**
     * The toolbar of the hosting screen, or null if it has none.
     */
    public ToolbarHost twsToolbarAccessor() {
        Activity activity = getActivity();
        return activity instanceof ToolbarHost ? (ToolbarHost) activity : null;
    }

    @Override
    public String getTitle() {
        return getActivity() != null ? String.valueOf(getActivity().getTitle()) : "";
    }

    /**
     * The layout of the toolbar title.
     */
    public int getTitleView() {
        return R.layout.window_title_tool;
    }

    @Override
    public void refreshToolbar() {
        ToolbarHost toolbar = twsToolbarAccessor();
        if (toolbar != null) {
            toolbar.refreshToolbar();
        }
    }

    /**
     * Sets up the hosting screen's toolbar for what the fragment shows now.
     */
    public void onConfigureMenu(MenuHost rootActivity) {
        if (rootActivity != null && rootActivity != this) {
            rootActivity.refreshToolbar();
        }
    }

    /**
     * The web app entered or left its configuration mode.
     */
    public void onConfigModeChanged() {
        Activity activity = getActivity();
        onConfigureMenu(activity instanceof MenuHost ? (MenuHost) activity : this);
    }

    /**
     * Closes the page configuration dialog of the screen if it shows.
     */
    public void dismissPageConfigurationDialog() {
        Activity activity = getActivityIfSafe();
        if (activity != null) {
            activity.removeDialog(PAGE_CONFIGURATION_DIALOG);
        }
    }

    /**
     * The dialog id of the page configuration menu.
     */
    public static final int PAGE_CONFIGURATION_DIALOG = 82;

    @Override
    public List<PageConfigContext> configItemsList() {
        return new ArrayList<>();
    }

    /**
     * The navigation button was pressed: true if the fragment handled it and the screen should
     * close, false if the screen should open its navigation menu, null if nothing is to happen.
     */
    public Boolean onNavMenuClick(View menuButton) {
        return closeOnNavMenuClick();
    }

    /**
     * Whether the navigation button closes the screen instead of opening the navigation menu.
     */
    public boolean closeOnNavMenuClick() {
        return false;
    }

    /**
     * Back was pressed: true if the web app went back a page.
     */
    public boolean onBackPressed() {
        if (m_processor != null && m_processor.chromeClient instanceof VideoWebChromeClient
                && ((VideoWebChromeClient) m_processor.chromeClient).handleBackPressed()) {
            return true;
        }
        if (pageLoaded() && sendBackPressToWebApp()) {
            return true;
        }
        WebView webView = m_webView;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Sends the subscription's back message to the web app: true when the web app is to act on it
     * (it then closes the screen or stays), false when there is none or back goes on at once.
     */
    public boolean sendBackPressToWebApp() {
        T subscription = getSubscription();
        BackPressMessage message = subscription != null ? subscription.requestBackPress() : null;
        return message != null && sendToWebApp(message.message()) && message.type() == BackPressMessage.Type.WAIT_RESPONSE;
    }

    /**
     * What back does while the web app is loaded; null for the default.
     */
    public BackPressAction backPressActionForLoadedWebApp() {
        return null;
    }

    @Override
    public Optional<BackPressAction> backPressAction() {
        BackPressAction action = pageLoaded() ? backPressActionForLoadedWebApp() : null;
        return action != null ? Optional.of(action) : Optional.empty();
    }

    /**
     * The screen got a new intent; the subscription handles it.
     */
    public void onNewIntent(Intent intent) {
        setArguments(intent != null ? intent.getExtras() : null);
        T subscription = getSubscription();
        if (subscription != null) {
            subscription.handleNewIntent();
        }
    }

    /**
     * The theme changed: the web view takes it on with the next load.
     */
    public void onThemeChange() {
        if (m_processor != null) {
            m_processor.load();
        }
    }

    public boolean privacyModeSupport() {
        return false;
    }

    public boolean webAppHasConfigPage() {
        return false;
    }

    /**
     * A fragment that shows a web app in a bottom sheet; the web app may close the sheet.
     */
    public interface WebAppBottomSheetHost {
        void dismissWebAppBottomSheet();
    }
}
