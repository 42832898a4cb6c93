package cb;

/**
 * A tag and its raw text value as read from a message body: a field entry as received.
 */
public class TagValue extends FieldEntry {

    public TagValue(int tag, String value) {
        super(tag, value);
    }

    public int getTag() {
        return getTagId();
    }
}
