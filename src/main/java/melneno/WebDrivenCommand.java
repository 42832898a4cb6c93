package melneno;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the replies of a web-driven request (for an endpoint and correlation id) to its listener.
 * Type names the kinds of web-driven commands.
 */
public class WebDrivenCommand extends BaseCommand {
    private final WebDrivenListener m_listener;
    private final String m_endpoint;
    private final String m_corrId;

    public WebDrivenCommand(WebDrivenListener listener, String endpoint, String corrId) {
        m_listener = listener;
        m_endpoint = endpoint;
        m_corrId = corrId;
    }

    /**
     * The command of a web app's subscription (AppController.setCommand): the server's replies of
     * the command type for the subscription's id go to its listener.
     */
    public WebDrivenCommand(String subscriptionId, WebDrivenListener listener, String type) {
        this(listener, type, subscriptionId);
    }

    public String endpoint() {
        return m_endpoint;
    }

    public String corrId() {
        return m_corrId;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        m_listener.onMessage(message);
    }

    @Override
    public void onFail(String reason) {
        m_listener.onFail(reason);
    }

    /**
     * The kinds of web-driven commands, by their wire type.
     */
    public enum Type {
        COLUMN("COLUMN"),
        PRESETS("PRESETS"),
        FUNDUMENTALS("FUNDUMENTALS"),
        PERF("PERF"),
        PHYSICAL_DELIVERY("PHYSICAL_DELIVERY");

        private final String m_type;

        Type(String type) {
            m_type = type;
        }

        public String type() {
            return m_type;
        }
    }
}
