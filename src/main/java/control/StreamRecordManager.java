/*
 * Keeps streaming market-data records, each tied by its record key to a listener and a
 * MarketDataAvailability state. subscribe fills or clears the handlers and states maps.
 * refreshRecords then refreshes records, and for PRIMARY ones notifies the listener only when the
 * record's pending flag was set. getActiveRequests collects the market requests of records whose
 * state is not PRIMARY. Record ids carry the "QS" prefix, which hasStreamPrefix checks.
 */
package control;

import atws.shared.sectype.ContractId;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mktdata.MarketRequest;

public class StreamRecordManager extends BaseRecordManager implements RecordCallback {

   public static final BondFlagsList STREAM_FIELDS = new BondFlagsList(
         RequestConstants.TODAYS_VOLUME,
         RequestConstants.LAST_PRICE,
         RequestConstants.ASK_PRICE,
         RequestConstants.BID_PRICE,
         RequestConstants.ASK_SIZE,
         RequestConstants.LAST_SIZE,
         RequestConstants.BID_SIZE,
         RequestConstants.TIME_UPDATE,
         RequestConstants.YIELD_LAST,
         RequestConstants.YIELD_ASK,
         RequestConstants.YIELD_BID,
         RequestConstants.YIELD_TO_WORST_LAST,
         RequestConstants.YIELD_WORST_ASK,
         RequestConstants.YIELD_WORST_BID,
         RequestConstants.SHADOW_LAST_YIELD,
         RequestConstants.EXT_MARKET_DATA_LAST,
         RequestConstants.EXT_MARKET_DATA_ASK,
         RequestConstants.EXT_MARKET_DATA_BID,
         RequestConstants.OFF_HOURS_LAST,
         RequestConstants.ASK_EXCH,
         RequestConstants.BID_EXCH,
         RequestConstants.LAST_EXCH
   );

   public static final BondFlagsList SNAPSHOT_FIELDS = new BondFlagsList(
         RequestConstants.QUOTE_YEAR_LOW,
         RequestConstants.QUOTE_YEAR_HIGH,
         RequestConstants.QUOTE_OPEN,
         RequestConstants.QUOTE_CLOSE
   );

   /**
    * Union of the stream and snapshot lists; getFieldSet returns it.
    */
   public static final BondFlagsList ALL_FIELDS = new BondFlagsList(STREAM_FIELDS, SNAPSHOT_FIELDS);

   /**
    * Both maps are keyed by record.key(), and subscribe adds or removes the two entries together.
    */
   public final Map handlers = new ConcurrentHashMap();
   public final Map states = new ConcurrentHashMap();

   /**
    * Static counter shared by every instance, so ids stay distinct across managers: the first is
    * QS1, the next QS2.
    */
   public static int sequence = 1;

   @Override
   public Record createRecord(ContractId contractId) {
      String requestId = "QS" + sequence++;
      final Record r = new Record(contractId, requestId);
      r.setStandalone(true);
      return r;
   }

   public static boolean hasStreamPrefix(Record r) {
      return r != null && r.getRequestId().startsWith("QS");
   }

   @Override
   public void refreshRecords(boolean customizableOnly) {
      for (Record r : (Collection<Record>) records.values()) {
         // Records with no state entry, or a non-PRIMARY state, are refreshed on every call but
         // are never dispatched from here.
         if (!MarketDataAvailability.PRIMARY.equals(states.get(r.key()))) {
            r.refresh(customizableOnly);
            continue;
         }
         // getAndSet clears the flag atomically, so a pending update is refreshed and dispatched
         // once. A flag set afterwards waits for the next call.
         if (r.pendingFlag().getAndSet(false)) {
            r.refresh(customizableOnly);
            dispatchToHandler(r);
         }
      }
   }

   @Override
   public void dispatchToHandler(Record r) {
      RecordListener handler = (RecordListener) handlers.get(r.key());
      if (handler != null) {
         handler.onRecordChanged(r);
      }
   }

   @Override
   public List getActiveRequests() {
      List activeSubscriptions = new ArrayList();
      // Iterates states rather than records, so a record with no state entry never yields a
      // request. Keys missing from records, and records without a market request, are skipped.
      for (Map.Entry stateEntry : (Set<Map.Entry>) states.entrySet()) {
         if (!MarketDataAvailability.PRIMARY.equals(stateEntry.getValue())) {
            Record r = (Record) records.get(stateEntry.getKey());
            if (r != null) {
               MarketRequest mdr = r.getMarketRequest();
               if (mdr != null) {
                  activeSubscriptions.add(mdr);
               }
            }
         }
      }
      return activeSubscriptions;
   }

   // a missing handler or availability state removes the subscription
   public boolean subscribe(Record record, RecordListener handler, MarketDataAvailability marketDataAvailability) {
      boolean status = true;
      // Unsubscribing always returns true.
      if (handler == null || marketDataAvailability == null) {
         record.removeCallback((RecordCallback) this, true);
         handlers.remove(record.key());
         states.remove(record.key());
      } else {
         states.put(record.key(), marketDataAvailability);
         handlers.put(record.key(), handler);
         // Returns false when the flag was already set. In that case the callback is not added
         // again, although the new handler and state are already stored.
         status = record.pendingFlag().compareAndSet(false, true);
         if (status) {
            record.addCallback(this, true);
            record.pendingFlag().compareAndSet(false, true);
         }
      }
      return status;
   }

   /**
    * Replaces any handler for this key and calls it at once with the record's current contents.
    */
   public void attachHandler(Record record, RecordListener handler) {
      handlers.put(record.key(), handler);
      dispatchToHandler(record);
   }

   @Override
   public BondFlagsList getFieldSet() {
      return ALL_FIELDS;
   }

   public Record createRecordForSymbol(String symbol) {
      return getRecord(new ContractId(symbol), null, null);
   }

}
