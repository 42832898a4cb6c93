package da;

/**
 * The account portal tasks the user still has to do.
 */
public final class PendingPortalTasks {
    private static final PendingPortalTasks INSTANCE = new PendingPortalTasks();

    private volatile Tasks m_tasks = new Tasks(0, null);

    private PendingPortalTasks() {
    }

    public static PendingPortalTasks getInstance() {
        return INSTANCE;
    }

    public Tasks getTasks() {
        return m_tasks;
    }

    public void setTasks(Tasks tasks) {
        m_tasks = tasks != null ? tasks : new Tasks(0, null);
    }

    /**
     * How many tasks are pending, and the token that opens them in the portal (single sign-on).
     */
    public static class Tasks {
        private final int m_count;
        private final String m_token;

        public Tasks(int count, String token) {
            m_count = count;
            m_token = token;
        }

        public String getToken() {
            return m_token;
        }

        public int count() {
            return m_count;
        }

        public boolean isPending() {
            return m_count > 0;
        }
    }
}
