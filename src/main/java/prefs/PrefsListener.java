package prefs;

import cb.ResponseMessage;

/**
 * Receives the reply to a settings request.
 */
public interface PrefsListener {

    void onSettings(ResponseMessage reply);

    void onFail(String reason);
}
