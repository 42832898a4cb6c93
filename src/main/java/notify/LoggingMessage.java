package notify;

import cb.BaseMessage;

/**
 * A log line sent to the server (type "LG"): category, text, details and severity.
 */
public class LoggingMessage extends BaseMessage {
    public static final String TYPE = "LG";
    public static final int CATEGORY_TAG = 8600;
    public static final int TEXT_TAG = 8601;
    public static final int DETAILS_TAG = 8602;
    public static final int SEVERITY_TAG = 8603;

    /**
     * How serious a logged event is.
     */
    public enum Severity {
        INFO,
        WARNING,
        ERROR
    }

    public LoggingMessage() {
        super(TYPE);
    }

    public static LoggingMessage create(String category, String text, String details, Severity severity) {
        LoggingMessage m = new LoggingMessage();
        m.addField(CATEGORY_TAG, category);
        m.addField(TEXT_TAG, text);
        m.addField(DETAILS_TAG, details);
        m.addField(SEVERITY_TAG, severity != null ? severity.name() : null);
        return m;
    }
}
