package common;

/**
 * Why a login or connection failed: a code, the text shown to the user and a technical text for
 * logs. A reason is shown to the user when it is recoverable and has a text. Code 400 means
 * another session of the same user took over (competition); code 200 means a read-only login
 * failed.
 */
public class ErrorReason {
    public static final int COMPETITION_CODE = 400;
    public static final int READ_ONLY_FAILED_CODE = 200;
    public static final int DEFAULT_CODE = 100;

    private final int m_code;
    private final String m_text;
    private final String m_technicalText;

    public ErrorReason(int code, String text, String technicalText) {
        m_code = code;
        m_text = text;
        m_technicalText = technicalText;
    }

    public ErrorReason(String text, String technicalText) {
        this(DEFAULT_CODE, text, technicalText);
    }

    public int getCode() {
        return m_code;
    }

    public int code() {
        return getCode();
    }

    public String getText() {
        return m_text;
    }

    public String getMessage() {
        return getText();
    }

    public String message() {
        return getMessage();
    }

    /**
     * Reasons carry no separate title; dialogs show the message under their own title.
     */
    public String title() {
        return null;
    }

    public String getTechnicalText() {
        return m_technicalText;
    }

    public String getDescription() {
        return getTechnicalText();
    }

    /**
     * Further detail for the user; none for a plain reason.
     */
    public String getDetail() {
        return null;
    }

    public boolean isRecoverable() {
        return true;
    }

    public boolean isShownToUser() {
        return isRecoverable();
    }

    public boolean isShowable() {
        String message = getMessage();
        return isShownToUser() && message != null && !message.isEmpty();
    }

    public boolean isCompetition() {
        return getCode() == COMPETITION_CODE;
    }

    public boolean isReadOnlyFailure() {
        return getCode() == READ_ONLY_FAILED_CODE;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_code + " " + m_technicalText + "]";
    }
}
