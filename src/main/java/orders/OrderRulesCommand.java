/*
 * Reads the rules text of each reply through OrderRulesMessage, parses it and passes the result to
 * onRules, so failures from the request and from parsing both reach onError.
 */
package orders;

import cb.ResponseMessage;

import commands.BaseCommand;

import org.json.JSONException;

/**
 * Parses a rules reply into an OrderRulesResponse; a reply whose rules are not valid JSON fails.
 */
public class OrderRulesCommand extends BaseCommand {
    private final OrderRulesListener m_listener;

    public OrderRulesCommand(OrderRulesListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        OrderRulesResponse response;
        try {
            response = OrderRulesResponse.parse(new OrderRulesMessage(message).rules());
        } catch (JSONException e) {
            // Going through onFail applies the same null-listener check; the return is required
            // because response is unassigned here.
            onFail("Invalid order rules: " + e.getMessage());
            return;
        }
        // A null listener drops the parsed rules.
        if (m_listener != null) {
            m_listener.onRules(response);
        }
    }

    @Override
    public void onFail(String reason) {
        if (m_listener != null) {
            m_listener.onError(reason);
        }
    }
}
