package atws.activity.melneno.restapiwebapp;

import android.app.Activity;

import atws.activity.base.BaseActivity;
import atws.activity.base.BaseFragment2;
import atws.activity.melneno.WebAppView;
import atws.activity.melneno.WebDrivenSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.orders.oe2.Oe2KeyboardView;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.web.WebAppParams;

import control.AppController;
import control.Record;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mktdata.BondFlagsList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import l8.StringUtils;

import subscriptions.SubscriptionIdsHolder;

import utils.AppSettings;
import utils.Logger;
import utils.Logger2;

import melneno.WebDrivenCommand;
import melneno.WebDrivenHandler;
import melneno.WebDrivenPage;

/**
 * Base subscription that holds a url logic object responsible for preparing a Rest Web App.
 */
public abstract class RestWebAppSubscription extends WebDrivenSubscription implements SubscriptionIdsHolder {

    /**
     * Copy-on-write lets cancelSubscriptions iterate a snapshot while ids are added or removed.
     */
    public final List subscribedIds = new CopyOnWriteArrayList();
    public final WebAppParams webAppConfig;
    public RestWebAppUrlLogic urlLogic;
    /**
     * "0" is the empty value of the keyboard input; the logic below treats it as "nothing typed".
     */
    public String userInputText = "0";

    /** A web app started without parameters (its link gives the address). */
    public RestWebAppSubscription(BaseSubscription.SubscriptionKey key) {
        this(key, null);
    }

    public RestWebAppSubscription(BaseSubscription.SubscriptionKey key, WebAppParams wacfg) {
        super(key);
        String customUrl = PersistentSettings2.registry.customWebAppUrl();
        if(AppSettings.getInstance().isDevMode() && StringUtils.isNotEmpty(customUrl)) {
            // Params are created when null, so the custom URL and the SSO skip still apply.
            wacfg = (wacfg == null) ? new WebAppParams() : wacfg;
            wacfg.setBaseUrl(customUrl);
            wacfg.setSkipSsoAuthentication(true);
            Logger2.warning("RestWebAppSubscription: is using custom URL: " + customUrl + ", it will skip SSO authentication");
        }
        this.webAppConfig = wacfg;
    }

    @Override
    public boolean onWebAppError(int errorCode, String description) {
        WebAppView consumer = consumer();
        if (consumer == null) {
            logger().err(".errorHandle: no consumer found");
            // Reports the error as handled even with no consumer bound.
            return true;
        }
        WebAppView.showLoadResult(errorCode, description, consumer);
        return true;
    }

    @Override
    public void cancelSubscriptions() {
        for (String subId : (List<String>) subscribedIds) {
            AppController.getInstance().cancelRequest(subId);
        }
    }

    /**
     * Override this method if you have to return different base web app relative url.
     */
    @Override
    public String webAppPage() { return null; }

    @Override
    public void requestInitData() {
        // do nothing
    }

    @Override
    public boolean isWebAppLoaded() {
        WebAppView consumer = consumer();
        return consumer != null  && consumer.pageLoaded();
    }

    /**
     * Reloads the page; this is a no-op before subscribe or after unsubscribe, while urlLogic is
     * null.
     */
    public final void resetUrlLogic() {
        RestWebAppUrlLogic urlLogic = this.urlLogic;
        if (urlLogic != null && canRequestData())
            urlLogic.load();
    }

    public WebAppParams getOrCreateWebAppConfig() {
        // When no config exists, a new one is returned on each call and never stored.
        return (this.webAppConfig == null) ? new WebAppParams() : this.webAppConfig;
    }

    @Override
    public boolean opensLinksExternally() {
        RestWebAppUrlLogic urlLogic = this.urlLogic;
        return urlLogic != null && urlLogic.openLinksExternally();
    }

    public boolean isHandledByUrlLogic(String actionType) {
        RestWebAppUrlLogic urlLogic = this.urlLogic;
        if (urlLogic == null)
            return false;
        else
            return urlLogic.interceptAction(actionType, consumer());
    }

    public abstract RestWebAppUrlLogic createUrlLogic();

    @Override
    public void onSubscribeImpl() {
        // A fresh URL logic is created on every subscribe and must be initialised before it is
        // loaded.
        this.urlLogic = createUrlLogic();
        this.urlLogic.init();
        resetUrlLogic();
    }

    public void onCustomKeyboardInput(Oe2KeyboardView.KeyboardInput keys) {
        // Applying the key to "" tells whether it produces text. An empty result means the key
        // edits the current text instead.
        String keyValues = keys.apply("");
        if(StringUtils.isNotEmpty(keyValues)) {
            // On "0" a further "0" is ignored, "." is applied to the zero, and any other text
            // replaces it: "0" then "5" gives "5".
            if("0".equals(userInputText)) {
                if("0".equals(keyValues)) {
                    return;
                }

                if(".".equals(keyValues)) {
                    userInputText = keys.apply(userInputText);
                } else {
                    userInputText = keyValues;
                }
            } else {
                // at most two digits after the decimal point
                int index = userInputText.lastIndexOf(".");
                if(index != -1) {
                    // This blocks a third decimal: "1.25" has its dot at 1, 1 + 2 = 3 and 3 <= 3,
                    // so the key is dropped; "1.2" gives 3 <= 2, so the key is accepted.
                    index += 2;
                    if(index <= userInputText.length() - 1) {
                        return;
                    }
                }
                userInputText = keys.apply(userInputText);
            }
        } else {
            keyValues = keys.apply(userInputText);
            if(StringUtils.isNotEmpty(keyValues)) {
                userInputText = keyValues;
            } else {
                // An edit that empties the text falls back to "0".
                userInputText = "0";
            }
        }

        try {
            // The whole current text is sent on every key, not only the change.
            JSONObject data = new JSONObject().put("action", "user_input").put("data", new JSONObject().put("text", userInputText));
            consumer().sendToWebApp(data.toString());
        } catch (JSONException e) {
            Logger2.error("Json containing the data from custom keyboard cannot be created.", e);
        }
    }

    public void sendSelectedOption(String selectedKey) {
        try {
            JSONObject data = new JSONObject().put("action", "user_input").put("data", new JSONObject().put("sel_option_key", selectedKey));
            consumer().sendToWebApp(data.toString());
        } catch (JSONException e) {
            Logger2.error("Json containing the data from custom keyboard's wheel cannot be created.", e);
        }
    }

    public void onExtraParamChanged(String paramName, Integer value) {
    }

    public WebAppParams getWebAppConfig() {
        return this.webAppConfig;
    }

    @Override
    public void onUserInputRequest(String mode, JSONObject data) {
        // Posted to the UI thread because applyUserInput works on the fragment.
        BaseTwsPlatform.postToUi(new Runnable() {
            @Override
            public void run() {
                applyUserInput(data, mode);
            }
        });
    }

    public final void applyUserInput(JSONObject data, String mode) {
        RestWebAppFragment webAppFragment = (RestWebAppFragment)fragment();
        if(webAppFragment != null) {
            if (data != null) {
                // A chosen wheel option only updates the text. Other data re-initialises the input
                // with its skin and options, and null data toggles it without them. It is ignored
                // without a fragment.
                if (data.has("sel_option_value")) {
                    userInputText = data.optString("sel_option_value");
                } else {
                    userInputText = data.optString("text");
                    String skin_class = data.optString("skin_class");
                    JSONArray options = data.optJSONArray("options");
                    webAppFragment.initializeUserInput("user_input_on".equals(mode), skin_class, options);
                }
            } else {
                webAppFragment.initializeUserInput("user_input_on".equals(mode), null, null);
            }
        }
    }

    @Override
    public void removeSubscriptionId(String subId) {
        subscribedIds.remove(subId);
    }

    @Override
    public void addSubscriptionId(String subId) {
        // Empty and duplicate ids are ignored, so each id is cancelled once.
        if (StringUtils.isNotEmpty(subId) && !subscribedIds.contains(subId)) {
            subscribedIds.add(subId);
        }
    }

    @Override
    public void bindActivity(BaseActivity activity) {
        super.bindActivity(activity);
        resetUrlLogic();
    }

    @Override
    public void onBind(Activity activity) {
        // The activity must be a BaseActivity, or the cast throws.
        bindActivity((BaseActivity)activity);
    }

    @Override
    public String processData(JSONObject jsonObject) {return null;}

    @Override
    public String processAction(JSONObject payload, String actionType) throws JSONException {
        if (isHandledByUrlLogic(actionType))
            return null;
        return super.processAction(payload, actionType);
    }

    /** The page's "refresh_token" action: its data; the reply to hand back, null for none. */
    public String handleRefreshToken(JSONObject data) throws JSONException {
        return null;
    }

    /** A command key the page sends ("command" action); the reply to hand back, null for none. */
    public String handleCommand(String key) {
        return null;
    }

    @Override
    public WebDrivenCommand.Type commandType() {
        return null;
    }

    @Override
    public WebDrivenHandler webDrivenHandler() {
        return null;
    }

    @Override
    public WebDrivenPage webDrivenPage() {
        return null;
    }

    @Override
    public void unsubscribe() {
        RestWebAppUrlLogic urlLogic = this.urlLogic;
        // Nulled after destroy so later resetUrlLogic calls do nothing until the next subscribe;
        // subscriptions are cancelled before the state reset.
        if (urlLogic != null) {
            urlLogic.destroy();
            this.urlLogic = null;
        }
        this.cancelSubscriptions();
        resetState(true);
    }


    @Override
    public void bindFragment(BaseFragment2 fragment) {
        super.bindFragment(fragment);
        resetUrlLogic();
    }

    /** Whether the web app may load without a logged-in session; no by default. */
    public boolean allowsAnonymousAccess() {
        return false;
    }

    /** The URL as it may be logged; subclasses mask what must not be logged. */
    public String logUrl(String url) {
        return url;
    }

    /** Drops the page state before the web app loads again; nothing by default. */
    public void reset() {
    }

    /** Loads the web app again from its link (after reset). */
    public void reloadWebApp() {
        reset();
        resetUrlLogic();
    }

    /** Whether an account is there to show the web app for. */
    public boolean hasAccount() {
        return true;
    }

    /** Hook: the fragment was unbound from this subscription; nothing by default. */
    public void postUnbind(BaseFragment2 fragment) {
    }

    private boolean m_dataReady;

    /** Whether the web app's data has come; a section sets it and a fresh section resets it. */
    public boolean isDataReady() {
        return m_dataReady;
    }

    public void setDataReady(boolean dataReady) {
        m_dataReady = dataReady;
    }

    /** Whether the page asks the user to log in; no by default. */
    public boolean isLoginRequired() {
        return false;
    }

    /** Whether the web app may load and ask for its data now; subclasses wait for what it needs. */
    public boolean canRequestData() {
        return true;
    }

    /** The record of a contract that the web app names by its conidEx. */
    public Record recordForConidEx(String conidExStr) {
        return AppController.getInstance().getRecord(conidExStr);
    }

    /** Keeps the market data fields the web app asks for a record; nothing by default. */
    public void updateFlags(Record record, BondFlagsList flagsHolder) {
    }

    /** Hook: the fragment showing the web app paused; nothing by default. */
    public void onPause(BaseFragment2 fragment) {
    }

    /** Hook: the fragment showing the web app resumed; nothing by default. */
    public void onResume(BaseFragment2 fragment) {
    }

    /** Hook: the fragment was unbound; nothing by default. */
    public void onUnbind(BaseFragment2 fragment) {
    }

    /** Hook: the fragment of the web app was destroyed; nothing by default. */
    public void onDestroy() {
    }

    @Override
    public void onUnbindFragment(BaseFragment2 fragment) {
        super.onUnbindFragment(fragment);
        onUnbind(fragment);
    }

    @Override
    public void onDestroyFragment(BaseFragment2 fragment) {
        super.onDestroyFragment(fragment);
        onDestroy();
    }

    /** The web app's page is there: its view shows. */
    public void showContentView() {
        setContentMessage(null);
    }

    /** The view showing the web app, or null. */
    public WebAppView webAppView() {
        return consumer();
    }

    /** The subscription's logger (logger()). */
    public Logger log() {
        return logger();
    }

    /**
     * The actions every web app shares: those its URL logic takes and "close" (the screen
     * closes). True when the action was one of them.
     */
    public boolean processCommonAction(String actionType) {
        if (isHandledByUrlLogic(actionType)) {
            return true;
        }
        if (!CLOSE_ACTION.equals(actionType)) {
            return false;
        }
        Activity activity = activity();
        if (activity instanceof BaseActivity) {
            runOnUi(() -> finishWebApp((BaseActivity<?>) activity));
        }
        return true;
    }
}
