package utils;

/**
 * A task of a TaskQueue. execute() starts the work; the task calls finish() when it is done, which
 * runs complete() and lets the queue start the next task.
 */
public abstract class QueuedTask {
    private TaskQueue m_queue;
    private boolean m_finished;

    public abstract void execute();

    /**
     * Runs when the task has finished, before the next task starts; a hook that does nothing by
     * default.
     */
    public void complete() {
    }

    void attach(TaskQueue queue) {
        m_queue = queue;
    }

    public final void finish() {
        TaskQueue queue;
        synchronized (this) {
            if (m_finished) {
                return;
            }
            m_finished = true;
            queue = m_queue;
        }
        complete();
        if (queue != null) {
            queue.onFinished(this);
        }
    }
}
