package common;

/**
 * A reply of a CQE service, as a dialog shows it.
 */
public interface CqeResponse {
    String text();
}
