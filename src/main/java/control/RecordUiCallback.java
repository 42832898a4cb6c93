package control;

/**
 * Handed along with a record update to the UI that shows it (updateFromRecordUi); the record's
 * screens pass it on unchanged.
 */
public interface RecordUiCallback {
}
