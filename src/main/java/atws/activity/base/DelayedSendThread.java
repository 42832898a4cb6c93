/*
 * Thread that waits five seconds and then dispatches a stored DialogRequest through the app
 * router; the caller must start it.
 */
package atws.activity.base;

import message.DialogRequest;

import control.AppController;

public class DelayedSendThread extends Thread {

    public DelayedSendThread(DebugMenuController debugMenuController, String responseText, DialogRequest msg) {
        // The response text only becomes the thread's name; the message that gets sent is m_msg.
        super(responseText);
        m_controller = debugMenuController;
        m_msg = msg;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(5000);
        } catch (InterruptedException ignore) {
            // do noting
        }
        AppController.getInstance().getLogger().getRouter().dispatch(m_msg);
    }

    public final DialogRequest m_msg;
    public final DebugMenuController m_controller;
}
