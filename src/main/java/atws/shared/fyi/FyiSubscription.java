/*
 * Fetches the user's FYI settings and sends them back when they have changed. subscribe keeps the
 * callback and sends a request through send. The reply's CONTENT is parsed into the settings data,
 * and the kept callback is then posted to the UI thread. unsubscribe clears the callback first, so
 * a later reply still stores the data but tells no one. Both fields are volatile because the reply
 * callback and the callers share them.
 */
package atws.shared.fyi;

import atws.shared.util.BaseUIUtil;

import cb.BaseMessage;
import cb.ResponseMessage;

import commands.BaseCommand;

import control.AppController;

import db.IdGenerator;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Logger2;

/**
 * The FYI settings of the user: asks the server for them ("FYS", CONTENT {"action":"get"}) when
 * subscribed, and sends them back ({"action":"set","settings":[...]}) on unsubscribe when the user
 * changed them.
 */
public class FyiSubscription {
    public static final String TYPE = "FYS";

    private volatile CryptoUtils.SettingsData m_settingsData;
    private volatile Runnable m_onLoaded;

    /** Requests the settings; onLoaded runs on the UI thread once they arrive. */
    public void subscribe(Runnable onLoaded) {
        m_onLoaded = onLoaded;
        send(new JSONObject(), "get", new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                if (message.isError()) {
                    onFail(message.error());
                    return;
                }
                try {
                    // A missing CONTENT field shows up as NullPointerException, so it counts as
                    // malformed just like bad JSON; on failure the earlier settings, if any, are
                    // kept.
                    m_settingsData = new CryptoUtils.SettingsData(new JSONObject(message.getString(IdGenerator.CONTENT.id())));
                } catch (JSONException | NullPointerException e) {
                    onFail("Malformed FYI settings: " + e.getMessage());
                    return;
                }
                // The field is read once, so an unsubscribe between the null check and the post
                // cannot slip a null past the check.
                Runnable loaded = m_onLoaded;
                if (loaded != null) {
                    BaseUIUtil.runOnUiThread(loaded);
                }
            }

            @Override
            public void onFail(String reason) {
                Logger2.warning("FYI settings request failed: " + reason);
            }
        });
    }

    public CryptoUtils.SettingsData settingsData() {
        return m_settingsData;
    }

    /** Stops telling the host; changed settings go back to the server. */
    public void unsubscribe() {
        m_onLoaded = null;
        CryptoUtils.SettingsData data = m_settingsData;
        // Null means no settings reply was ever parsed, so there is nothing to save.
        if (data == null || !data.isChanged()) {
            return;
        }
        try {
            send(new JSONObject().put("settings", data.toJson()), "set", new BaseCommand() {
                @Override
                public void onMessage(ResponseMessage message) {
                    if (message.isError()) {
                        onFail(message.error());
                    }
                }

                @Override
                public void onFail(String reason) {
                    Logger2.warning("FYI settings not saved: " + reason);
                }
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds the action to the caller's request object, then sends the whole object as text in
     * CONTENT; the command receives the reply or the failure.
     */
    private static void send(JSONObject request, String action, BaseCommand command) {
        try {
            request.put("action", action);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        BaseMessage message = new BaseMessage(TYPE);
        message.addField(IdGenerator.CONTENT.id(), request.toString());
        AppController.getInstance().sendMessage(message, command);
    }
}
