/*
 * Receives the outcome of an order submission and forwards it to the OrderSubscriptionLogic
 * controller. Failures and timeouts become messages on the controller. A successful response is
 * first matched to the current order, then routed either to the warnings path or to the
 * preview-completed path; after that the view is refreshed, the account domain is stored and
 * telemetry is reported. Algo order groups update the preview dialog instead.
 */
package atws.shared.activity.orders;

import account.Account;

import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;

import control.OrderEntryTelemetryManager;

import java.util.Collection;
import java.util.Map;

import resources.StringResources;

import orders.AlgoOrderMessage;
import orders.Order;
import orders.OrderError;
import orders.OrderListener;
import orders.OrderMessage;

import res.StringIds;

import l8.StringUtils;

import utils.AppSettings2;
import utils.Logger2;
import utils.TextUtils2;

/**
 * Callback for submitted order.
 */
public class OrderSubmitCallback implements OrderListener {

    public final OrderSubscriptionLogic controller;

    public OrderSubmitCallback(OrderSubscriptionLogic controller) {
        this.controller = controller;
    }

    /**
     * Matches a message entry by local order id (live orders only) or by order id.
     */
    public static boolean matchesEntry(boolean isLive, String localOrderId, Order order, OrderMessage.Entry entry) {
        // Parsed as (isLive and local ids equal) or order ids equal, so an order-id match is
        // accepted for live and non-live orders alike.
        return isLive && StringUtils.areEqual(entry.getLocalOrderId(), localOrderId) || StringUtils.isEqualId(entry.getOrderId(), order.orderId());
    }

    @Override
    public void onMessage(String message, OrderError error) {
        // Clears the pending order first so the controller no longer treats the submission as in
        // flight while the error is shown.
        controller.setPendingOrder(null);
        Logger2.warning("Order submit fail:" + message);

        // An empty or null message falls back to the generic submit-failed text.
        String shortMessage = !StringUtils.isNotEmpty(message)
                ? StringResources.getString(StringIds.order_submit_failed)
                : message;
        controller.requestCqeOrder(shortMessage, error);
        controller.updateView();
    }

    public void submitFailed(String message) {
        onMessage(message, null);
    }

    @Override
    public void onTimeout() {
        Logger2.warning("Order submit fail on timeout");
        String errorStr = StringResources.getString(StringIds.order_submit_timeout);

        // When the settings report enabled but not connected, the error only sets the message
        // state; otherwise it is shown and followed by a refresh.
        if (AppSettings2.current.isEnabled() && !AppSettings2.current.isConnected()) {
            controller.setMessageState(errorStr);
        } else {
            controller.showMessageThenRefresh(errorStr);
        }

        controller.updateView();
    }

    public final void refreshStoredAccount() {
        // The domain is saved only when preview is supported and both the storage and the account
        // exist; if any of them is missing, the step is skipped without a message.
        if (controller.isPreviewSupported()) {
            PersistentSettings3 storage = UserPersistentStorage.getInstance();
            if (storage != null) {
                Account account = controller.getAccount();
                if (account != null) {
                    storage.setDomain(account.domain());
                }
            }
        }
    }

    public void showWarnings(Map warningsMap, Long ok, Long cancel, String cancelTitle, String message) {
        controller.onOrderStatusChanged(warningsMap, ok, cancel, cancelTitle, message);
    }

    @Override
    public void onOrder(OrderMessage message) {
        Map warnings = message.getWarnings();
        String warning = message.getWarningText();
        String localOrderId = controller.localOrderId();
        Order order = controller.getOrder();
        Collection<OrderMessage.Entry> entries = message.getEntries();

        Long ok;
        Long cancel;
        String cancelTitle;
        OrderMessage.Entry entry = null;
        // Without a local id or a current order there is nothing to match against, so the ids and
        // the status text come from the message itself.
        if (localOrderId == null || order == null) {
            ok = message.getOrderId();
            cancel = message.getLinkedId();
            cancelTitle = message.getStatusText();
        } else {
            // Orders that are StatusState instances count as not live and can match only by order
            // id.
            boolean islive = !(order instanceof Order.StatusState);
            entry = entries.stream()
                    .filter(candidate -> matchesEntry(islive, localOrderId, order, candidate))
                    .findFirst().orElse(null);
            // A message with no entry for this order is ignored entirely: no view update, no
            // stored account and no telemetry.
            if (entry == null) {
                return;
            }
            ok = entry.getOrderId();
            cancel = entry.getLinkedId();
            cancelTitle = entry.getStatusText();
        }

        // Warnings take priority over preview completion; the warning text and the status text are
        // passed on to onOrderStatusChanged.
        if (warnings != null) {
            if (Logger2.isLogEnabled()) {
                Logger2.log(TextUtils2.describe(" warnings: ", warnings));
            }

            controller.onOrderStatusChanged(warnings, ok, cancel, warning, cancelTitle);
        } else {
            controller.onPreviewCompleted(ok, cancel, warning);
        }
        controller.updateView();

        refreshStoredAccount();
        OrderEntryTelemetryManager telemetry = OrderEntryTelemetryManager.INSTANCE;
        telemetry.recordWarning(warning);
        telemetry.reportSubmit();
    }

    @Override
    public void onOrderGroup(AlgoOrderMessage message) {
        controller.updatePreviewDialog(message);
        refreshStoredAccount();
    }
}
