package atws.shared.ui.component;

/**
 * A screen that knows whether privacy mode (amounts hidden) is on for it.
 */
public interface PrivacyModeProvider {
    boolean privacyMode();
}
