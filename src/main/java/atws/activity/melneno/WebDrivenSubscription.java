package atws.activity.melneno;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import atws.activity.base.BaseActivity;
import atws.shared.activity.base.ActivityHolder;

import melneno.WebDrivenCommand;
import melneno.WebDrivenPage;

/**
 * The subscription of a screen that shows a web app: the page the web app asks the server for,
 * the messages between web app and server, and the web app's configuration mode.
 */
public class WebDrivenSubscription extends ActivityHolder {

    /**
     * The version of the page protocol this client speaks (sent with each request as "V").
     */
    public static final int PAGE_PROTOCOL_VERSION = 1;

    private final ConfigMenu m_configMenu = new ConfigMenu();
    private WebDrivenFragment<?> m_webFragment;

    public WebDrivenSubscription(SubscriptionKey key) {
        super(key);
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
        return null;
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
        WebDrivenFragment<?> fragment = m_webFragment;
        return fragment != null && fragment.sendToWebApp(message);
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
}
