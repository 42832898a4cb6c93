/*
 * Sends notification requests to the server through AppController and turns each reply into
 * callbacks. Each request builds a BaseMessage whose CONTENT field is a JSON text, and a
 * BaseCommand made for that request takes the reply. parseReply first reports error replies or
 * unreadable JSON to the callback's onError and stops; otherwise the command reads the fields it
 * needs and calls the callback. Transport failures also go to onError. The last list reply is kept
 * for fyiList(), and settings requests go through FyiSubscription instead of a message.
 */
package fyi;

import android.util.Base64;

import atws.shared.dialogs.NavigationHolder;
import atws.shared.fyi.FyiSubscription;

import cb.BaseMessage;
import cb.ResponseMessage;

import callbacks.FyiListCallback;

import commands.BaseCommand;

import control.AppController;

import db.IdGenerator;

import feature.fyi.lib.model.AttachmentCallback;
import feature.fyi.lib.model.AttachmentData;
import feature.fyi.lib.model.DeliveryPrefs;
import feature.fyi.lib.model.ExtendedHtml;

import fyiads.FyiAdvertManager;

import fyicallback.HtmlCallback;

import fyiservice.FyiSettingsCallback;

import ja.DeliveryPrefsFetchCallback;
import ja.DeliveryPrefsUpdateCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import ka.CheckScanParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session's FYI (notification) handler: reads and changes where FYI notifications are
 * delivered. Requests are "FDP" messages whose CONTENT field holds
 * {"action":"get"|"update"|"remove"[,"preferences":[...]]}; a reply holds {"permId":n} and, for
 * "get", the preferences [{"id","deviceName","enabled","mobile"}].
 */
public class FyiManager extends FyiAdvertManager {
    public static final String DELIVERY_PREFS_TYPE = "FDP";
    public static final String FYI_LIST_TYPE = "FYL";

    /**
     * Asks for the user's FYI notifications ("FYL", CONTENT {"action":"list"}); the reply's
     * {"fyis":[{"id","title","text","read"}]} comes to the callback as a list of JSON objects,
     * newest first.
     */
    public String requestFyiList(final FyiListCallback callback) {
        // The request JSON is a fixed text here, so unlike sendFyl and send no JSONException can
        // arise.
        BaseMessage message = new BaseMessage(FYI_LIST_TYPE);
        message.addField(IdGenerator.CONTENT.id(), "{\"action\":\"list\"}");
        return AppController.getInstance().sendMessage(message, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                // A null result means onError has already been called, so the command just
                // returns.
                JSONObject reply = parseReply(message, callback::onError);
                if (reply == null) {
                    return;
                }
                JSONArray fyis = reply.optJSONArray("fyis");
                List<JSONObject> list = new ArrayList<>();
                // The null check in the loop condition turns a reply without "fyis" into an empty
                // list with count 0; entries that are not objects are skipped, so for
                // [{...},5,{...}] the count is 2.
                for (int i = 0; fyis != null && i < fyis.length(); i++) {
                    if (fyis.optJSONObject(i) != null) {
                        list.add(fyis.optJSONObject(i));
                    }
                }
                // The list is stored before the callback runs, so fyiList() already returns it
                // inside onFyiList.
                m_fyiList = list;
                callback.onFyiList(list.size(), list);
            }

            @Override
            public void onFail(String reason) {
                callback.onError(reason);
            }
        });
    }

    /**
     * Asks for the user's FYI settings and hands the configuration of the type (code, e.g. "TP")
     * to the consumer on the UI thread; nothing when the user has no such type.
     */
    public void subscribeFor(String code, Consumer<CheckScanParser> consumer) {
        FyiSubscription settings = new FyiSubscription();
        // The runnable runs once the settings arrive; code must be non-null, and every
        // configuration with that code is passed on, so the consumer can run more than once.
        settings.subscribe(() -> {
            for (CheckScanParser config : settings.settingsData().getConfigs()) {
                if (code.equals(config.getType().getCode())) {
                    consumer.accept(config);
                }
            }
        });
    }

    /**
     * Asks for the user's FYI settings; the callback gets their configurations (one
     * ka.CheckScanParser per notification type) on the UI thread.
     */
    public void requestSettings(FyiSettingsCallback callback) {
        FyiSubscription settings = new FyiSubscription();
        settings.subscribe(() -> callback.onSettings(0, settings.settingsData().getConfigs()));
    }

    /** The setting of the notification type (code, e.g. "TP") among the configurations, or null. */
    public static FyiSetting findSetting(List settings, String code) {
        // Each element must be a CheckScanParser or the cast throws ClassCastException; the first
        // one whose type code matches wins.
        for (Object config : settings) {
            if (code.equals(((CheckScanParser) config).getType().getCode())) {
                return new FyiSetting((CheckScanParser) config);
            }
        }
        return null;
    }

    /**
     * Volatile and replaced as a whole on each list reply, so readers see either the old or the
     * new list; fyiList hands out this list itself, not a copy.
     */
    private volatile List<JSONObject> m_fyiList = new ArrayList<>();

    /** The notifications of the last FYI list reply, newest first. */
    public List<JSONObject> fyiList() {
        return m_fyiList;
    }

    /**
     * Asks for the extended HTML text of a message ("FYL", {"action":"html","id":htmlId}); the
     * reply's {"html"} comes to the callback.
     */
    public String requestExtendedHtml(String htmlId, final HtmlCallback callback) {
        // sendFyl puts the html id under "id" next to the action.
        return sendFyl("html", htmlId, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                JSONObject reply = parseReply(message, callback::onError);
                if (reply != null) {
                    // A reply without "html" gives an empty text, since optString falls back to
                    // "".
                    callback.onSuccess(new ExtendedHtml(reply.optString("html")));
                }
            }

            @Override
            public void onFail(String reason) {
                callback.onError(reason);
            }
        });
    }

    /**
     * Asks for a message's attachment ("FYL", {"action":"attachment","id":attachmentId}); the
     * reply's {"name","data" (Base64)} comes to the callback.
     */
    public String downloadAttachment(String attachmentId, final AttachmentCallback callback) {
        return sendFyl("attachment", attachmentId, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                JSONObject reply = parseReply(message, callback::onError);
                if (reply != null) {
                    // The "data" text is Base64-decoded here into the bytes; a missing "name"
                    // becomes an empty file name.
                    callback.onSuccess(new AttachmentData(reply.optString("name"),
                            Base64.decode(reply.optString("data"), Base64.DEFAULT)));
                }
            }

            @Override
            public void onFail(String reason) {
                callback.onError(reason);
            }
        });
    }

    /**
     * Saves the attachment in the app's cache folder; its path, or null when it could not be saved.
     */
    public static String saveAttachment(AttachmentData data, String attachmentId) {
        // Only the last path segment of the server's file name is kept, with the attachment id in
        // front, so "docs/report.pdf" with id 42 is saved as "42_report.pdf" directly in the cache
        // folder, overwriting any file of that name.
        File file = new File(NavigationHolder.appContext().application().getCacheDir(),
                attachmentId + "_" + new File(data.fileName()).getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.bytes());
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Failures to open and to write both land here, because the stream is opened in the
            // try's resource part.
            return null;
        }
    }

    private static String sendFyl(String action, String id, BaseCommand command) {
        BaseMessage message = new BaseMessage(FYI_LIST_TYPE);
        try {
            // The checked JSONException of put is rethrown unchecked, so the callers of sendFyl
            // need not handle it.
            message.addField(IdGenerator.CONTENT.id(), new JSONObject().put("action", action).put("id", id).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return AppController.getInstance().sendMessage(message, command);
    }

    public String requestDeliveryPreferences(final DeliveryPrefsFetchCallback callback) {
        // A null list leaves "preferences" out, so the request content is just {"action":"get"}.
        return send("get", null, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                JSONObject reply = parseReply(message, callback::onError);
                if (reply == null) {
                    return;
                }
                JSONArray prefs = reply.optJSONArray("preferences");
                // onLoaded runs only when the reply has a "preferences" array, and always before
                // onOk; onOk runs for every readable reply, with permId 0 when the reply has none.
                if (prefs != null) {
                    callback.onLoaded(new DeliveryPrefs.Response(fromJson(prefs)));
                }
                callback.onOk(reply.optInt("permId"));
            }

            @Override
            public void onFail(String reason) {
                callback.onError(reason);
            }
        });
    }

    public String updateDeliveryPreferences(List<? extends DeliveryPrefs.DeliveryPreference> prefs,
            DeliveryPrefsUpdateCallback callback) {
        // Update and remove share updateCommand and differ only in the action they send.
        return send("update", prefs, updateCommand(callback));
    }

    public String removeDeliveryPreferences(List<? extends DeliveryPrefs.DeliveryPreference> prefs,
            DeliveryPrefsUpdateCallback callback) {
        return send("remove", prefs, updateCommand(callback));
    }

    /**
     * The reply's permId goes to onOk, and becomes 0 when it is missing or not a number.
     */
    private static BaseCommand updateCommand(final DeliveryPrefsUpdateCallback callback) {
        return new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                JSONObject reply = parseReply(message, callback::onError);
                if (reply != null) {
                    callback.onOk(reply.optInt("permId"));
                }
            }

            @Override
            public void onFail(String reason) {
                callback.onError(reason);
            }
        };
    }

    private static String send(String action, List<? extends DeliveryPrefs.DeliveryPreference> prefs,
            BaseCommand command) {
        JSONObject request = new JSONObject();
        try {
            request.put("action", action);
            // Preferences are added only when given, so an empty list still sends an empty array
            // while null sends none.
            if (prefs != null) {
                request.put("preferences", toJson(prefs));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        BaseMessage message = new BaseMessage(DELIVERY_PREFS_TYPE);
        message.addField(IdGenerator.CONTENT.id(), request.toString());
        return AppController.getInstance().sendMessage(message, command);
    }

    /**
     * A one-method interface lets parseReply take callback::onError from each of the differing
     * callback types.
     */
    private interface ErrorSink {
        void onError(String error);
    }

    /**
     * The reply's JSON, or null after telling the error (an error reply or content that is not
     * JSON).
     */
    private static JSONObject parseReply(ResponseMessage message, ErrorSink errors) {
        // The error is checked before the content is read, so onError gets the server's error
        // text.
        if (message.isError()) {
            errors.onError(message.error());
            return null;
        }
        String content = message.getString(IdGenerator.CONTENT.id());
        try {
            // Missing or blank content counts as an empty object, so callers read their defaults:
            // no arrays, permId 0 and empty strings.
            return content == null || content.trim().isEmpty() ? new JSONObject() : new JSONObject(content);
        } catch (JSONException e) {
            errors.onError("Malformed JSON content: " + e.getMessage());
            return null;
        }
    }

    private static JSONArray toJson(List<? extends DeliveryPrefs.DeliveryPreference> prefs) throws JSONException {
        JSONArray array = new JSONArray();
        for (DeliveryPrefs.DeliveryPreference p : prefs) {
            JSONObject o = new JSONObject();
            // Every entry gets deviceName and enabled; only a mobile entry adds its id and
            // "mobile":true, which fromJson uses to rebuild the subclass, so ("r1","Phone",true)
            // becomes {"deviceName":"Phone","enabled":true,"id":"r1","mobile":true}.
            o.put("deviceName", p.getDeviceName());
            o.put("enabled", p.isEnabled());
            if (p instanceof DeliveryPrefs.DeliveryMobilePreference) {
                o.put("id", ((DeliveryPrefs.DeliveryMobilePreference) p).getId());
                o.put("mobile", true);
            }
            array.put(o);
        }
        return array;
    }

    private static List<DeliveryPrefs.DeliveryPreference> fromJson(JSONArray array) {
        List<DeliveryPrefs.DeliveryPreference> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Array entries that are not objects are skipped.
            if (o == null) {
                continue;
            }
            // A missing deviceName stays null, and a missing enabled reads as false.
            String name = o.optString("deviceName", null);
            boolean enabled = o.optBoolean("enabled");
            // Either marker makes a mobile preference, so {"id":"r1","mobile":false} still becomes
            // one with id "r1", while "mobile":true without an id gives a null id.
            if (o.optBoolean("mobile") || o.has("id")) {
                result.add(new DeliveryPrefs.DeliveryMobilePreference(o.optString("id", null), name, enabled));
            } else {
                result.add(new DeliveryPrefs.DeliveryPreference(name, enabled));
            }
        }
        return result;
    }
}
