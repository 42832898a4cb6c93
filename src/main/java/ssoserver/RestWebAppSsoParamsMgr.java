package ssoserver;

import android.content.Context;

import atws.shared.dialogs.Navigator;

import cb.BaseMessage;
import cb.ResponseMessage;
import cb.TagValue;

import commands.BaseCommand;

import control.AppController;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import remote.RemoteRequest;

/**
 * The single-sign-on parameters web apps of the session need, asked from the server per web app
 * type (message "SSO": tag 9460 the type; the reply's fields are the parameters, 9461 the
 * validity 0/1). A received set is kept until clear; listeners of a type get it once it arrives.
 */
public final class RestWebAppSsoParamsMgr {
    public static final String TYPE = "SSO";
    public static final int WEB_APP_TYPE_TAG = 9460;
    public static final int VALID_TAG = 9461;
    /** The SSO token and the client name the web apps log in with. */
    public static final int TOKEN_TAG = 9462;
    public static final int CLIENT_NAME_TAG = 9463;

    /**
     * Web app families that have their own SSO parameters.
     */
    public enum SSOTypeForWebApps {
        REUTERS2,
        CQE;

        /**
         * The name the web app type goes by on the wire and in logs.
         */
        public String codeName() {
            return name();
        }

        /**
         * False once the server said the type's parameters are not usable (not valid).
         */
        public boolean isAllowed() {
            SsoParamsHolder known = RECEIVED.get(this);
            return known == null || known.isValid();
        }
    }

    /**
     * Receives the SSO parameters of a type, or why they could not be had.
     */
    public interface ISsoParametersListener {

        /**
         * Why parameters are missing.
         */
        enum ErrorCode {
            NOT_CONNECTED,
            FAILED,
            /** The server's parameters are not usable (not valid). */
            MISCONFIGURATION
        }

        void onError(String errMsg, ErrorCode error);

        void onParams(SsoParamsHolder ssoParams);
    }

    /**
     * One set of SSO parameters by tag.
     */
    public static class SsoParamsHolder {
        private final Map<Integer, String> m_params;

        public SsoParamsHolder(Map<Integer, String> params) {
            m_params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        }

        public boolean isValid() {
            return !"0".equals(m_params.get(VALID_TAG)) && !m_params.isEmpty();
        }

        public String get(int tag) {
            return m_params.get(tag);
        }

        public String getToken() {
            return m_params.get(TOKEN_TAG);
        }

        public String getClientName() {
            return m_params.get(CLIENT_NAME_TAG);
        }

        public Map<Integer, String> params() {
            return m_params;
        }
    }

    private static final Map<SSOTypeForWebApps, List<ISsoParametersListener>> LISTENERS = new ConcurrentHashMap<>();
    private static final Map<SSOTypeForWebApps, SsoParamsHolder> RECEIVED = new ConcurrentHashMap<>();

    private RestWebAppSsoParamsMgr() {
    }

    /**
     * Hands the kept parameters to listener at once; otherwise registers it and asks the server.
     */
    public static void request(Context context, final SSOTypeForWebApps type, ISsoParametersListener listener) {
        SsoParamsHolder known = RECEIVED.get(type);
        if (known != null && known.isValid()) {
            listener.onParams(known);
            return;
        }
        List<ISsoParametersListener> list = LISTENERS.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
        BaseMessage m = new BaseMessage(TYPE);
        m.addField(WEB_APP_TYPE_TAG, type.codeName());
        String id = AppController.getInstance().sendMessage(m, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                Map<Integer, String> params = new LinkedHashMap<>();
                for (TagValue tv : message.getPacket().tagValues()) {
                    params.put(tv.getTag(), tv.getValue());
                }
                SsoParamsHolder received = new SsoParamsHolder(params);
                RECEIVED.put(type, received);
                for (ISsoParametersListener l : listeners(type)) {
                    l.onParams(received);
                }
            }

            @Override
            public void onFail(String reason) {
                for (ISsoParametersListener l : listeners(type)) {
                    l.onError(reason, ISsoParametersListener.ErrorCode.FAILED);
                }
            }
        });
        if (id == null) {
            listener.onError("not connected", ISsoParametersListener.ErrorCode.NOT_CONNECTED);
        }
    }

    /**
     * As request; with clearCache the kept parameters of the type are dropped first, so the server
     * is asked again.
     */
    public static void request(Context context, SSOTypeForWebApps type, ISsoParametersListener listener, boolean clearCache) {
        if (clearCache) {
            RECEIVED.remove(type);
        }
        request(context, type, listener);
    }

    private static List<ISsoParametersListener> listeners(SSOTypeForWebApps type) {
        List<ISsoParametersListener> list = LISTENERS.get(type);
        return list == null ? Collections.emptyList() : list;
    }

    public static void removeListener(SSOTypeForWebApps type, ISsoParametersListener listener) {
        List<ISsoParametersListener> list = LISTENERS.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Forgets the received parameters and the listeners (logout).
     */
    public static void clear() {
        RECEIVED.clear();
        LISTENERS.clear();
    }

    /**
     * Sends the REST request with the SSO parameters of the type (it waits for them on the HTTP
     * worker); the reply goes to the request's callback.
     */
    public static void sendRequest(Navigator navigator, SSOTypeForWebApps type, RemoteRequest request) {
        request.setSsoType(type);
        request.client().execute(request, request.callback());
    }
}
