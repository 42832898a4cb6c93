package melneno;

import cb.ResponseMessage;

/**
 * Receives the replies of a web-driven command.
 */
public interface WebDrivenListener {
    void onMessage(ResponseMessage message);

    void onFail(String reason);
}
