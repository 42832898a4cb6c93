/*
 * Passes the outcome of an account summary request to one listener. A reply is turned into an
 * AccountSummary first, and a failure's reason goes on unchanged.
 */
package account;

import cb.ResponseMessage;

import commands.BaseCommand;

import messages.AccountSummary;

/**
 * Hands the reply to an account summary request to its listener.
 */
public class AccountSummaryCommand extends BaseCommand {
    private final AccountSummaryListener m_listener;

    public AccountSummaryCommand(AccountSummaryListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        m_listener.onSummary(AccountSummary.from(message));
    }

    @Override
    public void onFail(String reason) {
        m_listener.onFail(reason);
    }
}
