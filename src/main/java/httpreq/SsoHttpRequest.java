package httpreq;

import cqe.HttpRequestExecutorProvider;

import http.HttpClient;
import http.HttpTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import ssoserver.RestWebAppSsoParamsMgr;

import utils.Logger2;

/**
 * An HTTP request made with single sign-on: it waits for the SSO parameters of its web app type
 * (it is the listener given to RestWebAppSsoParamsMgr.request), then sends the request with them
 * as query parameters ("t<tag>=value") and hands the response to its handler.
 */
public class SsoHttpRequest implements RestWebAppSsoParamsMgr.ISsoParametersListener {
    private final String m_name;
    private final String m_url;
    private final String m_body;
    private final Map m_headers;
    private final StringResponseHandler m_handler;
    private final HttpRequestExecutorProvider.RequestType m_type;

    /**
     * @param body    the request body (POST), or null for a GET
     * @param headers the request headers, or null
     */
    public SsoHttpRequest(String name, String url, String body, Map headers, StringResponseHandler handler,
            HttpRequestExecutorProvider.RequestType type) {
        m_name = name;
        m_url = url;
        m_body = body;
        m_headers = headers;
        m_handler = handler;
        m_type = type;
    }

    public String name() {
        return m_name;
    }

    public HttpRequestExecutorProvider.RequestType type() {
        return m_type;
    }

    /**
     * The name the request reports under in logs; the request name by default.
     */
    public String callbackName() {
        return m_name;
    }

    @Override
    public void onParams(RestWebAppSsoParamsMgr.SsoParamsHolder ssoParams) {
        if (ssoParams == null || !ssoParams.isValid()) {
            m_handler.onError(callbackName() + ": no valid SSO parameters");
            return;
        }
        StringBuilder url = new StringBuilder(m_url);
        char separator = m_url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<Integer, String> e : ssoParams.params().entrySet()) {
                if (e.getKey() == RestWebAppSsoParamsMgr.VALID_TAG || e.getValue() == null) {
                    continue;
                }
                url.append(separator).append('t').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        Logger2.log(callbackName() + ": SSO parameters received, sending " + m_name, false);
        HttpClient client = HttpClient.getInstance();
        client.execute(new HttpTask(client, url.toString(), m_body, m_headers, m_name), m_handler);
    }

    @Override
    public void onError(String errMsg, RestWebAppSsoParamsMgr.ISsoParametersListener.ErrorCode error) {
        m_handler.onError(callbackName() + ": " + error + " " + errMsg);
    }
}
