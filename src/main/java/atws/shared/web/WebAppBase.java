/*
 * Empty abstract class; RetryTask takes one as an ignored constructor argument.
 */
package atws.shared.web;

public abstract class WebAppBase {
}
