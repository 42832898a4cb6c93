package prefs;

import cb.BaseMessage;

/**
 * A settings request or update, type "pf": named settings as key fields.
 */
public class PrefsMessage extends BaseMessage {

    public PrefsMessage() {
        super("pf");
        assignRequestId();
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
