/*
 * Empty abstract base class with no members, so it holds no state or behaviour.
 */
package atws.activity.melneno.restapiwebapp;

public abstract class RestWebAppBase {

}
