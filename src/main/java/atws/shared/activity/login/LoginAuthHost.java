package atws.shared.activity.login;

/**
 * What hosts the login's authentication (certificate checks, auth dialogs) and keeps its state.
 */
public interface LoginAuthHost extends AuthState {
}
