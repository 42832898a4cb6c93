/*
 * Keeps a single shared registry of account data subscriptions, grouped by account key, and sends
 * one server request for each addListener call. The add and remove methods run under the manager's
 * lock. request builds an "ACD" message whose JSON holds the account, the data key and the wanted
 * fields. Each parsed reply, or any failure, goes only to that subscription's listener.
 * removeListener only updates the maps and sends nothing to the server.
 */
package orders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cb.BaseMessage;
import cb.ResponseMessage;
import commands.BaseCommand;
import control.AppController;

/**
 * Keeps the account data subscriptions by account key (null: no account selected), each with the
 * account data key the rules gave, and asks the server for each new one's values ("ACD", JSON in
 * 9600 {account, key, fields}; reply JSON in 9600 {values: name to value}) for its listener.
 */
public final class AccountRelatedDataManager {
    public static final AccountRelatedDataManager INSTANCE = new AccountRelatedDataManager();

    private final Map<String, List<AccountDataSubscription>> m_subscriptions = new HashMap<>();
    private final Map<AccountDataSubscription, String> m_dataKeys = new HashMap<>();

    private AccountRelatedDataManager() {
    }

    public synchronized void addListener(String accountKey, String accountDataKey, AccountDataSubscription subscription) {
        List<AccountDataSubscription> list = m_subscriptions.get(accountKey);
        if (list == null) {
            list = new ArrayList<>();
            m_subscriptions.put(accountKey, list);
        }
        // A subscription already in the list is not added twice, but a repeat call still replaces
        // its data key and sends a new request.
        if (!list.contains(subscription)) {
            list.add(subscription);
        }
        m_dataKeys.put(subscription, accountDataKey);
        request(accountKey, accountDataKey, subscription);
    }

    private static void request(String accountKey, String accountDataKey, final AccountDataSubscription subscription) {
        // needsResponse is overridden to return true, which flags this message as one that expects
        // a reply.
        BaseMessage message = new BaseMessage("ACD") {
            @Override
            public boolean needsResponse() {
                return true;
            }
        };
        try {
            message.setField(AppController.JSON_TAG, new JSONObject().put("account", accountKey).put("key", accountDataKey)
                    .put("fields", new JSONArray(subscription.keys())).toString());
        } catch (JSONException e) {
            // If the JSON cannot be built, the error goes to the listener and no message is sent.
            subscription.listener().onError(e.getMessage());
            return;
        }
        message.assignRequestId();
        AppController.getInstance().sendMessage(message, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage reply) {
                try {
                    // Each entry of the reply's "values" object is copied into a plain map, and
                    // the resulting update carries no account code or other extras.
                    JSONObject values = new JSONObject(reply.getString(AppController.JSON_TAG)).getJSONObject("values");
                    Map<String, String> map = new HashMap<>();
                    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        map.put(key, values.getString(key));
                    }
                    subscription.listener().onData(new AccountDataUpdate(null, map, null, null, null, null));
                } catch (JSONException | RuntimeException e) {
                    // Parse errors and runtime errors go through onFail, so the listener gets them
                    // as errors, and a null message is passed on as the text "null".
                    onFail(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onFail(String reason) {
                subscription.listener().onError(reason);
            }
        });
    }

    /**
     * Removes the subscription and drops the account's list once it is empty; a subscription that
     * was never added is simply ignored.
     */
    public synchronized void removeListener(String accountKey, AccountDataSubscription subscription) {
        List<AccountDataSubscription> list = m_subscriptions.get(accountKey);
        if (list != null) {
            list.remove(subscription);
            if (list.isEmpty()) {
                m_subscriptions.remove(accountKey);
            }
        }
        m_dataKeys.remove(subscription);
    }
}
