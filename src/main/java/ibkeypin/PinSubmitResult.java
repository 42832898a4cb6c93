package ibkeypin;

import org.json.JSONObject;

import AlvoVik.KeyCallbackError;

import lorvavia.LorvaViaDataFactory;

/**
 * The service's answer to a PIN submitted for a challenge.
 */
public final class PinSubmitResult {
    private PinSubmitResult() {
    }

    public static class SubmitResult extends LorvaViaDataFactory.Result {
        private final JSONObject m_result;

        public SubmitResult(KeyCallbackError error, JSONObject result) {
            super(error);
            m_result = result;
        }

        /** The service's reply to the signed challenge. */
        public JSONObject getResult() {
            return m_result;
        }
    }
}
