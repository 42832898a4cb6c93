package ccpcloud;

import java.util.List;

import utils.QuoteList;

/**
 * A storage item that is kept in step with the cloud copy: its instruments, the hash it was last
 * stored with, a scanner's JSON, whether it is an empty page, and the conids of its instruments.
 */
public interface CcpCloudSyncable extends CcpStorageItem {

    QuoteList getInstruments();

    String getStoredHash();

    String getScannerJson();

    boolean isEmptyPage();

    List getConids();
}
