package atws.shared.app;

/**
 * Opens the authorization page of a login that authorizes in the browser (the DH REST login).
 */
public interface AuthUrlListener {
    void open(String url);
}
