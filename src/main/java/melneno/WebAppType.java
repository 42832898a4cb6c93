package melneno;

/**
 * How a web app screen is served: from the IServer, or from the IServer with account support
 * SSO and the JavaScript interface.
 */
public enum WebAppType {
    IServer,
    IServer_AccountSupport_SSO_JSI
}
