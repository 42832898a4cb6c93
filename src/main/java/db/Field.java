package db;

import cb.FieldEntry;

/**
 * A parsed field of a message: its tag and its text value, ready to be added to a message.
 */
public class Field extends FieldEntry {

    public Field(int tagId, String value) {
        super(tagId, value);
    }
}
