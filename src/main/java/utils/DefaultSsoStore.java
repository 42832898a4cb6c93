package utils;

/**
 * The SSO store the app starts with (LoginEnvironment.getSsoStore).
 */
public class DefaultSsoStore implements SsoStore {
}
