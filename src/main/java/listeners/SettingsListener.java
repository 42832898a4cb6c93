package listeners;

/**
 * Told about changes of stored settings.
 */
public interface SettingsListener {
}
