/*
 * Maps each KeyCallbackError to a title string id, a message string id and a recoverable flag,
 * stored in three arrays indexed by the enum ordinal and filled once in the static initializer.
 * Titles default to ERROR_TITLE and recoverable defaults to true, and the entries below override
 * them. Message ids that are never set stay 0, and getMessage then uses GENERIC_ERROR and logs a
 * warning. An instance wraps one error; the getters take any constant and look it up by ordinal.
 */
package atws.lorvavia;

import AlvoVik.KeyCallbackError;

import java.util.Arrays;

import res.StringIds;

import l9.ErrorMessages;

import utils.Logger2;

import resources.StringResources;

/**
 * Converts KeyCallbackError to string presentation
 */
public class LorvaViaErrorMessages extends ErrorMessages {
    
    /**
     * Each array is sized from KeyCallbackError.values() when the class loads, so every constant
     * has a slot and ordinal lookups stay in range.
     */
    public static final int[] titleIds;
    public static final int[] messageIds;
    public static final boolean[] recoverable;
    
    static {
        KeyCallbackError[] vals = KeyCallbackError.values();
        titleIds = new int[vals.length];
        messageIds = new int[vals.length];
        recoverable = new boolean[vals.length];
        
        Arrays.fill(titleIds, StringIds.ERROR_TITLE);
        // Eight constants are switched to non-recoverable below: SRPINIT_LOOP_SAFEGUARD,
        // CLIENT_SERVER_M2_MISMATCH, PHONE_DATA_NOT_SET, M1_REJECTED, SE_SMS_NOT_VALIDATED,
        // SECOND_FACTOR_AUTH_FAILED, NO_NETWORK_CONNECTIVITY and QR_CODE_SESSION_ID_MALFORMED.
        Arrays.fill(recoverable, true); // most of errors are recoverable

        // A constant left out of these assignments keeps the int default 0 in messageIds, and
        // getMessage treats that as "no text".
        messageIds[KeyCallbackError.ERROR.ordinal()] = StringIds.GENERIC_ERROR;
        messageIds[KeyCallbackError.SERVER_ERROR.ordinal()] = StringIds.SERVER_ERROR;
        messageIds[KeyCallbackError.NO_SERVER_ENVIRONMENT.ordinal()] = StringIds.NO_SERVER_ENVIRONMENT;
        messageIds[KeyCallbackError.SERVER_INVALID_VERSION.ordinal()] = StringIds.SERVER_INVALID_VERSION;
        messageIds[KeyCallbackError.SRPINIT_LOOP_SAFEGUARD.ordinal()] = StringIds.SRPINIT_LOOP_SAFEGUARD;
        // The recoverable override sits next to the message id of the same error, so both are kept
        // in one place when an entry changes.
        recoverable[KeyCallbackError.SRPINIT_LOOP_SAFEGUARD.ordinal()] = false;
        
        messageIds[KeyCallbackError.CLIENT_SERVER_M2_MISMATCH.ordinal()] = StringIds.CLIENT_SERVER_M2_MISMATCH;
        recoverable[KeyCallbackError.CLIENT_SERVER_M2_MISMATCH.ordinal()] = false;
        messageIds[KeyCallbackError.UNKNOWN_SECOND_FACTOR_TYPE.ordinal()] = StringIds.UNKNOWN_SECOND_FACTOR_TYPE;
        messageIds[KeyCallbackError.USER_NOT_ALLOWED.ordinal()] = StringIds.USER_NOT_ALLOWED;
        messageIds[KeyCallbackError.INVALID_CHALLENGE_RESPONSE.ordinal()] = StringIds.INVALID_CHALLENGE_RESPONSE;
        messageIds[KeyCallbackError.INVALID_COUNTRY_CODE.ordinal()] = StringIds.INVALID_COUNTRY_CODE;
        messageIds[KeyCallbackError.PHONE_DATA_NOT_SET.ordinal()] = StringIds.PHONE_DATA_NOT_SET;
        recoverable[KeyCallbackError.PHONE_DATA_NOT_SET.ordinal()] = false;

        messageIds[KeyCallbackError.MISSING_MODULUS_OR_EXPONENT.ordinal()] = StringIds.MISSING_MODULUS_OR_EXPONENT;
        messageIds[KeyCallbackError.ACTIVATION_FAILED.ordinal()] = StringIds.ACTIVATION_FAILED;
        messageIds[KeyCallbackError.ACTIVATION_FAILED_OCRA.ordinal()] = StringIds.ACTIVATION_FAILED_OCRA;
        messageIds[KeyCallbackError.PIN_CHANGE_FAILED.ordinal()] = StringIds.PIN_CHANGE_FAILED;

        messageIds[KeyCallbackError.MAX_LOGINS_REACHED.ordinal()] = StringIds.MAX_LOGINS_REACHED;
        // The enum constant and the string id are spelled differently here, and the mapping is by
        // assignment, not by name.
        messageIds[KeyCallbackError.DC_01_INSUFFCIENT_FUNDS.ordinal()] = StringIds.DC_01_INSUFFICIENT_FUNDS;
        messageIds[KeyCallbackError.CV_103_HMAC_FAILED.ordinal()] = StringIds.CV_103_HMAC_FAILED;
        messageIds[KeyCallbackError.INIT_RECOVER_DATA_AUTH_LOSS_FALSE.ordinal()] = StringIds.INIT_RECOVER_DATA_AUTH_LOSS_FALSE;
        messageIds[KeyCallbackError.FAILED_TO_SAVE_DATA.ordinal()] = StringIds.FAILED_TO_SAVE_DATA;

        messageIds[KeyCallbackError.FAILED_TO_READ_DATA.ordinal()] = StringIds.FAILED_TO_READ_DATA;
        messageIds[KeyCallbackError.APP_NOT_ACTIVATED.ordinal()] = StringIds.APP_NOT_ACTIVATED;
        messageIds[KeyCallbackError.UUID_CHANGED.ordinal()] = StringIds.UUID_CHANGED;
        messageIds[KeyCallbackError.COULD_NOT_VERIFY_CHALLENGE.ordinal()] = StringIds.COULD_NOT_VERIFY_CHALLENGE;
        messageIds[KeyCallbackError.INCOMPLETE_SERVER_RESPONSE.ordinal()] = StringIds.INCOMPLETE_SERVER_RESPONSE;

        messageIds[KeyCallbackError.INVALID_SEAMLESS_AUTH_URL.ordinal()] = StringIds.INVALID_SEAMLESS_AUTH_URL;
        messageIds[KeyCallbackError.NO_DATA_DELIVERY_MSG_FOUND.ordinal()] = StringIds.NO_DATA_DELIVERY_MSG_FOUND;
        messageIds[KeyCallbackError.M1_REJECTED.ordinal()] = StringIds.M1_REJECTED;
        recoverable[KeyCallbackError.M1_REJECTED.ordinal()] = false;
        messageIds[KeyCallbackError.DC_99_UNABLE_TO_CREDIT_CHECK.ordinal()] = StringIds.DC_99_UNABLE_TO_CREDIT_CHECK;

        messageIds[KeyCallbackError.DC_100_SYSTEM_ERROR.ordinal()] = StringIds.DC_100_SYSTEM_ERROR;
        messageIds[KeyCallbackError.DC_101_INVALID_IB_KEY.ordinal()] = StringIds.DC_101_INVALID_IB_KEY;
        messageIds[KeyCallbackError.DC_102_INVALID_PRN.ordinal()] = StringIds.DC_102_INVALID_PRN;
        messageIds[KeyCallbackError.DC_103_INVALID_HMAC.ordinal()] = StringIds.DC_103_INVALID_HMAC;
        messageIds[KeyCallbackError.SE_WEB_SERVER_ERROR.ordinal()] = StringIds.SE_WEB_SERVER_ERROR;

        messageIds[KeyCallbackError.CV_100_SERVER_EXCEPTION.ordinal()] = StringIds.CV_100_SERVER_EXCEPTION;
        messageIds[KeyCallbackError.CV_101_INVALID_IB_KEY.ordinal()] = StringIds.CV_101_INVALID_IB_KEY;
        messageIds[KeyCallbackError.SEAMLESS_FROM_TWS_INCOMPLETE.ordinal()] = StringIds.SEAMLESS_FROM_TWS_INCOMPLETE;
        messageIds[KeyCallbackError.SEAMLESS_FROM_TWS_NO_VERIFIER.ordinal()] = StringIds.SEAMLESS_FROM_TWS_NO_VERIFIER;
        messageIds[KeyCallbackError.SEAMLESS_FROM_TWS_INVALID_CALLBACK.ordinal()] = StringIds.SEAMLESS_FROM_TWS_INVALID_CALLBACK;

        messageIds[KeyCallbackError.NO_INPUT_PIN.ordinal()] = StringIds.NO_INPUT_PIN;
        messageIds[KeyCallbackError.SE_UNKNOWN_USER.ordinal()] = StringIds.SE_UNKNOWN_USER;
        messageIds[KeyCallbackError.SE_SMS_NOT_VALIDATED.ordinal()] = StringIds.SE_SMS_NOT_VALIDATED;
        recoverable[KeyCallbackError.SE_SMS_NOT_VALIDATED.ordinal()] = false;
        messageIds[KeyCallbackError.APP_NOT_ACTIVE.ordinal()] = StringIds.APP_NOT_ACTIVE;

        messageIds[KeyCallbackError.SE_USER_LOCKED_OUT.ordinal()] = StringIds.SE_USER_LOCKED_OUT;
        messageIds[KeyCallbackError.APP_ALREADY_ACTIVE.ordinal()] = StringIds.APP_ALREADY_ACTIVE;
        messageIds[KeyCallbackError.SECOND_FACTOR_AUTH_FAILED.ordinal()] = StringIds.SECOND_FACTOR_AUTH_FAILED;
        recoverable[KeyCallbackError.SECOND_FACTOR_AUTH_FAILED.ordinal()] = false;
        messageIds[KeyCallbackError.SEAMLESS_AUTH_EXPIRED.ordinal()] = StringIds.SEAMLESS_AUTH_EXPIRED;

        messageIds[KeyCallbackError.NO_NETWORK_CONNECTIVITY.ordinal()] = StringIds.NO_NETWORK_CONNECTIVITY;
        recoverable[KeyCallbackError.NO_NETWORK_CONNECTIVITY.ordinal()] = false;
        messageIds[KeyCallbackError.INVALID_USER_TOKEN.ordinal()] = StringIds.INVALID_USER_TOKEN;
        // CONNECTION_TIMED_OUT is the only error with its own title; all other errors keep
        // ERROR_TITLE.
        titleIds[KeyCallbackError.CONNECTION_TIMED_OUT.ordinal()] = StringIds.CONNECTION_TIMED_OUT_TITLE;
        messageIds[KeyCallbackError.CONNECTION_TIMED_OUT.ordinal()] = StringIds.CONNECTION_TIMED_OUT;

        messageIds[KeyCallbackError.HTTP_CONNECTION_FAILED.ordinal()] = StringIds.HTTP_CONNECTION_FAILED;
        messageIds[KeyCallbackError.INVALID_JSON_RESPONSE.ordinal()] = StringIds.INVALID_JSON_RESPONSE;
        messageIds[KeyCallbackError.DIRECT_DEBIT_REQUEST_EXPIRED.ordinal()] = StringIds.DIRECT_DEBIT_REQUEST_EXPIRED;

        // These errors map to GENERIC_ERROR on purpose, so they get the same text as the 0
        // fallback but without the warning log.
        messageIds[KeyCallbackError.DIRECT_DEBIT_INVALID_REQUEST_ID.ordinal()] = StringIds.GENERIC_ERROR;
        messageIds[KeyCallbackError.DIRECT_DEBIT_NO_EXISTING_SESSION.ordinal()] = StringIds.GENERIC_ERROR;
        messageIds[KeyCallbackError.CHECK_SCAN_ERROR.ordinal()] = StringIds.GENERIC_ERROR;

        messageIds[KeyCallbackError.QR_CODE_SESSION_ID_MALFORMED.ordinal()] = StringIds.QR_CODE_SESSION_ID_MALFORMED;
        recoverable[KeyCallbackError.QR_CODE_SESSION_ID_MALFORMED.ordinal()] = false;
        messageIds[KeyCallbackError.QR_CODE_SESSION_ID_INVALID.ordinal()] = StringIds.QR_CODE_SESSION_ID_INVALID;
        // QR_CODE_SESSION_ID_NOT_ELIGIBLE also shows the generic text but, unlike
        // QR_CODE_SESSION_ID_MALFORMED above, stays recoverable.
        messageIds[KeyCallbackError.QR_CODE_SESSION_ID_NOT_ELIGIBLE.ordinal()] = StringIds.GENERIC_ERROR;
    }

    public LorvaViaErrorMessages(KeyCallbackError error) {
        // The base class keeps the error; getCallbackError reads it back through error().
        super(error);
    }

    @Override
    public boolean isRecoverable(KeyCallbackError error) {
        // Plain lookup by ordinal: M1_REJECTED gives false, while INVALID_USER_TOKEN, never
        // overridden, gives the default true.
        return recoverable[error.ordinal()];
    }

    @Override
    public String getTitle(KeyCallbackError error) {
        // Only the title id is stored; the string is resolved on each call.
        return StringResources.getString(titleIds[error.ordinal()]);
    }
    
    @Override
    public String getMessage(KeyCallbackError error) {
        int msgId = messageIds[error.ordinal()];
        // Example: a constant with no entry above reads 0 here, so GENERIC_ERROR is shown and the
        // warning logs its ordinal.
        if (msgId == 0) {
            msgId = StringIds.GENERIC_ERROR;
            Logger2.warn("There is no UI description text for IB Key ERROR no " + error.ordinal());
        }
        // Every message, the generic fallback included, goes through the same three placeholder
        // tokens.
        return StringResources.getStringWithPlaceholders(msgId, "${mobileTws}", "${keyApp}", "${supportContacts}");
    }

    public KeyCallbackError getCallbackError() {
        // The cast depends on the constructor having given the base class a KeyCallbackError.
        return (KeyCallbackError) error();
    }

    public String getMessage() {
        // Message for the error this instance was built with, using the same fallback as the
        // lookup above.
        return getMessage(getCallbackError());
    }
}
