package da;

/**
 * The account portal tasks the user still has to do.
 */
public final class PendingPortalTasks {
    private static final PendingPortalTasks INSTANCE = new PendingPortalTasks();

    private volatile Tasks m_tasks = new Tasks(0);

    private PendingPortalTasks() {
    }

    public static PendingPortalTasks getInstance() {
        return INSTANCE;
    }

    public Tasks getTasks() {
        return m_tasks;
    }

    public void setTasks(Tasks tasks) {
        m_tasks = tasks != null ? tasks : new Tasks(0);
    }

    /**
     * How many tasks are pending.
     */
    public static class Tasks {
        private final int m_count;

        public Tasks(int count) {
            m_count = count;
        }

        public int count() {
            return m_count;
        }

        public boolean isPending() {
            return m_count > 0;
        }
    }
}
