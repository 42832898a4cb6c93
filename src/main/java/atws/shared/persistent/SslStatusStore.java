/*
 * Keeps the latest SSL status for each server domain in a concurrent map and stores them as one
 * string. Each entry is a Record with the domain in field 1, the status string in field 2 and the
 * fetch time in field 3. serialize writes every encoded record followed by a double separator, and
 * load rebuilds the map keyed by domain. updateStatus replaces any entry for the same domain.
 */
package atws.shared.persistent;

import atws.shared.app.ConnectionSecurity;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import records.Encodable;
import records.Record;

import textutil.SeparatorTokenizer;
import l8.StringUtils;

import utils.Logger2;
import utils.TextUtils2;

import yb.Loadable;
import yb.Savable;

public class SslStatusStore implements Loadable, Savable {

    public final Map items = new ConcurrentHashMap();

    public static final String separator = TextUtils2.concat(Record.SEPARATOR, Record.SEPARATOR);

    @Override
    public String serialize() {
        StringBuilder apiSettingsStr = new StringBuilder();
        // Order follows map iteration, which ConcurrentHashMap does not fix; every entry, the last
        // included, is followed by the separator.
        for (Iterator iter = items.values().iterator(); iter.hasNext(); ) {
            SslStatusItem item = (SslStatusItem) iter.next();
            apiSettingsStr.append(item.encode()).append(separator);
        }
        return apiSettingsStr.toString();
    }

    public void clear() {
        items.clear();
    }

    @Override
    public void load(String data) {
        // Clearing first makes load replace the contents; a later segment with the same domain
        // overwrites an earlier one.
        items.clear();
        SeparatorTokenizer tok = new SeparatorTokenizer(data, separator);
        while (tok.hasMoreTokens()) {
            SslStatusItem item = new SslStatusItem(tok.nextToken());
            items.put(item.getDomainName(), item);
        }
    }

    public SslStatusItem findItem(String serverName) {
        // Scans the values instead of looking up the key, comparing the stored domain with
        // areEqual.
        for (Iterator iter = items.values().iterator(); iter.hasNext(); ) {
            SslStatusItem item = (SslStatusItem) iter.next();
            if (StringUtils.areEqual(item.getDomainName(), serverName)) {
                return item;
            }
        }
        return null;
    }

    public void updateStatus(long fetchedOn, String domainName, ConnectionSecurity.SslStatus status) {
        SslStatusItem item = new SslStatusItem(fetchedOn, domainName, status);
        Logger2.log("Conman SSL status updated:" + item.encode());
        // Keyed by domainName, so a second update for the same domain replaces the first entry.
        items.put(domainName, item);
    }

    public static class SslStatusItem implements Encodable {

        public Record record;

        public SslStatusItem(String encoded) {
            record = new Record();
            record.decode(encoded);
        }

        public SslStatusItem(long fetchedOn, String domainName, ConnectionSecurity.SslStatus status) {
            record = new Record();
            record.setString(1, domainName);
            record.setLong(3, fetchedOn);
            // The status is stored through toString and read back with SslStatus.fromString, so
            // those two must stay in agreement.
            record.setString(2, status.toString());
        }

        @Override
        public String encode() {
            return record.encode();
        }

        public String getDomainName() {
            return record.getString(1);
        }

        public ConnectionSecurity.SslStatus getStatus() {
            return ConnectionSecurity.SslStatus.fromString(record.getString(2));
        }

        public long getFetchedOn() {
            return record.getLong(3);
        }
    }
}
