package atws.shared.auth;

import com.connection.auth2.AuthResult;
import com.connection.auth2.TokenProcessor;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device signature (DSA) second factor: which users have it set up on this device, whether a
 * token challenge is a DSA one, and the error of the last DSA authentication (taken once).
 */
public final class ADsaManager {
    public static final String DSA_TOKEN_TYPE = "DSA";

    /** How a DSA challenge is answered: merged into the login on this device, or not at all. */
    public enum DsaChallengeProcessor {
        NONE, MERGED;

        /** The DSA challenge is answered on this device (merged into the login). */
        public boolean challengeVerified() {
            return this == MERGED;
        }
    }

    private static final Set<String> ENROLLED = ConcurrentHashMap.newKeySet();
    private static volatile String s_error;
    private static volatile String s_lastAccount;

    private ADsaManager() {
    }

    public static boolean isDsaToken(TokenProcessor processor) {
        return processor != null && DSA_TOKEN_TYPE.equalsIgnoreCase(processor.tokenType());
    }

    /** MERGED when the user has DSA on this device and the token type is DSA. */
    public static DsaChallengeProcessor challengeProcessor(String tokenType, String userName) {
        if (DSA_TOKEN_TYPE.equalsIgnoreCase(tokenType) && userName != null
                && ENROLLED.contains(userName.toLowerCase(Locale.US))) {
            return DsaChallengeProcessor.MERGED;
        }
        return DsaChallengeProcessor.NONE;
    }

    /** A succeeded result keeps its account; a failed one leaves an error for the login. */
    public static void processAuthResult(AuthResult.Details result) {
        if (result == null) {
            return;
        }
        if (result.succeeded()) {
            s_lastAccount = result.hasAccount() ? result.account() : s_lastAccount;
            s_error = null;
        } else {
            s_error = "DSA authentication failed" + (result.hasAccount() ? " for " + result.account() : "");
        }
    }

    /** The pending DSA error, cleared by taking it; null when there is none. */
    public static String takeError() {
        String error = s_error;
        s_error = null;
        return error;
    }

    /** The DSA offer is shown to users who do not have it yet. */
    public static boolean showAds() {
        return ENROLLED.isEmpty();
    }

    public static void reset() {
        s_error = null;
        s_lastAccount = null;
    }
}
