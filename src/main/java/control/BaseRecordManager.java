package control;

import atws.shared.sectype.ContractId;

import mktdata.BondFlagsList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the records it creates by record key; subclasses say how a record is made, which fields
 * it asks for and how updates reach its handler.
 */
public abstract class BaseRecordManager {

    public final Map records = new ConcurrentHashMap();

    public abstract Record createRecord(ContractId contractId);

    /**
     * Asks the server again for the data of every record.
     */
    public void refreshRecords(boolean customizableOnly) {
        for (Object r : records.values()) {
            ((Record) r).refresh(customizableOnly);
        }
    }

    /**
     * Hands the record's update on to its handler; the records of this base tell their own
     * listeners, so nothing is handed on here.
     */
    public void dispatchToHandler(Record r) {
    }

    /**
     * The market data requests (MarketRequest) of the records that stream now: here, all of them.
     */
    public List getActiveRequests() {
        List requests = new ArrayList();
        for (Object r : records.values()) {
            requests.add(((Record) r).getMarketRequest());
        }
        return requests;
    }

    /**
     * The fields its records ask for: every field.
     */
    public BondFlagsList getFieldSet() {
        return BondFlagsList.ALL;
    }

    /**
     * The record of the contract, created on first use. A given listener is added to it and told
     * of its current values; availability, when given, is stored on the record.
     */
    public Record getRecord(ContractId contractId, RecordListener listener, MarketDataAvailability availability) {
        Record record = createRecord(contractId);
        Record existing = (Record) records.putIfAbsent(record.key(), record);
        if (existing != null) {
            record = existing;
        }
        if (availability != null) {
            record.setMarketDataAvailability(availability.code);
        }
        if (listener != null) {
            record.addListener(listener, true);
        }
        return record;
    }

    /**
     * A record of this manager changed: it waits to be handed on at the next refresh.
     */
    public void onRecordUpdate(Record record) {
        record.pendingFlag().set(true);
    }

    /**
     * The fields its records ask for.
     */
    public BondFlagsList fields() {
        return getFieldSet();
    }
}
