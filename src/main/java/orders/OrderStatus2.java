package orders;

import cb.BaseMessage;
import cb.MessagePacket;
import cb.ResponseMessage;

import db.IdGenerator;

import l8.StringUtils;

/**
 * Order message. The no-argument form is tagged "m" for outgoing requests. The response form is
 * tagged "?".
 */
public class OrderStatus2 extends BaseMessage {

    public OrderStatus2() {
        super("m");
    }

    /**
     * Copies only the action, conid and order id out of the packet. Every other field has to be
     * added later.
     */
    public OrderStatus2(ResponseMessage response) {
        super("?");
        MessagePacket packet = response.getPacket();
        addField(IdGenerator.ORDER_ACTION.createField(IdGenerator.ORDER_ACTION.readValue(packet)));
        addField(IdGenerator.CONID.createField(IdGenerator.CONID.readValue(packet)));
        addField(IdGenerator.ORDER_ID.createLongField(IdGenerator.ORDER_ID.readValue(packet)));
    }

    /**
     * The start time is set and the request id assigned before the fields are added. The action is
     * "S" when isCancel is set, otherwise "Q".
     */
    public static OrderStatus2 createOrder(Long orderId, boolean isCancel, long startTime) {
        OrderStatus2 newOrder = new OrderStatus2();
        newOrder.setStartTime(startTime);
        newOrder.assignRequestId();
        newOrder.addField(IdGenerator.ORDER_ACTION.createField(isCancel ? "S" : "Q"));
        newOrder.addField(IdGenerator.ORDER_ID.createLongField(orderId));
        return newOrder;
    }

    public boolean hasConid() {
        return StringUtils.isNotEmpty(IdGenerator.CONID.getString(this));
    }

    /**
     * True only for action "C". Requests built by createOrder carry "S" or "Q".
     */
    public boolean isCancelAction() {
        return StringUtils.equals(IdGenerator.ORDER_ACTION.getString(this), "C");
    }

    @Override
    public String format(String time) {
        return formatDefault(time);
    }

    @Override
    public boolean needsResponse() {
        return true;
    }
}
