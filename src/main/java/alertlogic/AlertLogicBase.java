package alertlogic;

import atws.activity.base.BaseFragment2;
import atws.shared.activity.base.ActivityHolder;

import alert.AlertInfo;
import alert.FilterSettings;

import cb.BaseMessage;
import cb.ResponseMessage;

import commands.BaseCommand;

import control.AppController;

import db.IdGenerator;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logic of an alert screen on its subscription (an ActivityHolder): loads the user's alert of
 * the screen's request type from the server (the subscribe task) and sends it back (the save
 * task). Messages are "ALR" with CONTENT {"requestType":n,"action":"get"} or
 * {"requestType":n,"action":"save","alert":{...}}; the reply's {"alert":{"id","name","active",
 * "conditions":[{"contract","type","operator","value","conjunction","description"}]}}
 * is the alert as the server now has it.
 */
public abstract class AlertLogicBase {
    public static final String TYPE = "ALR";

    private final ActivityHolder m_holder;
    private final ActivityHolder.LoadingTaskState m_subscribeTask;
    private final ActivityHolder.LoadingTaskState m_saveTask;
    private volatile AlertInfo m_alert;
    private volatile AlertInfo m_savedAlert;
    private volatile int m_subscribeGeneration;

    public AlertLogicBase(ActivityHolder host) {
        m_holder = host;
        m_subscribeTask = host.new State() {
            @Override
            public void doAction() {
                send(this, "get", null, true, null, null);
            }
        };
        m_saveTask = host.new State();
    }

    /** The request type the server knows the alert by. */
    public abstract int getRequestType();

    public abstract int getTitleResId();

    /** A save that asked to be told has been answered. */
    public abstract void onAlertSubmitted();

    /** The alert as the server gave it (loaded or saved). */
    public abstract void updateAlertInfo(AlertInfo alertInfo);

    public abstract FilterSettings getFilterSettings();

    public ActivityHolder getHolder() {
        return m_holder;
    }

    /** The fragment that shows the alert, or null. */
    public BaseFragment2 getFragmentHost() {
        return m_holder.fragment();
    }

    /** The alert as the server last gave it; null until loaded. */
    public AlertInfo getAlert() {
        return m_alert;
    }

    /** The alert as it was last submitted, else as loaded. */
    public AlertInfo getAlertInfo() {
        return m_savedAlert != null ? m_savedAlert : m_alert;
    }

    public void setSavedAlert(AlertInfo alert) {
        m_savedAlert = alert;
    }

    /** The conditions of the alert as last submitted or loaded. */
    public List<AlertInfo.Condition> getSavedFilters() {
        AlertInfo alert = getAlertInfo();
        return alert != null ? alert.getConditions() : Collections.emptyList();
    }

    public ActivityHolder.LoadingTaskState getSubscribeTask() {
        return m_subscribeTask;
    }

    public ActivityHolder.LoadingTaskState getSaveTask() {
        return m_saveTask;
    }

    public void stopTask(ActivityHolder.LoadingTaskState task) {
        if (task == m_subscribeTask) {
            m_subscribeGeneration++;
        }
        task.cancel();
    }

    /** Loads the alert. */
    public void subscribeFyi() {
        m_subscribeTask.start();
    }

    /** Forgets the loaded and submitted alert. */
    public void refreshAll() {
        m_alert = null;
        m_savedAlert = null;
    }

    /** A save starts: a load still under way would overwrite it, so it stops. */
    public void onSaveStarted() {
        stopTask(m_subscribeTask);
    }

    /** Sends the submitted alert, switched on or off when state is given. */
    public void submit(boolean showProgress, Boolean state, Runnable callback) {
        AlertInfo alert = getAlertInfo();
        if (alert == null) {
            return;
        }
        if (state != null) {
            if (alert == m_alert) {
                alert = alert.copy();
            }
            alert.setActive(state);
        }
        sendAlert(showProgress, alert, true, null, callback);
    }

    /**
     * Sends the alert to the server; its reply becomes the loaded alert. notify tells
     * onAlertSubmitted; onFinish runs on the UI thread after the reply, onFail after a failure.
     */
    public void sendAlert(boolean showProgress, AlertInfo alert, boolean notify, Runnable onFail, Runnable onFinish) {
        m_saveTask.start();
        send(m_saveTask, "save", alert, notify, onFail, onFinish);
    }

    private void send(final ActivityHolder.LoadingTaskState task, String action, AlertInfo alert, final boolean notify,
            final Runnable onFail, final Runnable onFinish) {
        final int generation = m_subscribeGeneration;
        BaseMessage message = new BaseMessage(TYPE);
        try {
            JSONObject request = new JSONObject().put("requestType", getRequestType()).put("action", action);
            if (alert != null) {
                request.put("alert", toJson(alert));
            }
            message.addField(IdGenerator.CONTENT.id(), request.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AppController.getInstance().sendMessage(message, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage reply) {
                AlertInfo loaded = null;
                try {
                    loaded = reply.isError() ? null : fromJson(new JSONObject(reply.getString(IdGenerator.CONTENT.id())).getJSONObject("alert"));
                } catch (JSONException | NullPointerException e) {
                    m_holder.logger().err("AlertLogicBase: malformed alert reply " + e);
                }
                if (loaded == null) {
                    onFail(reply.isError() ? reply.error() : "no alert");
                    return;
                }
                if (task == m_subscribeTask && generation != m_subscribeGeneration) {
                    return;
                }
                task.finish();
                m_alert = loaded;
                updateAlertInfo(loaded);
                if (notify) {
                    onAlertSubmitted();
                }
                if (onFinish != null) {
                    m_holder.postTask(onFinish);
                }
            }

            @Override
            public void onFail(String reason) {
                m_holder.logger().err("AlertLogicBase: " + reason);
                task.finish();
                if (onFail != null) {
                    onFail.run();
                }
            }
        });
    }

    private static JSONObject toJson(AlertInfo alert) throws JSONException {
        JSONArray conditions = new JSONArray();
        for (AlertInfo.Condition c : alert.getConditions()) {
            conditions.put(new JSONObject().put("contract", c.getContractKey()).put("type", c.getType())
                    .put("operator", c.getOperator()).put("value", c.getValue()).put("conjunction", c.getConjunction())
                    .put("description", c.getDescription()));
        }
        return new JSONObject().put("id", alert.getAlertId()).put("name", alert.getName()).put("active", alert.isActive())
                .put("conditions", conditions);
    }

    private static AlertInfo fromJson(JSONObject json) throws JSONException {
        AlertInfo alert = new AlertInfo();
        alert.setAlertId(json.optString("id", null));
        alert.setName(json.optString("name", null));
        alert.setActive(json.optBoolean("active"));
        JSONArray conditions = json.optJSONArray("conditions");
        for (int i = 0; conditions != null && i < conditions.length(); i++) {
            JSONObject o = conditions.getJSONObject(i);
            AlertInfo.Condition c = new AlertInfo.Condition();
            c.setContractKey(o.optString("contract", null));
            c.setType(o.optString("type", null));
            c.setOperator(o.optString("operator", null));
            c.setValue(o.optString("value", null));
            c.setConjunction(o.optString("conjunction", null));
            c.setDescription(o.optString("description", null));
            alert.getConditions().add(c);
        }
        return alert;
    }
}
