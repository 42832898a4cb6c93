package protocol;

/**
 * Where the login client hands quote updates for display outside the screens; the controller
 * keeps the sink of the session.
 */
public interface QuoteSink {
}
