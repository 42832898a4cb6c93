package warnings;

import utils.ResponseCallback;

/**
 * The progress of the disclosure that a warning dialog waits for: not done until a result or a
 * failure arrives; onChange runs then, so the dialog can update.
 */
public class WarningProgress implements ResponseCallback {
    private final Runnable m_onChange;
    private volatile boolean m_done;
    private volatile String m_text = "Loading...";

    public WarningProgress(Runnable onChange) {
        m_onChange = onChange;
    }

    public boolean isDone() {
        return m_done;
    }

    public String progressText() {
        return m_text;
    }

    @Override
    public void onSuccess(Object result) {
        m_text = result != null ? result.toString() : "";
        finish();
    }

    @Override
    public void onFail(String error) {
        m_text = error;
        finish();
    }

    private void finish() {
        m_done = true;
        if (m_onChange != null) {
            m_onChange.run();
        }
    }
}
