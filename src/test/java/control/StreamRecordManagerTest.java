/*
 * Subscribes one handler to a record created for a symbol, drives
 * StreamRecordManager.refreshRecords by hand and counts the handler's calls. A fresh subscription
 * yields one call however many refreshes follow. Each record update yields one more call on the
 * next refresh. A repeat subscribe while an update is pending returns false.
 */
package control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mktdata.BondFlagsList;

/** A streaming record with PRIMARY availability reaches its handler once per update. */
@RunWith(RobolectricTestRunner.class)
public class StreamRecordManagerTest {

    @Test
    public void primaryRecordIsDispatchedOncePerUpdate() {
        StreamRecordManager manager = new StreamRecordManager();
        // The record made for a symbol carries the stream prefix, which the next line checks.
        Record record = manager.createRecordForSymbol("265598");
        assertTrue(StreamRecordManager.hasStreamPrefix(record));
        List<Record> seen = new ArrayList<>();
        RecordListener handler = new RecordListener() {
            @Override
            public BondFlagsList flags() {
                // The handler asks for every field, so an update to LAST is one it receives.
                return StreamRecordManager.ALL_FIELDS;
            }

            @Override
            public void onRecordChanged(Record r) {
                seen.add(r);
            }
        };
        assertTrue(manager.subscribe(record, handler, MarketDataAvailability.PRIMARY));
        manager.refreshRecords(false);
        // A second refresh with nothing changed must not call the handler again.
        manager.refreshRecords(false);
        assertEquals(1, seen.size());

        record.update(Collections.singletonMap(Record.LAST, "101.5"));
        manager.refreshRecords(false);
        assertEquals(2, seen.size());
        // The record passed to the handler shows the new last price.
        assertEquals("101.5", seen.get(1).last());

        // a second subscribe while an update is pending adds no second callback
        record.update(Collections.singletonMap(Record.LAST, "102"));
        assertFalse(manager.subscribe(record, handler, MarketDataAvailability.PRIMARY));
    }
}
