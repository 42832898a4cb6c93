/*
 * Routes the replies of one scanner parameters request to its listener. Each reply is wrapped in a
 * ScannerParamsMessage. A null listener makes replies and failures be dropped without error.
 */
package scanner;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Routes the replies of one request to its ScannerParamsListener.
 */
public class ScannerParamsCommand extends BaseCommand {
    private final ScannerParamsListener m_listener;

    public ScannerParamsCommand(ScannerParamsListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        // With no listener, the reply is not parsed at all.
        if (m_listener != null) {
            m_listener.onScannerParams(new ScannerParamsMessage(message));
        }
    }

    @Override
    public void onFail(String reason) {
        if (m_listener != null) {
            m_listener.onFail(reason);
        }
    }
}
