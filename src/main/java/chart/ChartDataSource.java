package chart;

import control.Record;
import control.RecordListener;

import mktdata.BondFlagsList;

/**
 * Feeds a record's updates to a listener and to the view bound to it: it asks the record for the
 * given fields and keeps the last record it saw.
 */
public class ChartDataSource implements RecordListener {
    private final ChartEventListener m_listener;
    private final BondFlagsList m_fields;
    private volatile Object m_view;
    private volatile ChartEventListener m_underlying;
    private volatile Record m_record;

    public ChartDataSource() {
        this(null, new BondFlagsList());
    }

    public ChartDataSource(ChartEventListener listener, BondFlagsList fields) {
        m_listener = listener;
        m_fields = fields != null ? fields : new BondFlagsList();
    }

    /**
     * The fields needed from the record; subclasses may compute them.
     */
    public BondFlagsList getFlags() {
        return m_fields;
    }

    @Override
    public BondFlagsList flags() {
        return getFlags();
    }

    public BondFlagsList fields() {
        return getFlags();
    }

    @Override
    public void onRecordChanged(Record record) {
        onRecordUpdate(record);
    }

    /**
     * Keeps the record and hands it to the listener and to a bound view that listens.
     */
    public void onRecordUpdate(Record record) {
        if (record == null) {
            return;
        }
        m_record = record;
        if (m_listener != null) {
            m_listener.updateFromRecord(record);
        }
        Object view = m_view;
        if (view instanceof ChartEventListener && view != m_listener) {
            ((ChartEventListener) view).updateFromRecord(record);
        }
        ChartEventListener underlying = m_underlying;
        if (underlying != null && underlying != m_listener && underlying != view) {
            underlying.updateFromRecord(record);
        }
    }

    /**
     * The listener of the underlying's panel (null for none): it gets the record's updates too.
     */
    public void setUnderlying(ChartEventListener underlying) {
        m_underlying = underlying;
    }

    /**
     * Binds the view that shows the record (null unbinds); a view that is a ChartEventListener gets
     * the updates.
     */
    public void bind(Object view) {
        m_view = view;
    }

    public Record getRecord() {
        return m_record;
    }

    /**
     * The conid of the last record seen, or null.
     */
    public String getConid() {
        Record r = m_record;
        return r != null ? r.conid() : null;
    }
}
