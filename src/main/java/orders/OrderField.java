package orders;

import cb.FieldEntry;

import db.IdGenerator;

/**
 * One order attribute: a label and the key whose tag it is read under. Each field registers itself
 * with OrderFields, so populateOrder copies it into an order.
 */
public class OrderField {
    private final String m_label;
    private final IdGenerator.FieldKey m_key;

    public OrderField(String label, IdGenerator.FieldKey key) {
        m_label = label;
        m_key = key;
        OrderFields.register(this);
    }

    public int getKeyId() {
        return m_key.getId();
    }

    /**
     * The field of an order holding the received text under this key's tag.
     */
    public FieldEntry parseField(String text) {
        return m_key.create(text);
    }

    @Override
    public String toString() {
        return m_label;
    }
}
