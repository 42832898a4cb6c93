package atws.shared.activity.orders;

import android.app.Activity;

import orders.OrderRulesResponse;

import preview.PreviewMessage;

/**
 * The order screen as the order logic talks to it: it builds the order requests (OrderEditProvider),
 * and is told about the rules, the algo configs, the preview and the submitted order.
 */
public interface OrderListener extends OrderEditProvider {
    Activity getActivity();

    /**
     * The local id of the order being entered (before the server numbered it).
     */
    String localOrderId();

    /**
     * Whether the order is a secondary order of an OCA group.
     */
    boolean isOCASecondaryOrder();

    void onOrderPreviewData(PreviewMessage.OrderPreview preview);

    /**
     * The order was submitted (with its id and tag) from the given screen.
     */
    void onOrderSubmitted(Activity activity, Long orderId, String orderTag);

    void processIbalgoConfig();

    void processIbalgoParameters();

    void processOrderRules(OrderRulesResponse rules, char orderSide);
}
