package atws.shared.activity.orders;

import android.content.DialogInterface;

import java.util.Collections;

import account.Account;

import cb.ResponseMessage;

import commands.BaseCommand;

import control.AppController;

import db.IdGenerator;

import orders.CancelOrderProcessor;
import orders.CancelOrderResult;
import orders.OrderStatus2;

import utils.Logger2;

/**
 * Cancels the order an order screen shows: when the screen allows it, the screen is told the cancel
 * started and the cancel request (the order's status message with the cancel action) goes to the
 * server; the reply goes to the screen's cancel processor.
 */
public class OrderCanceller {

    /**
     * The order screen's side of a cancel.
     */
    public interface Callbacks {
        /**
         * The order to cancel (null: none submitted yet).
         */
        Long orderId();

        DialogInterface.OnDismissListener dialogDismissListener();

        CancelOrderProcessor cancelOrderProcessor();

        void cancelStarted();

        boolean cancelIsAllowed();
    }

    private final Callbacks m_callbacks;

    public OrderCanceller(Callbacks callbacks) {
        m_callbacks = callbacks;
    }

    /**
     * Sends the cancel of the screen's order in the given account. Returns whether it was sent.
     */
    public boolean cancel(Account account) {
        Long orderId = m_callbacks.orderId();
        if (orderId == null || !m_callbacks.cancelIsAllowed()) {
            Logger2.log("order cancel not allowed, orderId=" + orderId, true);
            return false;
        }
        m_callbacks.cancelStarted();
        OrderStatus2 request = OrderStatus2.createOrder(orderId, true, System.currentTimeMillis());
        if (account != null && account.accountCode() != null) {
            request.addField(IdGenerator.ACCOUNT.createField(account.accountCode()));
        }
        final CancelOrderProcessor processor = m_callbacks.cancelOrderProcessor();
        String requestId = AppController.getInstance().sendMessage(request, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage message) {
                if (processor != null) {
                    processor.onCancelled(new CancelOrderResult(IdGenerator.ORD_STATUS_DESCRIPTION.getString(message), Collections.<String>emptyList()));
                }
            }

            @Override
            public void onFail(String reason) {
                if (processor != null) {
                    processor.onFailure(reason);
                }
            }
        });
        if (requestId == null) {
            if (processor != null) {
                processor.onFailure("not connected");
            }
            return false;
        }
        return true;
    }
}
