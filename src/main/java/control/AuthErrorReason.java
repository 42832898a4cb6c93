/*
 * Describes why a login or connection failed. Each instance carries a numeric code, user-facing
 * text from BrandingText, a technical text and a recoverable flag, and shared constants cover the
 * usual cases. fromAuthCode turns a protocol error code into one of these, either by reusing a
 * constant or by building a new code-100 reason. isRecoverable combines the flag with the code and
 * the text to decide whether a failure counts as recoverable.
 */
package control;

import com.connection.auth2.AuthenticationProtocol;

import common.ErrorReason;
import l8.StringUtils;

import branding.BrandingText;

import utils.Logger2;

public class AuthErrorReason extends ErrorReason {

   /**
    * Code 90 with empty text and the flag false. isRecoverable is false for it, and also for any
    * other reason that reuses code 90.
    */
   public static final AuthErrorReason SILENT = new AuthErrorReason(90, "", "silent", false);

   /**
    * Back to the login screen for a new login; nothing is shown.
    */
   public static final AuthErrorReason RELOGIN = new AuthErrorReason(91, "", "relogin", false);

   /**
    * The login was interrupted (by the user or an auth error); nothing is shown.
    */
   public static final AuthErrorReason INTERRUPTED = new AuthErrorReason(92, "", "interrupted", false);

   /**
    * The text of these constants is read from BrandingText once, when the class is initialized.
    */
   public static final AuthErrorReason UNKNOWN = new AuthErrorReason(100, BrandingText.get(BrandingText.UNKNOWN_ERROR), "unknown");

   public static final AuthErrorReason INVALID_CREDENTIALS = new AuthErrorReason(300, BrandingText.get(BrandingText.INVALID_CREDENTIALS), "invalid username or pwd");
   public static final AuthErrorReason DISCONNECTED_BY_CONCURRENT = new AuthErrorReason(400, BrandingText.get(BrandingText.DISCONNECTED_BY_CONCURRENT), "disconnected by concurrent session");
   public static final AuthErrorReason READ_ONLY_FAILED = new AuthErrorReason(200, BrandingText.get(BrandingText.READ_ONLY_FAILED), "read-only failed");
   public static final AuthErrorReason TST_FAILED = new AuthErrorReason(201, BrandingText.get(BrandingText.TST_FAILED), "TST failed");
   public static final AuthErrorReason GENERAL_LOGIN_FAILED = new AuthErrorReason(301, BrandingText.get(BrandingText.GENERAL_LOGIN_FAILED), "General Login Failed");

   public static final AuthErrorReason CONNECTION_LOST = new AuthErrorReason(500, BrandingText.get(BrandingText.CONNECTION_LOST), "connection lost");
   public static final AuthErrorReason SECURE_CONNECT_FAILED = new AuthErrorReason(510, BrandingText.get(BrandingText.SECURE_CONNECT_FAILED), "secure connect failed");

   public static final AuthErrorReason CERTIFICATE_INVALID = new AuthErrorReason(520, BrandingText.get(BrandingText.CERTIFICATE_INVALID), "certificate is not valid");
   public static final AuthErrorReason CERTIFICATE_EXPIRED = new AuthErrorReason(530, BrandingText.get(BrandingText.CERTIFICATE_EXPIRED), "certificate expired");

   /**
    * False for SILENT, RELOGIN and INTERRUPTED. Every shorter constructor passes true, so only the
    * four- and five-argument constructors can set it false.
    */
   public final boolean recoverable;
   /**
    * Extra detail returned by getDetail. Only the five-argument constructor sets it, and every
    * other constructor chains with null here.
    */
   public final String technicalError;

   /**
    * Wraps another reason: keeps its code and technical text and puts substitutionReason in front
    * of its text. For example, a base of CONNECTION_LOST gives code 500 and technical text
    * "connection lost". A null base falls back to UNKNOWN: code 100, the text is
    * substitutionReason alone, and the technical text is "unknown".
    */
   public AuthErrorReason(ErrorReason baseReason, String substitutionReason) {
      this(baseReason == null ? UNKNOWN.getCode() : baseReason.getCode(), substitutionReason + (baseReason == null ? "" : baseReason.getText()), (baseReason == null ? UNKNOWN : baseReason).getTechnicalText(), true);
   }

   public AuthErrorReason(String text) {
      this(100, text, text, true);
   }

   public AuthErrorReason(String text, String technical) {
      this(100, text, technical, true);
   }

   public AuthErrorReason(int code, String text, String technical) {
      this(code, text, technical, true);
   }

   public AuthErrorReason(int code, String text, String technical, boolean recoverable) {
      this(code, text, technical, recoverable, null);
   }

   public AuthErrorReason(int code, String text, String technical, boolean recoverable, String description) {
      super(code, text, technical);
      this.recoverable = recoverable;
      this.technicalError = description;
   }

   /**
    * Expects a non-null code, because a switch on a null enum throws NullPointerException.
    * TST_LOGIN_FAILED and SILENT both return the shared SILENT constant. The four message-specific
    * cases build fresh recoverable reasons with code 100. Any value without a case is logged and
    * mapped to UNKNOWN.
    */
   public static AuthErrorReason fromAuthCode(AuthenticationProtocol.AuthenticationErrorCode code) {
      switch (code) {
         case TST_LOGIN_FAILED:
         case SILENT:
            return SILENT;
         case INCORRECT_SECURITY_CODE:
            return new AuthErrorReason(BrandingText.get(BrandingText.INCORRECT_SECURITY_CODE), "auth:incorrect security code");
         case INCORRECT_MOBILE_AUTH_APP_CODE:
            return new AuthErrorReason(BrandingText.get(BrandingText.INCORRECT_MOBILE_AUTH_APP_CODE), "auth:incorrect security code");
         case SECURE_CODE_CARD_HAS_EXPIRED:
            return new AuthErrorReason(BrandingText.get(BrandingText.SECURITY_CODE_CARD_EXPIRED), "auth:security code card hs expired");
         case INTERNAL_ERROR:
            return new AuthErrorReason(BrandingText.get(BrandingText.AUTH_INTERNAL_ERROR), "auth:internal error");
         case READ_ONLY_LOGIN_FAILED:
            return READ_ONLY_FAILED;
         case DISCONNECTED_BY_CONCURRENT:
            return DISCONNECTED_BY_CONCURRENT;
         default:
            Logger2.error("ErrorReason: unknown error code=" + code);
            return AuthErrorReason.UNKNOWN;
      }
   }

   @Override
   public boolean isRecoverable() {
      // All three conditions must hold. SILENT fails every one of them, and a reason built with
      // code 90 and the flag true still returns false because of the code check.
      return recoverable && getCode() != SILENT.getCode() && !StringUtils.isEmpty(getText());
   }

   @Override
   public String getDetail() {
      return technicalError;
   }
}
