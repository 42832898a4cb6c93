package commands;

/**
 * Where a command's exchange stands when a reply arrives: its request id and whether more replies
 * follow.
 */
public class CommandState {
    private final String m_requestId;
    private final boolean m_done;

    public CommandState(String requestId, boolean done) {
        m_requestId = requestId;
        m_done = done;
    }

    public String requestId() {
        return m_requestId;
    }

    public boolean isDone() {
        return m_done;
    }
}
