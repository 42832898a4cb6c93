/*
 * Base class for order types: each instance registers itself with OrderTypeRegistry when
 * constructed, and subclasses build the message for an OrderRequest.
 */
package orders;

import db.ByteUtils;
import db.IdGenerator;

public abstract class OrderType {

    public final String name;
    public final IdGenerator.FieldKey typeId;

    public OrderType(String name_, IdGenerator.FieldKey typeId_) {
        name = name_;
        typeId = typeId_;
        OrderTypeRegistry.register(this);
    }

    public abstract ByteUtils build(OrderRequest orderRequest);
}
