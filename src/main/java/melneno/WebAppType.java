package melneno;

/**
 * How a web app screen is served: from the IServer (optionally with account support SSO and the
 * JavaScript interface), or through the REST API (optionally with SSO, and without the container).
 */
public enum WebAppType {
    IServer,
    IServer_AccountSupport_SSO_JSI,
    RestApi,
    RestApi_SSO,
    RestApi_SSO_HideContainer
}
