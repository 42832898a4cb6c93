/*
 * One-shot dispatcher interceptor: on the first message whose objId matches the literal tested
 * below, it unregisters itself and, on a new thread, waits five seconds before dispatching a raw
 * reply built from the response text.
 */
package atws.activity.base;

import dispatch.EventDispatcher;

import message.DialogRequest;

import control.AppController;

public class DelayedReplyHandler implements EventDispatcher.Interceptor {
    public DelayedReplyHandler(DebugMenuController debugMenuController) {
        m_controller = debugMenuController;
    }

    @Override
    public Boolean intercept(String objId, String responseText, final DialogRequest msg) {
        if (objId.equals("")) {
            // Removing the interceptor first lets later matching messages pass untouched, and the
            // sleep runs on its own thread so intercept returns at once.
            AppController.getInstance().getLogger().getRouter().removeInterceptor(this);
            new Thread(() -> sendDelayed(responseText)).start();
            return Boolean.TRUE;
        }
        return null;
    }

    public static void sendDelayed(String responseText) {
        try {
            Thread.sleep(5000);
        } catch (InterruptedException ignore) {
            // do noting
        }
        String text = "" + responseText + "";
        AppController.getInstance().getLogger().getRouter().dispatchRaw(text);
    }

    public final DebugMenuController m_controller;
}
