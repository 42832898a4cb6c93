package control;

/**
 * SNAPSHOT asks for one set of values, with the time stamped on the record; STREAMING keeps the
 * values coming.
 */
public enum SnapshotType {
    SNAPSHOT,
    STREAMING
}
