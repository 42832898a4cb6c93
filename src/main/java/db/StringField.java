package db;

/**
 * A field whose value is plain text.
 */
public class StringField extends Field {

    public StringField(int tagId, String value) {
        super(tagId, value);
    }
}
