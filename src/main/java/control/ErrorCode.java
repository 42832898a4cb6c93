/*
 * Defines login error reasons as ErrorCode constants, each registered by its numeric code in a
 * shared table so fromCode can map a server code back to a constant. The first instance created
 * for a code stays registered, and copies made by withDetail reuse the code without replacing it.
 * getMessage builds the text specially for two codes, and static predicates classify server errors
 * as paper or production-account errors and choose where they are shown.
 */
package control;

import branding.BrandingText;

import java.util.Hashtable;

import l8.ServerError;
import l8.StringUtils;

/**
 * Login error reasons, registered by code.
 */
public class ErrorCode extends AuthErrorReason {

    /**
     * Must stay declared before the constants. Static fields initialize in order, and each
     * constructor puts itself into codeMap, so the map has to exist first. Keys are Integer codes.
     */
    public static final Hashtable codeMap = new Hashtable();
    public static final ErrorCode NSE_USER_SSL_REQUIRED = new ErrorCode( 100, BrandingText.get( BrandingText.NSE_USER_SSL_REQUIRED ), "nse user requires ssl", true );
    public static final ErrorCode TST_EXPIRED = new ErrorCode( 101, "", "TST expired", false );
    public static final ErrorCode INVALID_CREDENTIALS2 = new ErrorCode( 1, BrandingText.get( BrandingText.INVALID_CREDENTIALS ), "invalid username or pwd", true );
    public static final ErrorCode PROD_PAPER_INVALID_CHOICE = new ErrorCode( 14, BrandingText.get( BrandingText.PROD_PAPER_INVALID_CHOICE ), "prod/paper invalid choice", true );
    public static final ErrorCode NO_PAPER_MAPPING = new ErrorCode( 15, BrandingText.get( BrandingText.NO_PAPER_MAPPING ), "no paper mapping", true );
    public static final ErrorCode MULTIPLE_PAPER_ERRORS = new ErrorCode( 16, BrandingText.get( BrandingText.MULTIPLE_PAPER_ERRORS ), "multiple paper error", true );
    public static final ErrorCode PAPER_TRADING_DISALLOWED = new ErrorCode( 17, BrandingText.get( BrandingText.PAPER_TRADING_DISALLOWED ), "paper trading is not allowed", true );
    public static final ErrorCode PAPER_TRADING_DISALLOWED_2 = new ErrorCode( 18, BrandingText.get( BrandingText.PAPER_TRADING_DISALLOWED ), "paper trading is not allowed", true );
    public static final ErrorCode PAPER_TRADING_DISALLOWED_3 = new ErrorCode( 19, BrandingText.get( BrandingText.PAPER_TRADING_DISALLOWED ), "paper trading is not allowed", true );
    public static final ErrorCode PROD_INVALID_FOR_PAPER_USER = new ErrorCode( 20, BrandingText.get( BrandingText.PROD_INVALID_FOR_PAPER_USER ), "prod is invalid for paper user", true );
    public static final ErrorCode UNCONFIRMED_EMAIL = new ErrorCode( 22, BrandingText.get( BrandingText.UNCONFIRMED_EMAIL ), "unconfirmed email", true );
    public static final ErrorCode OUT_OF_RESOURCES = new ErrorCode( 200, "", "out of resources", false );
    /**
     * These two use the retryable constructor: no message, an empty detail, shown to the user, and
     * retryable set to true. Every other constant here keeps retryable false.
     */
    public static final ErrorCode SPECIAL_102 = new ErrorCode( 102, true );
    public static final ErrorCode SPECIAL_103 = new ErrorCode( 103, true );

    public String helpLink;
    public String detail2;
    public boolean retryable;

    public static ErrorCode fromCode( Integer code ) {
        // Returns null for a null code or for one that no constant registered, for example
        // fromCode(21).
        return code == null || !codeMap.containsKey( code ) ? null : (ErrorCode)codeMap.get( code );
    }

    public ErrorCode( int code, String message, String detail, boolean showMessageToUser ) {
        this( code, message, detail, showMessageToUser, null );
    }

    public ErrorCode( int code, boolean retryable ) {
        this( code, null, "", true, null );
        this.retryable = retryable;
    }

    public ErrorCode( int code, String message, String detail, boolean showMessageToUser, String detail2 ) {
        super( code, message, detail, showMessageToUser, detail2 );
        this.detail2 = detail2;
        Integer impl = code;
        // Only the first instance with a given code is registered, so later instances such as
        // withDetail copies leave the constant in place.
        if( !codeMap.containsKey( impl ) ) {
            codeMap.put( impl, this );
        }
    }

    public static boolean isProdPaperInvalidChoice( ServerError se ) {
        // Compares codes only, so any ServerError with code 14 matches.
        return se == null ? false : se.getCode() == PROD_PAPER_INVALID_CHOICE.getCode();
    }

    public static boolean isPaperError( ServerError se ) {
        if( se == null ) {
            return false;
        }
        // Only codes 14 and 20 count as paper errors; codes 15 to 19 do not.
        return isProdPaperInvalidChoice( se ) || se.getCode() == PROD_INVALID_FOR_PAPER_USER.getCode();
    }

    public static ErrorCode withDetail( ErrorCode ec, String detail ) {
        // The copy carries the same code, message, description and visibility plus the new detail.
        // Its helpLink and retryable are not carried over.
        return new ErrorCode( ec.getCode(), ec.getMessage(), ec.getDescription(), ec.isShownToUser(), detail );
    }

    @Override
    public String getMessage() {
        String message;
        // With a help link, lines are separated by <br/> and the link is wrapped in an anchor.
        // Without one, a newline is used and the anchor parts are empty, so the formatted text
        // stays plain.
        if( getCode() == ErrorCode.NO_PAPER_MAPPING.getCode() ) {
            String link = getHelpLink();
            String sp = "\n";
            String startLink = "";
            String endLink = "";
            if( StringUtils.isNotEmpty( link ) ) {
                sp = "<br/>";
                startLink = "<a href=\"" + link + "\">";
                endLink = "</a>";
            }

            message = BrandingText.format( BrandingText.NO_PAPER_MAPPING, sp, startLink, endLink );
        } else if( getCode() == ErrorCode.PROD_INVALID_FOR_PAPER_USER.getCode() ) {
            // Substitutes the "${mobileTws}" placeholder in the base message.
            message = BrandingText.replacePlaceholder( super.getMessage(), "${mobileTws}" );
        } else {
            message = super.getMessage();
        }

        return message;
    }

    public ErrorCode setDetail( String detail2 ) {
        // Returns this for chaining. Unlike withDetail, it changes the instance in place, and that
        // includes the registered constants.
        this.detail2 = detail2;
        return this;
    }

    public String getDetail2() {
        return detail2;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public ErrorCode setHelpLink( String helpLink2 ) {
        helpLink = helpLink2;
        return this;
    }

    public String getHelpLink() {
        return helpLink;
    }

    /**
     * The paper/production account errors (codes 14 to 20) are shown in the unsupported-account
     * bottom sheet; every other code in the auth-error dialog.
     */
    public boolean showsBottomSheet() {
        int code = getCode();
        // The bounds are read from the two constants rather than written out. UNCONFIRMED_EMAIL,
        // with code 22, falls outside them and returns false.
        return code >= PROD_PAPER_INVALID_CHOICE.getCode() && code <= PROD_INVALID_FOR_PAPER_USER.getCode();
    }

}
