package orders;

import cb.BaseMessage;
import cb.MessagePacket;
import cb.ResponseMessage;

import db.ByteUtils;
import db.IdGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
     * Copies the action, conid and order id out of the packet, then every order field it carries.
     */
    public OrderStatus2(ResponseMessage response) {
        super("?");
        MessagePacket packet = response.getPacket();
        addField(IdGenerator.ORDER_ACTION.createField(IdGenerator.ORDER_ACTION.readValue(packet)));
        addField(IdGenerator.CONID.createField(IdGenerator.CONID.readValue(packet)));
        addField(IdGenerator.ORDER_ID.createLongField(IdGenerator.ORDER_ID.readValue(packet)));
        OrderFields.populateOrder(response, this);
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
        return StringUtils.areEqual(IdGenerator.ORDER_ACTION.getString(this), "C");
    }

    /**
     * Every field of the message, in order, as tag and value.
     */
    public List<ByteUtils> getFields() {
        List<ByteUtils> result = new ArrayList<>();
        for (Map.Entry<Integer, String> e : fields().entrySet()) {
            result.add(new ByteUtils(e.getKey(), e.getValue()));
        }
        return result;
    }

    /**
     * The field with the given tag, or null when the message does not carry it.
     */
    public ByteUtils getField(int tag) {
        String value = getText(tag);
        return value == null ? null : new ByteUtils(tag, value);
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
