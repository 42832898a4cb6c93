package prefs;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the reply to a settings request to its listener. A null listener drops the reply.
 */
public class PrefsCommand extends BaseCommand {

    public final PrefsListener listener;

    public PrefsCommand(PrefsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        if (listener == null) {
            return;
        }
        if (message.isError()) {
            listener.onFail(message.error());
        } else {
            listener.onSettings(message);
        }
    }

    @Override
    public void onFail(String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }
}
