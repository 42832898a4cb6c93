/*
 * A callback that takes no arguments and returns nothing when run.
 */
package atws.shared.dialogs;

public interface ActivityCallback {
    void run();
}
