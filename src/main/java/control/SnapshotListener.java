package control;

/**
 * Told once when the snapshot data of a record has arrived.
 */
public interface SnapshotListener {
    void onSnapshot(Record record);
}
