package db;

import cb.FieldEntry;

/**
 * A field of a stored message, known by its key id. Used when the fields of one message are
 * copied into another.
 */
public class ByteUtils extends FieldEntry {

    public ByteUtils(int keyId, String value) {
        super(keyId, value);
    }

    public int getKeyId() {
        return getTagId();
    }
}
