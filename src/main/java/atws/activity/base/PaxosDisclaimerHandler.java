/*
 * Dispatcher interceptor that puts an HTML disclaimer into matching dialog requests that lack the
 * field keyed by IdGenerator.Kind.PAXOS_ID, then dispatches the altered message again. It stays
 * registered across messages and removes itself only when BaseSecType reports that it is not yet
 * initialized.
 */
package atws.activity.base;

import dispatch.EventDispatcher;

import message.DialogRequest;

import sectype.BaseSecType;

import control.AppController;

import db.IdGenerator;

public class PaxosDisclaimerHandler implements EventDispatcher.Interceptor {

    public PaxosDisclaimerHandler(DebugMenuController debugMenuController) {
        m_controller = debugMenuController;
    }

    @Override
    public Boolean intercept(String objId, String responseText, final DialogRequest msg) {
        if (!BaseSecType.s_initialized.get()) {
            // not ready yet: stop intercepting
            AppController.getInstance().getLogger().getRouter().removeInterceptor(this);
            return null;
        }
        // The contains check stops the redispatched message from being altered a second time if it
        // comes back through this interceptor.
        if (objId.equals("") && !msg.fields().contains(IdGenerator.Kind.PAXOS_ID.value())) {
            msg.fields().put(IdGenerator.Kind.PAXOS_ID.value(), "<html><head></head><body>&nbsp;&nbsp;&nbsp;<span style=\"color:blue;font-size:300%;\">By tapping Submit to transmit your order, you are placing an order to trade cryptocurrency with Paxos, a New York limited trust company, and not at Contoso Markets. No order to trade a cryptocurrency is accepted until accepted by Paxos.</span><br><br>&nbsp;&nbsp;&nbsp;<a href=\"https://www.contoso-markets.example/en/index.php?f=14186\">For more information, please tap here</a></body></html>");
            // The same msg object is dispatched again after the field is added, and TRUE is
            // returned for the original call.
            AppController.getInstance().getLogger().getRouter().dispatch(msg);
            return Boolean.TRUE;
        }
        return null;
    }

    public final DebugMenuController m_controller;
}
