package control;

/**
 * Options of a logout; the same switches as any disconnect.
 */
public class LogoutOptions extends DisconnectParams {
}
