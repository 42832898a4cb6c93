/*
 * Holds a tag and text through FieldValue; getString returns getText's result.
 */
package db;

/**
 * A tagged text value.
 */
public class StringValue extends FieldValue {

    public StringValue(int tag, String text) {
        super(tag, text);
    }

    public String getString() {
        return getText();
    }
}
