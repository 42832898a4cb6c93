package net;

import cb.BaseMessage;

import control.AppController;

/**
 * Every sleepTime ms sends a ping on the controller's connection and, heartbeatTimeout ms later,
 * lets the controller disconnect when no reply came, unless the connection watchdog is suspended.
 */
public class PingThread extends Thread {
    public static final String PING_TYPE = "P";

    private final long m_sleepTime;
    private final long m_heartbeatTimeout;
    private volatile boolean m_destroyed;

    public PingThread(long sleepTime, long heartbeatTimeout, String name) {
        super(name != null ? name : "PingThread");
        setDaemon(true);
        m_sleepTime = sleepTime;
        m_heartbeatTimeout = heartbeatTimeout;
    }

    static String pingLine() {
        return new BaseMessage(PING_TYPE).format(String.valueOf(System.currentTimeMillis()));
    }

    public void sendPing() {
        AppController controller = AppController.getInstance();
        ClientConnection connection = controller.getClientConnection();
        if (connection != null) {
            connection.sendPing();
            controller.setLastPingTime(System.currentTimeMillis());
        }
    }

    @Override
    public void run() {
        try {
            while (!m_destroyed) {
                Thread.sleep(m_sleepTime);
                if (m_destroyed) {
                    break;
                }
                sendPing();
                Thread.sleep(m_heartbeatTimeout);
                AppController controller = AppController.getInstance();
                if (!m_destroyed && !controller.connectionManager().watchdog().isSuspended()) {
                    controller.checkPingMissed();
                }
            }
        } catch (InterruptedException e) {
            // destroyed
        }
    }

    /**
     * Stops the thread; no further pings are sent.
     */
    public void destroy() {
        m_destroyed = true;
        interrupt();
    }
}
