package ccpcloud;

/**
 * A storage item that is kept in step with the cloud copy.
 */
public interface CcpCloudSyncable extends CcpStorageItem {
}
