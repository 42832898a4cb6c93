/*
 * Abstract class with no members, so it carries no behavior.
 */
package atws.shared.ui;

public abstract class UiToken {
}
