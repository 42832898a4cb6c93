package atws.shared.persistent;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import utils.Logger;

import yb.Loadable;
import yb.Savable;

/**
 * A stored list of records: each item is encoded to a list of text fields (encode/decode of the
 * subclass); the records are written as one text, encrypted by the subclass, and read back by
 * load. The owning storage saves serialize() under getStorageKey.
 */
public abstract class BaseStorage implements Loadable, Savable {
    private static final String FIELD_SEPARATOR = ",";
    private static final String RECORD_SEPARATOR = "\n";

    private final String m_storageKey;
    private final List<Object> m_items = Collections.synchronizedList(new ArrayList<>());
    private volatile String m_lastSerialized = "";
    private final Logger m_logger;

    public BaseStorage(String storageKeyParam) {
        m_storageKey = storageKeyParam;
        m_logger = new Logger(getClass().getSimpleName() + ": ");
    }

    /** The fields of one item. */
    public abstract List encode(Object item);

    /** The item of the fields. */
    public abstract Object decode(List fields);

    public abstract String encrypt(String text) throws Exception;

    public abstract String decrypt(String text) throws Exception;

    /** The key the storage is saved under; by default the key it was made with. */
    public String getStorageKey(String storageKeyParam) {
        return storageKeyParam;
    }

    public String storageKey() {
        return getStorageKey(m_storageKey);
    }

    public Logger logger() {
        return m_logger;
    }

    /** The items; changes to the list are kept (and saved by the next serialize). */
    public List items() {
        return m_items;
    }

    public void setItems(List items) {
        synchronized (m_items) {
            m_items.clear();
            if (items != null) {
                m_items.addAll(items);
            }
        }
    }

    @Override
    public void load(String data) {
        List<Object> loaded = new ArrayList<>();
        m_lastSerialized = data == null ? "" : data;
        if (data != null && !data.isEmpty()) {
            try {
                String plain = decrypt(data);
                for (String record : plain.split(RECORD_SEPARATOR)) {
                    if (record.isEmpty()) {
                        continue;
                    }
                    List<String> fields = new ArrayList<>();
                    for (String f : record.split(FIELD_SEPARATOR, -1)) {
                        fields.add(URLDecoder.decode(f, StandardCharsets.UTF_8.name()));
                    }
                    Object item = decode(fields);
                    if (item != null) {
                        loaded.add(item);
                    }
                }
            } catch (Exception e) {
                m_logger.err("load failed: " + e, e);
            }
        }
        setItems(loaded);
    }

    @Override
    public String serialize() {
        StringBuilder sb = new StringBuilder();
        try {
            synchronized (m_items) {
                for (Object item : m_items) {
                    List fields = encode(item);
                    StringBuilder record = new StringBuilder();
                    for (Object f : fields) {
                        if (record.length() > 0) {
                            record.append(FIELD_SEPARATOR);
                        }
                        record.append(URLEncoder.encode(f == null ? "" : f.toString(), StandardCharsets.UTF_8.name()));
                    }
                    sb.append(record).append(RECORD_SEPARATOR);
                }
            }
            String result = encrypt(sb.toString());
            m_lastSerialized = result;
            return result;
        } catch (Exception e) {
            m_logger.err("serialize failed: " + e, e);
            return m_lastSerialized;
        }
    }
}
