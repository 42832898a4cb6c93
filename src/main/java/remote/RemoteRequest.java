package remote;

import cqe.HttpRequestExecutorProvider;

import http.HttpClient;
import http.RestRequestTask;

import java.util.Map;

import ssoserver.RestWebAppSsoParamsMgr;

/**
 * A named REST call to a web-app service (POST of the body, or GET without one) that goes out with
 * the SSO headers of its web-app family (set by RestWebAppSsoParamsMgr.sendRequest); the reply
 * goes to its callback.
 */
public class RemoteRequest extends RestRequestTask {
    private final String m_name;
    private final ResponseCallbackWrapper m_callback;
    private final HttpRequestExecutorProvider.RequestType m_type;
    private volatile RestWebAppSsoParamsMgr.SSOTypeForWebApps m_ssoType = RestWebAppSsoParamsMgr.SSOTypeForWebApps.REUTERS2;

    public RemoteRequest(String name, String url, Map<String, String> headers, String body, ResponseCallbackWrapper callback,
            HttpRequestExecutorProvider.RequestType type) {
        super(HttpClient.getInstance(), url, body, null, headers, null, null);
        m_name = name;
        m_callback = callback;
        m_type = type;
    }

    /** The name the request goes by in the log. */
    public String getName() {
        return m_name;
    }

    @Override
    public String taskName() {
        return getName();
    }

    public ResponseCallbackWrapper callback() {
        return m_callback;
    }

    public HttpRequestExecutorProvider.RequestType type() {
        return m_type;
    }

    public void setSsoType(RestWebAppSsoParamsMgr.SSOTypeForWebApps ssoType) {
        m_ssoType = ssoType;
    }

    @Override
    public RestWebAppSsoParamsMgr.SSOTypeForWebApps getSsoType() {
        return m_ssoType;
    }
}
