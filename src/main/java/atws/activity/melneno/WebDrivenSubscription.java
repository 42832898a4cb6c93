package atws.activity.melneno;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import account.Account;
import cb.ResponseMessage;
import control.AppController;
import control.ControlState;
import control.Record;
import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.ui.TwsToolbar;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.MobileTool;

import melneno.WebAppRequest;
import melneno.WebDrivenCallback;
import melneno.WebDrivenCommand;
import melneno.WebDrivenHandler;
import melneno.WebDrivenPage;

/**
 * The subscription of a screen that shows a web app: the page the web app asks the server for,
 * the messages between web app and server, and the web app's configuration mode.
 */
public class WebDrivenSubscription extends ActivityHolder implements WebAppHost {

    /**
     * The version of the page protocol this client speaks (sent with each request as "V").
     */
    public static final int PAGE_PROTOCOL_VERSION = 1;

    private final ConfigMenu m_configMenu = new ConfigMenu();
    private WebDrivenFragment<?> m_webFragment;

    private WebAppView m_webViewWrapper;
    private boolean m_active = true;
    private boolean m_loading;
    private Account m_account;
    private String m_contentMessage;

    public WebDrivenSubscription(SubscriptionKey key) {
        super(key);
    }

    // ---------------------------------------------------------------- the web app's view

    /**
     * The view showing the web app: the bound web view wrapper (sections), else the bound fragment.
     */
    public WebAppView consumer() {
        WebAppView wrapper = m_webViewWrapper;
        if (wrapper != null) {
            return wrapper;
        }
        WebDrivenFragment<?> fragment = m_webFragment;
        if (fragment == null && fragment() instanceof WebDrivenFragment) {
            fragment = (WebDrivenFragment<?>) fragment();
        }
        return fragment;
    }

    public void setWebViewWrapper(WebAppView wrapper) {
        m_webViewWrapper = wrapper;
    }

    /**
     * The web view of the wrapper is there; hook for subclasses.
     */
    public void onWebViewBound() {
    }

    public boolean isActive() {
        return m_active;
    }

    public void setActive(boolean active) {
        m_active = active;
    }

    public void setAccount(Account account) {
        m_account = account;
    }

    public Account account() {
        return m_account;
    }

    /**
     * The message shown instead of the content (e.g. why nothing could be loaded); null when none.
     */
    public String contentMessage() {
        return m_contentMessage;
    }

    public void setContentMessage(String message) {
        m_contentMessage = message;
    }

    public boolean isLoading() {
        return m_loading;
    }

    /**
     * Shows or hides the loading sign of the view; the view's subscription keeps the flag.
     */
    public static void setLoadingState(boolean loading, WebAppView view) {
        WebDrivenSubscription subscription = view.subscription();
        if (subscription != null) {
            subscription.m_loading = loading;
        }
        BaseUIUtil.setVisible(view.loadingSign(), loading);
        BaseUIUtil.setVisible(view.webView(), !loading);
    }

    /**
     * Shows or hides the view's progress bar.
     */
    public static void updateProgress(boolean show, WebAppView view) {
        if (view != null) {
            BaseUIUtil.setVisible(view.loadingProgressBar(), show);
        }
    }

    /**
     * Whether the web app may be loaded now: while the subscription is active.
     */
    public boolean canLoad() {
        return isActive();
    }

    /**
     * Opens the page in the web app's view (use2Mode: how the web app is to show it).
     */
    public void openUrl(String page, String use2Mode) {
        WebAppView view = consumer();
        if (view != null && page != null) {
            view.openUrl(page);
        }
    }

    /**
     * The key the subscription's saved state is stored under.
     */
    public String storageKey() {
        return getClass().getName();
    }

    // ---------------------------------------------------------------- WebAppHost

    /**
     * Loads the web app's request into the view on the UI thread; false when no view shows it.
     */
    @Override
    public boolean handleWebAppRequest(WebAppRequest request) {
        final WebAppView view = consumer();
        if (view == null || request == null) {
            logger().warning(".handleWebAppRequest: nothing to load into, request=" + request);
            return false;
        }
        m_url = request.getUrl();
        loadWebApp(view, m_url);
        return true;
    }

    /**
     * Loads the address into the view on the UI thread.
     */
    public void loadWebApp(WebAppView view, String url) {
        m_reloadNeeded = false;
        runOnUi(() -> {
            setLoadingState(true, view);
            view.loadWebViewData(new WebAppRequest(url, false));
        });
    }

    /** Whether the page is to be loaded again when the screen comes back. */
    public void setReloadNeeded(boolean reloadNeeded) {
        m_reloadNeeded = reloadNeeded;
    }

    // ---------------------------------------------------------------- life cycle

    @Override
    public void onSubscribe() {
        super.onSubscribe();
        onSubscribeImpl();
    }

    /**
     * The subscription started: the web app is prepared; nothing by default.
     */
    public void onSubscribeImpl() {
    }

    /**
     * Cancels what the subscription asked the server for; nothing by default.
     */
    public void cancelSubscriptions() {
    }

    /**
     * Drops the shown state; with unsubscribed the subscription counts as stopped.
     */
    public void resetState(boolean unsubscribed) {
        resetState();
        if (unsubscribed) {
            super.unsubscribe();
        }
    }

    public boolean isSubscribed() {
        return subscribed();
    }

    public void bindActivity(BaseActivity activity) {
        onBindActivity(activity);
    }

    /**
     * An activity is bound to the subscription.
     */
    public void onBind(Activity activity) {
        if (activity instanceof BaseActivity) {
            preBind((BaseActivity) activity);
        }
    }

    public void preBind(BaseActivity activity) {
        bindActivity(activity);
    }

    public void preBind(BaseFragment2 fragment) {
    }

    /**
     * The bound activity goes away; nothing by default.
     */
    public void onUnbind(Activity activity) {
    }

    @Override
    public void onBindFragment(BaseFragment2 fragment) {
        super.onBindFragment(fragment);
        preBind(fragment);
    }

    @Override
    public void onUnbindActivity(Activity activity) {
        super.onUnbindActivity(activity);
        onUnbind(activity);
    }

    // ---------------------------------------------------------------- web app hooks

    /**
     * The web app's page relative to its base URL; null for the base URL itself.
     */
    public String webAppPage() {
        return null;
    }

    /**
     * Asks the server for the data the web app starts with; nothing by default.
     */
    public void requestInitData() {
    }

    public boolean isWebAppLoaded() {
        WebAppView view = consumer();
        return view != null && view.pageLoaded();
    }

    /**
     * The web app asks to show (mode "user_input_on") or hide the app's own input; nothing by default.
     */
    public void onUserInputRequest(String mode, JSONObject data) {
    }

    /**
     * Data the web app sends; the reply to hand back, null for none.
     */
    public String processData(JSONObject jsonObject) {
        return null;
    }

    /**
     * An action the web app sends; the reply to hand back, null when there is none or it is not handled.
     */
    public String processAction(JSONObject payload, String actionType) throws JSONException {
        if (USER_INPUT_ON.equals(actionType) || USER_INPUT_OFF.equals(actionType)) {
            onUserInputRequest(actionType, payload.optJSONObject("data"));
        } else if (CLOSE_ACTION.equals(actionType)) {
            Activity activity = activity();
            if (activity instanceof BaseActivity) {
                runOnUi(() -> finishWebApp((BaseActivity<?>) activity));
            }
        }
        return null;
    }

    /** The web app's back action (its "data"), for the subscriptions that take it: by default the web app closes; the reply, null for none. */
    public String onBackAction(JSONObject json) throws JSONException {
        return processAction(json, CLOSE_ACTION);
    }

    /** The connection came back; nothing by default. */
    public void onReconnect() {
    }

    /** The web app's actions that show and hide the app's own input. */
    public static final String USER_INPUT_ON = "user_input_on";
    public static final String USER_INPUT_OFF = "user_input_off";

    /** The web app's action that closes it. */
    public static final String CLOSE_ACTION = "close";

    /**
     * Loads the web app of the view again.
     */
    @Override
    public void reload(boolean force) {
        WebAppView view = consumer();
        if (view != null && view.webAppProcessor() != null) {
            view.webAppProcessor().reload();
        }
    }

    /**
     * Tells the web app the page protocol version the app speaks; false when no page shows.
     */
    public boolean sendHandshake() {
        return sendToWebApp("{\"action\":\"handshake\",\"V\":" + getVersion() + "}");
    }

    /**
     * Opens a link of the web app outside it (in the browser, as a new task when newTask); false
     * without an activity or a link.
     */
    public boolean openLink(String url, boolean external, String title, boolean newTask, String referrer, Bundle extras, Runnable onOpened) {
        Activity activity = activity();
        if (activity == null || url == null || url.isEmpty()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger().err(".openLink: nothing opens " + url, e);
            return false;
        }
        if (onOpened != null) {
            onOpened.run();
        }
        return true;
    }

    /**
     * What the web app is sent on back; null when back does not go to the web app.
     */
    public BackPressMessage getBackPressMessage() {
        return null;
    }

    /**
     * The user pressed back: the message for the web app, null when none.
     */
    public BackPressMessage requestBackPress() {
        return getBackPressMessage();
    }

    /**
     * The back message's parameters: the back action for the page with the title.
     */
    public JSONObject getBackPressParam(String title) {
        try {
            return new JSONObject().put("action", "back").put("title", title);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A back message that sends the page to the url.
     */
    public JSONObject buildUrlMessage(String url) {
        try {
            return new JSONObject().put("action", "back").put("url", url);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the page the web app named (its address) in the web app's view.
     */
    public void navigate(String cacheName, String url, String name) {
        WebAppView view = consumer();
        if (view != null && url != null) {
            view.openUrl(url);
        }
    }

    /**
     * Sets the navigation button of the screen's toolbars.
     */
    public void setNavDrawable(TwsToolbar.NavDefaultDrawable drawable) {
        Activity activity = activity();
        if (activity instanceof BaseActivity) {
            for (TwsToolbar toolbar : ((BaseActivity<?>) activity).getTwsToolbars()) {
                toolbar.setNavigationType(drawable);
            }
        }
    }

    /** The header items the page added (url to title); the back target is kept under its url too. */
    public final Map<String, String> m_headerItems = new ConcurrentHashMap<>();

    public void addHeaderItem(String title, String url, String subscriptKeys) {
        m_headerItems.put(url, title != null ? title : "");
    }

    public void removeHeaderItems(Collection<String> urls) {
        m_headerItems.keySet().removeAll(urls);
    }

    public void removeBackTarget(String url) {
        if (url != null) {
            m_headerItems.remove(url);
        }
    }

    /**
     * Rebuilds the screen's toolbar.
     */
    public void refreshToolbar() {
        Activity activity = activity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /** The handler of a web app that has no server traffic of its own. */
    public static class DefaultHandler implements WebDrivenHandler {
    }

    /**
     * The left icon a web app's header asks for, by its code name.
     */
    public enum LeftIconType {
        BACK("back", TwsToolbar.NavDefaultDrawable.BACK),
        CLOSE("close", TwsToolbar.NavDefaultDrawable.CLOSE),
        NONE("none", TwsToolbar.NavDefaultDrawable.NONE);

        private final String m_codeName;
        private final TwsToolbar.NavDefaultDrawable m_navDrawable;

        LeftIconType(String codeName, TwsToolbar.NavDefaultDrawable navDrawable) {
            m_codeName = codeName;
            m_navDrawable = navDrawable;
        }

        public TwsToolbar.NavDefaultDrawable navDrawable() {
            return m_navDrawable;
        }

        /** The type of the code name (any case); null for an unknown one. */
        public static LeftIconType getByCodeName(String codeName) {
            for (LeftIconType type : values()) {
                if (type.m_codeName.equalsIgnoreCase(codeName)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * The fragment showing the web app, or null.
     */
    public BaseFragment2 boundFragment() {
        return m_webFragment != null ? m_webFragment : fragment();
    }

    /**
     * The web app is done: its screen closes (a web-app screen as it finishes itself).
     */
    public void finishWebApp(BaseActivity<?> activity) {
        if (activity instanceof WebDrivenFragmentActivity) {
            ((WebDrivenFragmentActivity<?>) activity).finishWebAppActivity();
        } else if (activity != null) {
            activity.finish();
        }
    }

    /**
     * True when the links the page opens go to the browser instead of the web view.
     */
    public boolean opensLinksExternally() {
        return false;
    }

    public WebDrivenCommand.Type commandType() {
        return null;
    }

    public WebDrivenHandler webDrivenHandler() {
        return null;
    }

    public WebDrivenPage webDrivenPage() {
        return createPage();
    }

    public int getVersion() {
        return PAGE_PROTOCOL_VERSION;
    }

    /**
     * The page the web app is driven by; null for a web app without a server page.
     */
    public WebDrivenPage createPage() {
        return null;
    }

    /**
     * The commands the web app sends that the app handles itself (not the server).
     */
    public List getNativeCommands() {
        return new ArrayList<>();
    }

    /**
     * The kind of the server command that carries this web app's requests; null when it has none.
     */
    public WebDrivenCommand.Type getCommandType() {
        return commandType();
    }

    /**
     * Puts the web app's data into the request for the server (under "P").
     */
    public void fillRequest(JSONObject req, JSONObject data) throws JSONException {
        if (data != null) {
            req.put("P", data);
        }
    }

    /**
     * The server's reply as the text handed to the web app: its payload ("P"); null to hand
     * nothing.
     */
    public String preProcessReceivedData(JSONObject responsePayload) {
        JSONObject payload = responsePayload != null ? responsePayload.optJSONObject("P") : null;
        return payload != null ? payload.toString() : null;
    }

    /**
     * The local page the web view shows; null when the web app comes from the server.
     */
    public String getHtmlPage() {
        return null;
    }

    /**
     * The screen's activity is there; hook for subclasses.
     */
    public void onBindActivity(BaseActivity activity) {
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
        if (activity instanceof BaseActivity) {
            onBindActivity((BaseActivity) activity);
        }
    }

    /**
     * The screen got a new intent; hook for subclasses.
     */
    public void handleNewIntent() {
    }

    public ConfigMenu configMenu() {
        return m_configMenu;
    }

    public void setWebFragment(WebDrivenFragment<?> fragment) {
        m_webFragment = fragment;
    }

    public WebDrivenFragment<?> webFragment() {
        return m_webFragment;
    }

    /**
     * Sends the message to the web app of the bound fragment; false when none shows.
     */
    public boolean sendToWebApp(String message) {
        WebAppView view = consumer();
        return view != null && view.sendToWebApp(message);
    }

    /**
     * The configuration mode of the web app (its settings pages); the toolbar follows it.
     */
    public class ConfigMenu {
        private WebappConfigureMenuState m_state = WebappConfigureMenuState.NONE;

        public WebappConfigureMenuState state() {
            return m_state;
        }

        public boolean isInConfigMode() {
            return m_state != WebappConfigureMenuState.NONE;
        }

        public void enterConfigMode(WebappConfigureMenuState state) {
            m_state = state != null ? state : WebappConfigureMenuState.NONE;
            onConfigModeChanged();
        }

        public void exitConfigMode() {
            m_state = WebappConfigureMenuState.NONE;
            onConfigModeChanged();
        }

        private void onConfigModeChanged() {
            sendToWebApp("{\"action\":\"config\",\"state\":\"" + m_state.name() + "\"}");
            WebDrivenFragment<?> fragment = m_webFragment;
            if (fragment != null) {
                runOnUi(fragment::onConfigModeChanged);
            }
        }
    }

    /** The configuration of the web app's page; the default page has no settings of its own. */
    public interface PageConfig {
    }

    public static class DefaultPageConfig implements PageConfig {
    }

    public PageConfig createPageConfig() {
        return new DefaultPageConfig();
    }

    /** What runs when the web app's page is shown; subclasses add their steps with onShown. */
    public static class PageListener {
        private final Runnable m_onShown;

        public PageListener() {
            this(null);
        }

        private PageListener(Runnable onShown) {
            m_onShown = onShown;
        }

        /** This listener's steps, then the action. */
        public PageListener onShown(Runnable action) {
            return new PageListener(() -> {
                shown();
                action.run();
            });
        }

        public void shown() {
            if (m_onShown != null) {
                m_onShown.run();
            }
        }
    }

    private PageListener m_pageListener;

    public PageListener createPageListener() {
        return new PageListener();
    }

    /** The page has loaded and shows: the page listener (made once) runs. */
    public void onPageShown() {
        if (m_pageListener == null) {
            m_pageListener = createPageListener();
        }
        m_pageListener.shown();
    }
    /** The title of a web page for the tools it opens: the given one; a page of a contract may name the contract. */
    public static class WebDrivenSubscriptionBase implements MobileTool.TitleProvider {
        private final String m_title;
        private final List<?> m_webViews;

        public WebDrivenSubscriptionBase(String title, List<?> webViews) {
            m_title = title;
            m_webViews = webViews;
        }

        /** The contract of the page; none here. */
        public Record getRecord() {
            return null;
        }

        @Override
        public String getTitle() {
            return m_title;
        }

        public List<?> webViews() {
            return m_webViews;
        }
    }

    /** Set while the web app waits (not shown, or the server command not there yet); cleared when it starts. */
    public final AtomicBoolean suspended = new AtomicBoolean(true);
    private String m_url;
    private boolean m_reloadNeeded;

    /** The address of the web app's page: the last one loaded; null before. */
    public String getUrl() {
        return m_url;
    }

    /** The id the server's replies for this web app carry: the subscription's name. */
    public String getSubscriptionId() {
        return key().name();
    }

    /** The title of the web app's page; null when it shows none. */
    public String getPageTitle() {
        return null;
    }

    /** What the web app's events are handed to beside the page; none by default. */
    public WebDrivenCallback getWebDrivenCallback() {
        return null;
    }

    /** The account the web app is shown for: the one set, else the selected account. */
    public Account getAccount() {
        return m_account != null ? m_account : AppController.getInstance().getSelectedAccount();
    }

    public boolean isConnected() {
        return ControlState.isConnected();
    }

    /** Whether the web app may be loaded and talked to now: while active. */
    public boolean isReady() {
        return canLoad();
    }

    /** A reply of the server to the web app's request (actualSubId: its id): the text handed back. */
    public String processResponse(JSONObject content, String actualSubId) throws JSONException {
        return processData(content);
    }

    /** The listener of the server's messages for this web app: their text goes to the web app. */
    public melneno.WebDrivenListener getCommandParams() {
        return new melneno.WebDrivenListener() {
            @Override
            public void onMessage(ResponseMessage message) {
                try {
                    String data = preProcessReceivedData(new JSONObject(message.getData()));
                    if (data != null) {
                        sendToWebApp(data);
                    }
                } catch (JSONException e) {
                    logger().err(".onMessage: not JSON: " + message.getData());
                }
            }

            @Override
            public void onFail(String reason) {
                logger().err(".onFail: " + reason);
            }
        };
    }
}
