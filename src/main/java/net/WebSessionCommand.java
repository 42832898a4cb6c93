package net;

import cb.ResponseMessage;

import commands.BaseCommand;

import melneno.WebDrivenListener;

/**
 * Hands the reply to a web session request to its listener.
 */
public class WebSessionCommand extends BaseCommand {
    private final WebDrivenListener m_listener;

    public WebSessionCommand(WebDrivenListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        m_listener.onMessage(message);
    }

    @Override
    public void onFail(String reason) {
        m_listener.onFail(reason);
    }
}
