package recovery;

import AlvoVik.KeyCallbackError;
import AlvoVik.LorvaViaClient;

import lorvavia.LorvaViaDataFactory;

import org.json.JSONObject;

/**
 * Debug calls of the LorvaVia (authenticator) service for account recovery: set a new password,
 * reset a user's second factor. Both run on the calling thread and answer the service's text.
 */
public final class AccountRecoveryHelper {
    /**
     * The second factors a reset can name.
     */
    public static final String[] FACTORS = {"IBKEY", "SMS", "SECURITY_CARD", "DIGITAL_SECURITY_CARD"};

    private AccountRecoveryHelper() {
    }

    /**
     * Sets the new password; the service's result text.
     */
    public static String resetPassword(String newPassword) throws Exception {
        return result(LorvaViaDataFactory.getClient().call(true, "/recovery/password", LorvaViaClient.body("PASSWORD", newPassword)));
    }

    /**
     * Resets the user's second factor; "true" when it was applied, otherwise the service's answer.
     */
    public static String resetSecondFactor(String user, String factor) throws Exception {
        return result(LorvaViaDataFactory.getClient().call(true, "/recovery/secondFactor", LorvaViaClient.body("USER", user, "FACTOR", factor)));
    }

    private static String result(JSONObject reply) throws Exception {
        KeyCallbackError error = LorvaViaClient.errorOf(reply);
        if (error != null) {
            throw new Exception(String.valueOf(error));
        }
        return reply.optString("RESULT");
    }
}
