package remote;

import java.nio.charset.StandardCharsets;

import utils.ResponseCallback;

/**
 * Hands an HTTP reply on to a callback: the body as text (UTF-8) to onSuccess, a failure's text
 * to onError.
 */
public class ResponseCallbackWrapper implements ResponseCallback {
    private final ResponseCallback m_callback;

    public ResponseCallbackWrapper(ResponseCallback callback) {
        m_callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        m_callback.onSuccess(result instanceof byte[] ? new String((byte[]) result, StandardCharsets.UTF_8) : result);
    }

    @Override
    public void onError(String error) {
        m_callback.onError(error);
    }
}
