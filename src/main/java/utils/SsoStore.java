package utils;

/**
 * Where the login layer keeps its SSO state; the app hands one over (LoginEnvironment.getSsoStore /
 * setSsoStore). The login layer that fills it is not part of this program, so it declares nothing yet.
 */
public interface SsoStore {
}
