/*
 * Builds a FixTag named "ots" whose value is the given text parsed as an exchange tag value.
 */
package atws.shared.sectype;

import cb.FixTag;

import db.IdGenerator;

public class OrderTypeTag extends FixTag {
    public OrderTypeTag() {
        super("ots");
    }

    public static OrderTypeTag create(String type){
        final OrderTypeTag tag = new OrderTypeTag();
        tag.init();
        tag.setValue(IdGenerator.EXCHANGE_TAG.parse(type));
        return tag;
    }
}
