package http;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import ssoserver.RestWebAppSsoParamsMgr;

/**
 * A REST call to a web-app service made with single sign-on: the parameters go into the URL's
 * query; before it is sent (on the HTTP worker) the task waits for the SSO parameters of its type
 * and adds the SSO headers (getHeaders): the token as a bearer authorization and the client name.
 */
public class RestRequestTask extends HttpTask {
    private final Context m_context;

    public RestRequestTask(HttpClient client, String url, String body, String method, Map<String, String> headers,
            Map<String, String> params, Context context) {
        super(client, withQuery(url, params), body, method, headers, null);
        m_context = context;
    }

    /**
     * The URL with the parameters appended as its query (URL-encoded).
     */
    public static String withQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(separator).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * The web-app family whose SSO parameters the call is made with.
     */
    public RestWebAppSsoParamsMgr.SSOTypeForWebApps getSsoType() {
        return RestWebAppSsoParamsMgr.SSOTypeForWebApps.REUTERS2;
    }

    @Override
    public String taskName() {
        return "RestRequestTask";
    }

    /**
     * The task's headers with the SSO ones added; the map may be changed by subclasses.
     */
    public Map<String, String> getHeaders(RestWebAppSsoParamsMgr.SsoParamsHolder ssoParamsHolder) {
        Map<String, String> headers = new LinkedHashMap<>(super.headers());
        if (ssoParamsHolder != null && ssoParamsHolder.isValid()) {
            if (ssoParamsHolder.getToken() != null) {
                headers.put("Authorization", "Bearer " + ssoParamsHolder.getToken());
            }
            if (ssoParamsHolder.getClientName() != null) {
                headers.put("X-Client-Name", ssoParamsHolder.getClientName());
            }
        }
        return headers;
    }

    /**
     * Waits (at most the HTTP timeout) for the SSO parameters, then gives getHeaders; without them
     * the call goes out with its own headers only.
     */
    @Override
    public Map<String, String> headers() {
        final AtomicReference<RestWebAppSsoParamsMgr.SsoParamsHolder> received = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        RestWebAppSsoParamsMgr.request(m_context, getSsoType(), new RestWebAppSsoParamsMgr.ISsoParametersListener() {
            @Override
            public void onError(String errMsg, ErrorCode error) {
                RestWebAppSsoParamsMgr.removeListener(getSsoType(), this);
                done.countDown();
            }

            @Override
            public void onParams(RestWebAppSsoParamsMgr.SsoParamsHolder ssoParams) {
                RestWebAppSsoParamsMgr.removeListener(getSsoType(), this);
                received.set(ssoParams);
                done.countDown();
            }
        });
        try {
            done.await(HttpClient.TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return getHeaders(received.get());
    }
}
