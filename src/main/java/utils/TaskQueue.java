package utils;

import java.util.ArrayDeque;

/**
 * Runs queued tasks one after another: the next one starts when the running one finishes.
 */
public class TaskQueue {
    private final ArrayDeque<QueuedTask> m_tasks = new ArrayDeque<>();
    private QueuedTask m_running;

    public void enqueue(QueuedTask task) {
        boolean start;
        synchronized (this) {
            task.attach(this);
            m_tasks.add(task);
            start = m_running == null;
            if (start) {
                m_running = m_tasks.poll();
            }
        }
        if (start) {
            m_running.execute();
        }
    }

    /**
     * Drops the waiting tasks; a running task still finishes.
     */
    public synchronized void clear() {
        m_tasks.clear();
    }

    void onFinished(QueuedTask task) {
        QueuedTask next;
        synchronized (this) {
            if (m_running != task) {
                return;
            }
            m_running = m_tasks.poll();
            next = m_running;
        }
        if (next != null) {
            next.execute();
        }
    }

    /**
     * True while a task runs.
     */
    public synchronized boolean isActive() {
        return m_running != null;
    }
}
