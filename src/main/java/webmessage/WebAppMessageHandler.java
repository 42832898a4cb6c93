package webmessage;

import android.app.Activity;

import org.json.JSONObject;

import atws.activity.melneno.WebDrivenSubscription;

import utils.Logger2;

/**
 * Handles a web app's message for a subscription that sends no reply: "close" closes the web app's
 * screen; other messages are logged.
 */
public final class WebAppMessageHandler {

    private WebAppMessageHandler() {
    }

    public static void handle(JSONObject message, String action, Activity activity) {
        if (WebDrivenSubscription.CLOSE_ACTION.equals(action) && activity != null) {
            activity.runOnUiThread(activity::finish);
        } else {
            Logger2.log("WebAppMessageHandler: " + action + " not handled: " + message);
        }
    }
}
