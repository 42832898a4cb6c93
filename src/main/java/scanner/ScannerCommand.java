/*
 * Turns each reply of a scanner request into a ScannerData and passes it to the listener. A
 * failure reason goes to the listener wrapped as a one-element array.
 */
package scanner;

import cb.ResponseMessage;

import commands.BaseCommand;

/**
 * Parses scanner replies into ScannerData for its listener.
 */
public class ScannerCommand extends BaseCommand {
    /**
     * The listener must not be null; onMessage and onFail call it without a check.
     */
    private final ScannerCommandListener m_listener;

    public ScannerCommand(ScannerCommandListener listener) {
        m_listener = listener;
    }

    @Override
    public void onMessage(ResponseMessage message) {
        m_listener.onData(new ScannerData(message));
    }

    @Override
    public void onFail(String reason) {
        // A single reason becomes a one-element array to match ScannerCommandListener.onFail.
        m_listener.onFail(new String[] {reason});
    }
}
