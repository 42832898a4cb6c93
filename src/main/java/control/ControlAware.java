package control;

/**
 * Receives named session events with their parameter.
 */
public interface ControlAware {
    void onEvent(String event, Object param);
}
