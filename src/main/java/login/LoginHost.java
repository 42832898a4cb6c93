package login;

/**
 * What hosts the login: the app host extends it.
 */
public interface LoginHost {
}
