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
    RestApi_SSO_HideContainer;

    /**
     * @return true if the web app signs in with a single-sign-on token.
     */
    public boolean needSSOToken() {
        return this == IServer_AccountSupport_SSO_JSI || this == RestApi_SSO || this == RestApi_SSO_HideContainer;
    }
}
