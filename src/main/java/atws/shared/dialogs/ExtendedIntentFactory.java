/*
 * Adds nothing to SimpleIntentFactory; it is the distinct type returned for custom navigation.
 */
package atws.shared.dialogs;

public interface ExtendedIntentFactory extends SimpleIntentFactory {
}
