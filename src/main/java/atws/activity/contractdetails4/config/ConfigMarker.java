/*
 * Declares an empty abstract class with no members, usable only as a supertype.
 */
package atws.activity.contractdetails4.config;

public abstract class ConfigMarker {
}
