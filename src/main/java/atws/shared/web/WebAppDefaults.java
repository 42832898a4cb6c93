/*
 * Empty abstract class that declares no fields or methods.
 */
package atws.shared.web;

public abstract class WebAppDefaults {
}
