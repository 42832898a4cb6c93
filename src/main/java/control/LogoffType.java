/*
 * Fixed set of logoff reasons, each a CodedEnum pairing a numeric code with a name string that
 * toString returns.
 */
package control;

import l8.CodedEnum;

public class LogoffType extends CodedEnum {
    /**
     * Codes run from 1 to 19 without gaps or repeats. A new constant needs a code not yet used
     * here, because nothing in this class checks for duplicates.
     */
    public static final LogoffType REGULAR = new LogoffType(1, "regular");
    public final static LogoffType AUTO_LOGOUT = new LogoffType(2, "auto_logout");
    public final static LogoffType AUTH_ERROR = new LogoffType(3, "auth_error");
    public final static LogoffType ERROR = new LogoffType(4, "error");
    public final static LogoffType COMPETITION_CANCEL = new LogoffType(5, "competition_cancell");
    public final static LogoffType MESSAGE_TIMEOUT = new LogoffType(6, "message_timeout");
    public final static LogoffType INTERRUPTED = new LogoffType(7, "interrupted");
    public final static LogoffType SSL_SWITCH = new LogoffType(8, "ssl_switch");
    public final static LogoffType PDF_NOT_ALLOWED = new LogoffType(9, "pdf_not_allowed");
    public final static LogoffType TST_ST_EXPIRED = new LogoffType(10, "tst_st_expired");
    public final static LogoffType EMAIL_VERIFY_STARTUP_MODE = new LogoffType(11, "email_verify_startup_mode");
    public final static LogoffType WEBAPP_REQUESTED = new LogoffType(12, "webapp_requested");
    public final static LogoffType DEPOSIT_FUNDS_STARTUP_MODE = new LogoffType(13, "deposit_funds_startup_mode");
    public final static LogoffType FINISH_APPLICATION_STARTUP_MODE = new LogoffType(14, "finish_application_startup_mode");
    public final static LogoffType FINISH_OTHER_SSO_STARTUP_MODE = new LogoffType(15, "finish_other_sso_startup_mode");
    public final static LogoffType OPTION_EXPIRATION_STARTUP_MODE = new LogoffType(16, "option_expiration_startup_mode");
    public final static LogoffType PROMOTION_NOTIFICATION = new LogoffType(17, "promotion_notofocation");
    public final static LogoffType NO_LOGOFF_MESSAGE_TO_CCP = new LogoffType(18, "no_logoff_message_to_ccp");
    public final static LogoffType TRADES_STARTUP_MODE = new LogoffType(19, "trades_startup_mode");

    /**
     * The constructor is public, so instances beyond these constants can be created.
     */
    public LogoffType(int code, String name) {
        super(code, name);
    }

    @Override
    public String toString() {
        return getName();
    }
}
