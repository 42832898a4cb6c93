/*
 * Turns each reporting call into a JSON POST to one path under mgmtUrl, with the body assembled by
 * LorvaViaClient.body from alternating name and value arguments. Every public method funnels
 * through post, which builds a fresh client for that call, so no connection or state is shared
 * between calls. The two push-details methods share a path and differ only in whether the key is
 * named by SERIAL_NO or ALTERNATE_ID.
 */
package app.auth;

import AlvoVik.IPlatformAccessor;
import AlvoVik.LorvaViaClient;

import org.json.JSONObject;

/**
 * The key service's reporting calls: one JSON POST each to the service address (mgmtUrl), made on
 * the calling thread. Each answers the reply's text, or null when the service can't be reached.
 */
public class HttpRequests {

    /**
     * Sends the serial number, the PIN and the alternate id together to /report/checkScanReviewed.
     */
    public String checkScanDisclaimerReviewed(boolean debugFlag, String serialNo, String pin, String alternateId, String mgmtUrl,
            IPlatformAccessor platformAccessor) {
        return post(debugFlag, mgmtUrl, "/report/checkScanReviewed", LorvaViaClient.body("SERIAL_NO", serialNo, "PIN", pin, "ALTERNATE_ID", alternateId));
    }

    /**
     * The flag and the jailbreak code go out as text: sessionFlag true becomes "true",
     * jailbrokenCode 2 becomes "2".
     */
    public String recordPhoneInfo2(boolean debugFlag, boolean sessionFlag, String serialNo, String appName, String localeCode, String deviceModel,
            String osVersion, String pin, String platformCode, int jailbrokenCode, String mgmtUrl, IPlatformAccessor platformAccessor) {
        return post(debugFlag, mgmtUrl, "/report/phoneInfo", LorvaViaClient.body("SERIAL_NO", serialNo, "PIN", pin, "APP", appName, "LOCALE", localeCode,
                "MODEL", deviceModel, "OS", osVersion, "PLATFORM", platformCode, "JAILBROKEN", String.valueOf(jailbrokenCode), "SESSION", String.valueOf(sessionFlag)));
    }

    /**
     * Only SERIAL_NO, PIN and FEATURE make up the body.
     */
    public String recordSecurityFeature(boolean debugFlag, boolean sessionFlag, String pin, String serialNo, String feature, String mgmtUrl,
            IPlatformAccessor platformAccessor) {
        return post(debugFlag, mgmtUrl, "/report/securityFeature", LorvaViaClient.body("SERIAL_NO", serialNo, "PIN", pin, "FEATURE", feature));
    }

    /**
     * The lightest report: only SERIAL_NO and PIN are sent.
     */
    public String checkBanking(boolean debugFlag, String pin, String serialNo, String mgmtUrl, IPlatformAccessor platformAccessor) {
        return post(debugFlag, mgmtUrl, "/report/banking", LorvaViaClient.body("SERIAL_NO", serialNo, "PIN", pin));
    }

    /**
     * The timestamp is passed through as the caller's string, unparsed.
     */
    public String recordPushDetails(boolean debugFlag, boolean sessionFlag, String serialNo, String pin, String protocol, String endpoint, String timestamp,
            String mgmtUrl, IPlatformAccessor platformAccessor) {
        return post(debugFlag, mgmtUrl, "/report/pushDetails", LorvaViaClient.body("SERIAL_NO", serialNo, "PIN", pin, "PROTOCOL", protocol,
                "ENDPOINT", endpoint, "TIMESTAMP", timestamp));
    }

    /**
     * Same path and fields as recordPushDetails, but ALTERNATE_ID replaces SERIAL_NO.
     */
    public String recordPushDetailsByAlternateId(boolean debugFlag, boolean sessionFlag, String alternateId, String pin, String protocol, String endpoint,
            String timestamp, String mgmtUrl, IPlatformAccessor platformAccessor) {
        return post(debugFlag, mgmtUrl, "/report/pushDetails", LorvaViaClient.body("ALTERNATE_ID", alternateId, "PIN", pin, "PROTOCOL", protocol,
                "ENDPOINT", endpoint, "TIMESTAMP", timestamp));
    }

    /**
     * A null reply from call becomes null; otherwise the reply object is turned back into its JSON
     * text for the caller.
     */
    private static String post(boolean debugFlag, String mgmtUrl, String path, JSONObject body) {
        JSONObject reply = new LorvaViaClient(mgmtUrl, null).call(debugFlag, path, body);
        return reply == null ? null : reply.toString();
    }
}
