/*
 * Runs one report round against a management server: it checks that reporting can start, clears a
 * pending check-scan disclaimer flag, registers the push endpoint, sends device details, then
 * fetches the banking services list and stores what it offers in KeyStorage. Control moves from
 * reportToServer to checkScanPendingReviewed, then savePushNotificationDetails, whose callback
 * calls continueReporting, then recordPhoneInfo and checkBankingResponse, which ends the chain
 * with listener.onActivated. Each server call returns its response text, which is parsed before
 * the next step runs. State passes between rounds through KeyStorage keys, such as
 * LAST_REPORTED_AT, which checkBankingResponse writes and isReportNeeded reads to decide whether a
 * new round is due.
 */
package AlvoVik;

import app.auth.ActivationListener;
import app.auth.CheckScanAccount;
import auth.CryptoUtils;
import app.auth.DebitCard;
import app.auth.DebitCardMerchant;
import app.auth.HttpRequests;
import app.auth.LorvaviaCore;
import app.auth.KeyStorage;
import app.auth.PhoneAuthUtils;
import auth.ResultCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one SessionContext and its own HttpRequests instance, and every server call in the chain
 * goes through that instance.
 */
public final class LorvaViaReporter
{

    /**
     * Source of the management URL, the device and app fields sent to the server, the key storage,
     * and the platform accessor used for logging.
     */
    public SessionContext client;
    /**
     * Created fresh for each reporter in the constructor and shared by every step of the chain.
     */
    public HttpRequests serverApi;

    public LorvaViaReporter(SessionContext client3_0) {
        client = client3_0;
        serverApi = new HttpRequests();
    }

    /**
     * Static bridge that the anonymous ResultCallback in checkScanPendingReviewed uses to resume
     * the chain on the given reporter, after the push step succeeds or fails.
     */
    public static void continueReporting(LorvaViaReporter reporter, boolean debugFlag, String pin, String serialNo, IPlatformAccessor platformAccessor, KeyStorage storage, ActivationListener listener) {
        reporter.recordPhoneInfo(debugFlag, pin, serialNo, platformAccessor, storage, listener);
    }

    /**
     * Call this method to report to server on client's data.
     */
    public void reportToServer(boolean debugFlag, String pin, String pass, ActivationListener listener) {
        // Any exception in the setup steps below is caught at the end of this method and reported
        // as KeyCallbackError.ERROR.
        try {
            // Reads the platform accessor, reporting config and key storage once, so that the same
            // objects are passed down the whole chain.
            IPlatformAccessor platformAccessor = client.platformAccessor;
            ReportingConfig fileStorage = client.reportingConfig;
            KeyStorage storage = client.keyStorage;

            // Without a server environment, no later step is tried and the listener gets
            // NO_SERVER_ENVIRONMENT.
            if (client.serverEnvironment == null)
            {
                platformAccessor.log("LorvaVia Reporting", 4, "(report) initialize(): No Server Environment.");
                listener.onError(KeyCallbackError.NO_SERVER_ENVIRONMENT);
                return;
            }

            // The checks short-circuit in order: the network check runs only if the UUID check
            // passes, and the activation check runs only if both earlier checks pass.
            if (!LorvaviaCore.checkUuid(debugFlag, pass, platformAccessor, client, storage, listener) || !LorvaviaCore.checkNetwork(platformAccessor, listener) || !LorvaviaCore.checkActivated(debugFlag, platformAccessor, client, fileStorage, listener))
                // The failing check has already notified the listener
                return;

            platformAccessor.log("LorvaVia Reporting", 2, "Reporting start");

            // Make ready service api call
            if (!LorvaviaCore.runInit(debugFlag, "REPORT", platformAccessor, serverApi, client, listener))
                return;

            // Level 1 is used here only when debugFlag is set; the other messages in this class
            // use levels 2 to 4.
            if (debugFlag) { platformAccessor.log("LorvaVia Reporting", 1, "reportToServer() called"); }

            // Reads the stored credentials with the PIN and pass; a null result means they could
            // not be read, and the chain stops with FAILED_TO_READ_DATA.
            JSONObject credentialsObject = PhoneAuthUtils.readKeys(debugFlag, pin, pass, fileStorage, storage, platformAccessor);

            if (credentialsObject != null) {
                // serialNo may be null if the key is absent; savePushNotificationDetails then
                // rejects its parameters, but the chain still continues.
                String serialNo = credentialsObject.optString("serialNo", null);

                // The SHA-1 hex digest of pass, not the raw pin argument, is what travels down the
                // rest of the chain in the parameter named pin.
                checkScanPendingReviewed(debugFlag, CryptoUtils.hashToHex("SHA-1", pass), serialNo, platformAccessor, storage, listener);
            } else {
                listener.onError(KeyCallbackError.FAILED_TO_READ_DATA);
            }

        } catch (Exception e) {
            client.platformAccessor.log("LorvaVia Reporting", 4, "reportToServer() hit an exception in execution");
            client.platformAccessor.logException("LorvaVia Reporting", "Exception: ", e);
            listener.onError(KeyCallbackError.ERROR);
        }
    }

    /**
     * Tells the server that the check-scan disclaimer was reviewed, but only when the pending flag
     * is present in storage. The server's answer is only logged and never stops the chain.
     */
    public final void checkScanPendingReviewed(final boolean debugFlag, final String pin, final String serialNo, final IPlatformAccessor platformAccessor, final KeyStorage storage, final ActivationListener listener) {
        try {
            // The flag's value is not read; only its presence matters.
            if (storage.get("CHECK_SCAN_DISCLAIMER_PENDING_REVIEWED") != null) {
                platformAccessor.log("LorvaVia Reporting", 2, "Scan Check Disclaimer Reviewed start");
                String reviewedResponse = this.serverApi.checkScanDisclaimerReviewed(debugFlag, serialNo, pin, null, client.mgmtUrl, platformAccessor);
                // An empty or null reply is logged, and the method goes on to clear the flag.
                if (reviewedResponse == null || reviewedResponse.isEmpty()) {
                    platformAccessor.log("LorvaVia Reporting", 4, "(reporting) checkScanDisclaimerReviewed is empty");
                } else {
                JSONObject reviewedObject = new JSONObject(reviewedResponse);
                String error = reviewedObject.optString("ERROR", null);
                if (error != null) {
                    platformAccessor.log("LorvaVia Reporting", 4, "checkScanDisclaimerReviewed error: " + error);
                }
                // optBoolean gives false when RESULT is missing or not a boolean, so a reply
                // without RESULT is logged as a failure here.
                if (!reviewedObject.optBoolean("RESULT")) {
                    platformAccessor.log("LorvaVia Reporting", 4, "checkScanDisclaimerReviewed failed");
                }
                }
            }
            // Reached whenever no exception is thrown above, so the pending flag is cleared even
            // when the server call failed or returned nothing. An exception thrown before this
            // line leaves the flag in place for the next round.
            storage.remove("CHECK_SCAN_DISCLAIMER_PENDING_REVIEWED");

            // Reporting continues whether or not the push details could be saved
            savePushNotificationDetails(debugFlag, serialNo, null, pin, platformAccessor, storage, new ResultCallback() {
                @Override
                public void onComplete(boolean saved) {
                    // The saved flag is ignored: false, which means the endpoint was empty and the
                    // step was skipped, continues exactly like true.
                    LorvaViaReporter.continueReporting(LorvaViaReporter.this, debugFlag, pin, serialNo, platformAccessor, storage, listener);
                }

                @Override
                public void onError(KeyCallbackError error) {
                    platformAccessor.log("LorvaVia Reporting", 3, "savePushNotificationDetails() failed. Continue reporting process.");
                    LorvaViaReporter.continueReporting(LorvaViaReporter.this, debugFlag, pin, serialNo, platformAccessor, storage, listener);
                }
            });
        } catch (Exception e) {
            client.platformAccessor.log("LorvaVia Reporting", 4, "checkScanPendingReviewed() hit an exception in execution");
            client.platformAccessor.logException("LorvaVia Reporting", "Exception: ", e);
            listener.onError(KeyCallbackError.ERROR);
        }
    }

    /**
     * Sends device details, then optionally the security-feature record, and hands on to
     * checkBankingResponse. A reply that is not a JSON object makes the JSONObject constructor
     * throw, which ends in the catch below with ERROR.
     */
    public final void recordPhoneInfo(final boolean debugFlag, String pin, final String serialNo, final IPlatformAccessor platformAccessor, final KeyStorage storage, final ActivationListener listener) {
        try {
            boolean jailbroken = platformAccessor.isJailbroken();
            // The server call takes the jailbreak state as an int, 1 for jailbroken and 0
            // otherwise.
            int jailbrokenCode = (jailbroken) ? 1 : 0;

            // Besides the serial number and hashed pass, the call sends the app name, locale,
            // device model, OS version and platform code held on the SessionContext.
            String recordPhoneInfoResponse = serverApi.recordPhoneInfo2(debugFlag, SessionContext.sessionFlag, serialNo, client.appName, client.localeCode, client.deviceModel, client.osVersion, pin, client.platformCode, jailbrokenCode, client.mgmtUrl, platformAccessor);
            if (debugFlag) {
                platformAccessor.log("LorvaVia Reporting", 2, "recordPhoneInfo2Response: " + recordPhoneInfoResponse);
            }

            JSONObject recordPhoneInfoObject = new JSONObject(recordPhoneInfoResponse);

            // Check if recordPhoneInfoObject has error
            if (recordPhoneInfoObject.has("ERROR")) {
                platformAccessor.log("LorvaVia Reporting", 4, "(reporting) recordPhoneInfo2Response: " + recordPhoneInfoResponse);
                listener.onError(KeyCallbackError.ERROR);
                return;
            }

            // The security-feature call is made only when the client's enabledFlag is set;
            // otherwise the chain goes straight to the banking check.
            if (client.enabledFlag) {

                // HostFingerprint Feature
                String recordSecurityFeatureResponse = serverApi.recordSecurityFeature(debugFlag, SessionContext.sessionFlag, pin, serialNo, "T", client.mgmtUrl, platformAccessor);

                if (debugFlag) {
                    platformAccessor.log("LorvaVia Reporting", 2, "recordSecurityFeatureResponse: " + recordSecurityFeatureResponse);
                }

                JSONObject recordSecurityFeatureObject = new JSONObject(recordSecurityFeatureResponse);

                // Check if recordSecurityFeatureObject has error
                if (recordSecurityFeatureObject.has("ERROR")) {
                    platformAccessor.log("LorvaVia Reporting", 4, "(reporting) recordSecurityFeatureResponse: " + recordSecurityFeatureResponse);
                    listener.onError(KeyCallbackError.ERROR);
                    return;
                }

                // Check if result is true/false
                boolean result = recordSecurityFeatureObject.optBoolean("RESULT");

                // A true RESULT is only logged at level 4; the chain still goes on to the banking
                // check.
                if (result) {
                    platformAccessor.log("LorvaVia Reporting", 4, "sendSecurityFeature(): Server reported that the app is jailbroken. This is not a breaking error.");
                }
            }

            // list PRNs
            checkBankingResponse(debugFlag, pin, serialNo, platformAccessor, storage, listener);
        } catch (Exception e) {
            platformAccessor.log("LorvaVia Reporting", 4, "reportToServer() inner hit an exception in execution");
            platformAccessor.logException("LorvaVia Reporting", "Exception: ", e);
            listener.onError(KeyCallbackError.ERROR);
        }
    }

    /**
     * Fetches the banking services list and turns each service block into stored KeyStorage
     * entries and objects for the listener. JSONException and the transaction-state exception
     * propagate to recordPhoneInfo, whose catch reports ERROR.
     */
    public final void checkBankingResponse(boolean debugFlag, String pin, String serialNo,
                                      IPlatformAccessor platformAccessor, KeyStorage storage,
                                      ActivationListener listener) throws TransactionData.TransactionState.TransactionStateType.UnknownTransactionStateTypeException, JSONException {

        //Check for Banking Services
        platformAccessor.log("LorvaVia Reporting", 2, "Check Debit Card for Reporting start");

        // The pin argument here is the SHA-1 hex of pass passed down from reportToServer.
        String prnResponse = serverApi.checkBanking(debugFlag, pin, serialNo, client.mgmtUrl, platformAccessor);

        if ((prnResponse == null) || prnResponse.isEmpty()) {
            platformAccessor.log("LorvaVia Reporting", 4, "(reporting) checkBankingResponse is empty");
            listener.onError(KeyCallbackError.SERVER_ERROR);
            return;
        }

        JSONObject jsonResponse = new JSONObject(prnResponse);

        // Stays empty unless debug logging is on or the reply carries an error, because the text
        // is only used in those two log lines.
        String prnResponseAfterEncryption = "";

        if (debugFlag || (jsonResponse.has("ERROR"))) {
            // Builds the log text from a separately parsed copy, so account and card ids appear
            // encrypted in the logs, while jsonResponse keeps the plain values used below.
            prnResponseAfterEncryption = encryptAccountIds(prnResponse, platformAccessor);
        }

        if (debugFlag) platformAccessor.log("LorvaVia Reporting", 2, "(reporting) checkBankingResponse: " + prnResponseAfterEncryption);

        if (jsonResponse.has("ERROR")) {
            // Map the error String to an error type and call onError
            KeyCallbackError errorType = SessionContext.mapServerError(jsonResponse.getString("ERROR"));

            platformAccessor.log("LorvaVia Reporting", 4, "(reporting) checkBankingResponse: " + prnResponseAfterEncryption);
            listener.onError(errorType);
            return;
        }

        boolean bankingAvailable = jsonResponse.optBoolean("BANKING", false);
        // Stored as the text "true" or "false"; a missing or non-boolean BANKING value is stored
        // as "false".
        storage.put("BANKING_AVAILABLE", String.valueOf(bankingAvailable));

        String misnapLicense = jsonResponse.optString("ANDROID_MISNAP_LICENSE", null);

        // Persist the Android Mobile SDK license key from JSON response
        storage.put("ANDROID_MISNAP_LICENSE", misnapLicense);

        // These flags start false and become true only when the matching list has at least one
        // entry, so a missing SERVICES block reports every service as unavailable.
        boolean directDebitAvailable = false;
        boolean hasAssociatedDebitCard = false;
        boolean checkScanAvailable = false;

        DirectDebitAccount[] directDebitAccountsObj = null;
        CheckScanAccount[] checkScanAccountsObj = null;
        ArrayList<DebitCard> debitCards = null;
        ArrayList<DebitCardMerchant> merchants = null;

        JSONArray dcArrayJson;
        JSONArray merArrayJson;
        JSONObject services = jsonResponse.optJSONObject("SERVICES");

        if (services != null) {
            JSONObject direct_debit = services.optJSONObject("DIRECT_DEBIT");
            JSONObject debit_card = services.optJSONObject("DEBIT_CARD");
            JSONObject check_scan = services.optJSONObject("CHECK_SCAN");

            if (direct_debit != null) {
                JSONArray accountList = direct_debit.optJSONArray("ACCOUNT_LIST");

                if (accountList != null) {
                    int nAccounts = accountList.length();

                    directDebitAccountsObj = new DirectDebitAccount[nAccounts];
                    for (int i = 0; i < nAccounts; i++) {
                        // Each entry must be a JSON object; a non-object element makes
                        // getJSONObject throw and aborts the whole report.
                        DirectDebitAccount ddAcct1 = DirectDebitAccount.fromJson(accountList.getJSONObject(i));
                        directDebitAccountsObj[i] = ddAcct1;
                    }
                    // An empty ACCOUNT_LIST gives a zero-length array and leaves direct debit
                    // unavailable; for example, two entries give an array of 2 and true.
                    directDebitAvailable = (nAccounts > 0);
                }

                // When ACCOUNT_LIST is missing, String.valueOf stores the text "null"; that entry
                // is removed further down because directDebitAvailable is still false.
                storage.put("DIRECT_DEBIT_ACCOUNTS", String.valueOf(accountList));
            }

            // Check DEBIT_CARD
            if (debit_card != null) {
                dcArrayJson = debit_card.optJSONArray("DC_PRN");
                // Once DEBIT_CARD is present, debitCards is a list, possibly empty; it stays null
                // only when the block is absent.
                debitCards = new ArrayList<>();

                if (dcArrayJson != null && dcArrayJson.length() > 0) {

                    for (int d = 0; d < dcArrayJson.length(); d++) {
                        // Each DC_PRN element must itself be an array of at least two entries, a
                        // string and then a boolean, or getString or getBoolean throws.
                        JSONArray prnArr = dcArrayJson.getJSONArray(d);

                        // Only the first two entries of each PRN array are used
                        DebitCard debitCard1 = new DebitCard(prnArr.getString(0), prnArr.getBoolean(1));
                        debitCards.add(debitCard1);
                    }

                    // Stores the raw DC_PRN array, only when it has at least one card; otherwise
                    // the key is cleared below.
                    storage.put("DEBIT_CARDS", dcArrayJson.toString());

                    hasAssociatedDebitCard = true;
                } else {
                    platformAccessor.log("LorvaVia Reporting", 2, "No debit cards reported by server");
                }

                // Check DC_MERCHANTS
                if (debit_card.has("DC_MERCHANTS")) {
                    merArrayJson = debit_card.optJSONArray("DC_MERCHANTS");
                    merchants = new ArrayList<>();

                    if (merArrayJson != null && merArrayJson.length() > 0) {

                        for (int d = 0; d < merArrayJson.length(); d++) {
                            JSONObject mer = merArrayJson.getJSONObject(d);

                            // Each merchant object needs NAME, TIMEOUT and TRANSLATE_NAME of
                            // matching types, or the get call throws and the report fails.
                            DebitCardMerchant merchant1 = new DebitCardMerchant(mer.getString("NAME"), mer.getInt("TIMEOUT"), mer.getBoolean("TRANSLATE_NAME"));
                            merchants.add(merchant1);
                        }

                        storage.put("DC_MERCHANTS", merArrayJson.toString());
                        // Unix seconds, the same unit as LAST_REPORTED_AT.
                        storage.put("MERCHANT_LIST_UPDATED_AT", String.valueOf(System.currentTimeMillis() / 1000));

                    } else {
                        platformAccessor.log("LorvaVia Reporting", 2, "No debit card merchants reported by server.");
                    }
                }

            } else {
                platformAccessor.log("LorvaVia Reporting", 2, "No debit cards reported by server");
            }

            // Check Scan
            if (check_scan != null) {
                JSONArray accountListCheckScan = check_scan.optJSONArray("ACCOUNT_LIST");
                // Read in lower case, unlike the upper-case keys in the rest of the reply.
                String disclaimerHtml = check_scan.optString("disclaimer_html", null);

                if (accountListCheckScan != null) {
                    int nAccounts = accountListCheckScan.length();
                    checkScanAccountsObj = new CheckScanAccount[nAccounts];
                    for (int i = 0; i < nAccounts; i++) {
                        CheckScanAccount ddAcct1 = CheckScanAccount.fromJson(accountListCheckScan.getJSONObject(i));
                        checkScanAccountsObj[i] = ddAcct1;
                    }
                    // Same rule as direct debit: availability needs at least one account.
                    checkScanAvailable = (nAccounts > 0);
                }

                if (disclaimerHtml != null) {
                    storage.put("CHECK_SCAN_DISCLAIMER_HTML", disclaimerHtml);
                } else {
                    // This should *always* arrive from backend
                    platformAccessor.log("LorvaVia Reporting", 4, "Disclaimer for Deposit Check didn't arrive from backend, but it should always arrive.");
                }

                // As with direct debit, a missing list is stored as "null" and then removed below
                // because checkScanAvailable stays false.
                storage.put("CHECK_SCAN_ACCOUNTS", String.valueOf(accountListCheckScan));

            }

        }

        // Each availability flag is written on every successful report, and its list is removed
        // when the flag is false, so stale entries from an earlier report do not survive.
        storage.put("DIRECT_DEBIT_AVAILABLE", java.lang.Boolean.toString(directDebitAvailable));

        if (!directDebitAvailable) {
            storage.remove("DIRECT_DEBIT_ACCOUNTS");
        }

        storage.put("HAS_ASSOCIATED_DEBIT_CARD", String.valueOf(hasAssociatedDebitCard));

        if (!hasAssociatedDebitCard) {
            storage.remove("DEBIT_CARDS");
        }

        storage.put("CHECK_SCAN_AVAILABLE", java.lang.Boolean.toString(checkScanAvailable));

        if (!checkScanAvailable) {
            storage.remove("CHECK_SCAN_ACCOUNTS");
        }

        // Persist current date/time in seconds unix time
        storage.put("LAST_REPORTED_AT", String.valueOf(System.currentTimeMillis() / 1000));

        // Parts that are null are printed as the word null, because concatenation turns a null
        // operand into that text.
        platformAccessor.log("LorvaVia Reporting", 2, "Report to server successful: "
                + String.valueOf(bankingAvailable) + " | "
                + String.valueOf(hasAssociatedDebitCard) + " | "
                + ((debitCards != null) ? debitCards.size() + " debit card" : null) + " | "
                + ((merchants != null) ? merchants.toString() : null) + " | "
                + ((directDebitAccountsObj != null) ? directDebitAccountsObj.length + " account" : null) + " | "
                + "androidMisnapLicense "
                + ((misnapLicense == null) ? "null" : "exists"));

        // Report the results to the listener; unavailable parts are passed as null
        listener.onActivated(hasAssociatedDebitCard, debitCards, merchants, bankingAvailable, directDebitAvailable, directDebitAccountsObj, checkScanAvailable, checkScanAccountsObj, misnapLicense);
    }

    /**
     * Returns the response as text with each direct-debit acct_id and ib_acct_id, and the first
     * entry of each DC_PRN array, replaced by platformAccessor.encrypt output. It works on its own
     * parsed copy, so the caller's JSONObject is not changed.
     */
    public final String encryptAccountIds(String prnResponse, IPlatformAccessor platformAccessor) throws JSONException
    {
        JSONObject jsonResponse = new JSONObject(prnResponse);
        JSONObject services = jsonResponse.optJSONObject("SERVICES");
        if (services != null) {
            JSONObject directDebit = services.optJSONObject("DIRECT_DEBIT");
            if (directDebit != null) {
                JSONArray accountList = directDebit.optJSONArray("ACCOUNT_LIST");
                if (accountList != null) {
                    for (int i = 0; i < accountList.length(); i++) {
                        JSONObject account = accountList.getJSONObject(i);
                        // A missing id is encrypted as the empty string and then added under that
                        // key, so every account in the returned text carries both fields.
                        account.put("acct_id", platformAccessor.encrypt(account.optString("acct_id", "")));
                        account.put("ib_acct_id", platformAccessor.encrypt(account.optString("ib_acct_id", "")));
                        accountList.put(i, account);
                    }
                    directDebit.put("ACCOUNT_LIST", accountList);
                    services.put("DIRECT_DEBIT", directDebit);
                }
            }

            JSONObject debitCard = services.optJSONObject("DEBIT_CARD");
            if (debitCard != null) {
                JSONArray dcPrn = debitCard.optJSONArray("DC_PRN");
                if (dcPrn != null) {
                    for (int i = 0; i < dcPrn.length(); i++) {
                        JSONArray dcprnes = dcPrn.getJSONArray(i);
                        // Encrypt the debit card identifier in the first entry
                        dcprnes.put(0, platformAccessor.encrypt(dcprnes.optString(0, "")));
                        dcPrn.put(i, dcprnes);
                    }
                    debitCard.put("DC_PRN", dcPrn);
                    services.put("DEBIT_CARD", debitCard);
                }
            }

            jsonResponse.put("SERVICES", services);
        }

        // When SERVICES is absent, the text is just the parsed input written out again.
        String prnResponseAfterEncryption = jsonResponse.toString();

        return prnResponseAfterEncryption;
    }

    /**
     * Returns false until the app is activated, then true when no last-report time is stored, when
     * the stored time lies in the future, or when more than 20 hours have passed since it.
     */
    public boolean isReportNeeded(final boolean debugFlag, final IPlatformAccessor platformAccessor) {
        platformAccessor.log("LorvaVia Reporting", 1, "ReportNeeded start");

        boolean appActivated;
        boolean reportNeeded;

        KeyStorage storage = client.keyStorage;
        // Loads storage from the platform before reading LAST_REPORTED_AT, so the value written by
        // the last successful report is seen.
        storage.load(platformAccessor);

        // Check is app activated
        appActivated = SessionContext.isAppActivatedLite2(debugFlag, platformAccessor);

        if (!appActivated) {
            platformAccessor.log("LorvaVia Reporting", 3, "App is not activated, we should not report until app is activated.");
            return false;
        }

        // Check if last report time exists
        String lastReportedAtStr = storage.get("LAST_REPORTED_AT");

        if (lastReportedAtStr == null || lastReportedAtStr.isEmpty()) {
            platformAccessor.log("LorvaVia Reporting", 3, "No date for when we last reported to the server. Report needed.");
            return true;
        }

        // A stored value that is not a decimal number makes Long.parseLong throw
        // NumberFormatException, which this method does not catch.
        long lastReportedAt = Long.parseLong(lastReportedAtStr);
        long now = System.currentTimeMillis() / 1000;
        // A stored time later than now is treated as due, so a moved clock does not block
        // reporting.
        if (now < lastReportedAt) {
            platformAccessor.log("LorvaVia Reporting", 3, "Current date passed in to reportNeeded() is earlier than the recorded date of last report");
            return true;
        }

        // compare how many seconds in the past we last reported, and if it's been more than 20 hours, push a report
        if (lastReportedAt + 20 * 60 * 60 < now) {
            reportNeeded = true;
        } else {
            reportNeeded = false;
        }

        platformAccessor.log("LorvaVia Reporting", 1, "ReportNeeded response: " + reportNeeded);

        return reportNeeded;
    }

    /**
     * Registers the platform's push endpoint with the server under either a serial number or an
     * alternate id, and reports the outcome only through the callback, never by throwing.
     */
    public final void savePushNotificationDetails(boolean debugFlag, String serialNo, String alternateId, String pin, IPlatformAccessor platformAccessor, KeyStorage storage, ResultCallback callback) {
        platformAccessor.log("LorvaVia Reporting", 2, "savePushNotificationDetails() called");
        try {
            String endpoint = platformAccessor.getPushEndpoint();
            int schemeEnd;
            if (endpoint == null) {
                schemeEnd = -1;
            } else {
                schemeEnd = endpoint.indexOf("://");
            }
            // Without a scheme in the endpoint, the default push protocol is used
            String protocol = schemeEnd == -1 ? com.ibpush.service.PushEnvironment.getDefaultProtocol() : endpoint.substring(0, schemeEnd);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
            if (debugFlag) {
                platformAccessor.log("LorvaVia Reporting", 2, "endpoint URL: " + endpoint + "; protocol=" + protocol);
            }
            // The empty check comes after the protocol is worked out: an empty endpoint also has
            // no "://", so it falls back to the default protocol and is then skipped here.
            if (endpoint == null || endpoint.isEmpty()) {
                platformAccessor.log("LorvaVia Reporting", 2, "endpoint registration skipped because endpoint value is empty");
                // A skipped registration counts as completion with false, not as an error.
                callback.onComplete(false);
                return;
            }

            // Exactly one of serialNo and alternateId must be given
            String pushDetailsResponse;
            if (serialNo != null && alternateId == null) {
                pushDetailsResponse = serverApi.recordPushDetails(debugFlag, SessionContext.sessionFlag, serialNo, pin, protocol, endpoint, timestamp, client.mgmtUrl, platformAccessor);
            } else {
                // Reached when both ids are null or both are given; either case is rejected as
                // invalid.
                if (serialNo != null || alternateId == null) {
                    platformAccessor.log("LorvaVia Reporting", 3, "Invalid parameters");
                    callback.onError(KeyCallbackError.ERROR);
                    return;
                }
                pushDetailsResponse = serverApi.recordPushDetailsByAlternateId(debugFlag, SessionContext.sessionFlag, alternateId, pin, protocol, endpoint, timestamp, client.mgmtUrl, platformAccessor);
            }
            if (debugFlag) {
                platformAccessor.log("LorvaVia Reporting", 2, "(reporting) recordPushDetailsResponse: " + pushDetailsResponse);
            }

            // A reply that is not a JSON object throws here and is reported as ERROR through the
            // callback in the catch below.
            JSONObject pushDetailsObject = new JSONObject(pushDetailsResponse);
            if (pushDetailsObject.has("ERROR")) {
                platformAccessor.log("LorvaVia Reporting", 2, "endpoint registration failed with " + pushDetailsResponse);
                callback.onError(KeyCallbackError.ERROR);
                return;
            }
            // Registration counts as saved only when RESULT is true; a missing RESULT is treated
            // as a failure.
            if (!pushDetailsObject.optBoolean("RESULT")) {
                platformAccessor.log("LorvaVia Reporting", 2, "endpoint registration failed with " + pushDetailsResponse);
                callback.onError(KeyCallbackError.ERROR);
                return;
            }

            platformAccessor.log("LorvaVia Reporting", 2, "Push notification details saved: " + pushDetailsResponse);
            callback.onComplete(true);
        } catch (Exception e) {
            platformAccessor.log("LorvaVia Reporting", 4, "savePushNotificationDetails() hit an exception in execution");
            platformAccessor.logException("LorvaVia Reporting", "Exception: ", e);
            // The callback's onError is the only sign of failure; the caller's callback logs it
            // and goes on with reporting.
            callback.onError(KeyCallbackError.ERROR);
        }
    }

}
