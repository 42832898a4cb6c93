/*
 * Declares an abstract class with no fields or methods.
 */
package atws.shared.web;

public abstract class ParcelMarker
{
}
