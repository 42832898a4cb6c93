/*
 * One-shot interceptor: the first message with a matching objId unregisters it and is answered by
 * dispatching the stored redirect text raw through the app router.
 */
package atws.activity.base;

import dispatch.EventDispatcher;

import message.DialogRequest;

import control.AppController;

public class SimulatedRedirectHandler implements EventDispatcher.Interceptor {

    public SimulatedRedirectHandler(SimulatedRedirectAction simulatedRedirectAction, String responseText) {
        m_action = simulatedRedirectAction;
        m_redirect = responseText;
    }

    @Override
    public Boolean intercept(String objId, String responseText, final DialogRequest msg) {
        if ("".equals(objId)) {
            AppController.getInstance().getLogger().getRouter().removeInterceptor(this);
            // The text sent comes from the constructor's responseText, not the intercepted one.
            String text = "" + m_redirect;
            AppController.getInstance().getLogger().getRouter().dispatchRaw(text);
            return Boolean.TRUE;
        }
        return null;
    }

    public final String m_redirect;
    public final SimulatedRedirectAction m_action;
}
