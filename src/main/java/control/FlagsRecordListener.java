package control;

/**
 * A record listener told of updates through onRecordUpdate (Record.subscribe).
 */
public interface FlagsRecordListener extends RecordListener {
    default void onRecordUpdate(Record record) {
    }

    @Override
    default void onRecordChanged(Record record) {
        onRecordUpdate(record);
    }
}
