package login;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Receives the replies to a login: the auth steps and the result all carry the login's request
 * id, so the command stays registered.
 */
public class LoginCommand extends BaseCommand {
    private final LoginProcessor m_processor;

    public LoginCommand(LoginProcessor processor) {
        m_processor = processor;
    }

    public LoginProcessor processor() {
        return m_processor;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        m_processor.onLoginMessage(message);
    }

    @Override
    public void onFail(String reason) {
        m_processor.onFail(reason);
    }

    @Override
    public boolean isSubscription() {
        return true;
    }
}
