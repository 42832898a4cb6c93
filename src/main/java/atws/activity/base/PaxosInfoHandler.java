/*
 * One-shot interceptor for the first dialog request with objId "cc": it unregisters at once and,
 * if the message already carries the field keyed by IdGenerator.Kind.PAXOS_ID, replaces that
 * field's text with a plain informational notice holding a link and dispatches the message again.
 */
package atws.activity.base;

import dispatch.EventDispatcher;

import message.DialogRequest;

import control.AppController;

import db.IdGenerator;

public class PaxosInfoHandler implements EventDispatcher.Interceptor {

    public PaxosInfoHandler(DebugMenuController debugMenuController) {
        m_controller = debugMenuController;
    }

    @Override
    public Boolean intercept(String objId, String responseText, final DialogRequest msg) {
        if ("cc".equals(objId)) {
            // Removal comes before the field check, so a "cc" message without the field still ends
            // the interception, and null is returned for it.
            AppController.getInstance().getLogger().getRouter().removeInterceptor(this);
            if (msg.fields().contains(IdGenerator.Kind.PAXOS_ID.value())) {
                msg.fields().put(IdGenerator.Kind.PAXOS_ID.value(), "Paxos is a New York limited trust company. If you place an order in a spot cryptocurrency, that order will be placed with Paxos (not Contoso Markets), and your positions will be held in your name at Paxos (not Contoso Markets). For more information, please <a href=\"https://hu.contoso-markets.example/\">check this link</a>.");
                AppController.getInstance().getLogger().getRouter().dispatch(msg);
                return Boolean.TRUE;
            }
        }
        return null;
    }

    public final DebugMenuController m_controller;

}
