package httpreq;

import java.nio.charset.StandardCharsets;

import utils.ResponseCallback;

/**
 * Hands an HTTP response to its target as UTF-8 text (onResult), or the error (onError).
 */
public class StringResponseHandler implements ResponseCallback {
    private final ResponseCallback m_target;

    public StringResponseHandler(ResponseCallback target) {
        m_target = target;
    }

    @Override
    public void onResponse(Object result) {
        String text;
        if (result instanceof byte[]) {
            text = new String((byte[]) result, StandardCharsets.UTF_8);
        } else {
            text = result == null ? null : result.toString();
        }
        m_target.onResult(text);
    }

    @Override
    public void onError(String error) {
        m_target.onError(error);
    }
}
