package net;

/**
 * Told when the list of services of the session changes.
 */
public interface ServiceListener {
    void onServicesChanged();
}
