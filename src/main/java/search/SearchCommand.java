/*
 * Passes each reply of one search request to its listener as a SearchMessage, and a failure as its
 * reason.
 */
package search;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the replies of one request to its SearchListener.
 */
public class SearchCommand extends BaseCommand {
    private final SearchListener m_listener;

    public SearchCommand(SearchListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        // With no listener, replies and failures are dropped.
        if (m_listener != null) {
            m_listener.onSearch(new SearchMessage(message));
        }
    }

    @Override
    public void onFail(String reason) {
        if (m_listener != null) {
            m_listener.onFail(reason);
        }
    }
}
