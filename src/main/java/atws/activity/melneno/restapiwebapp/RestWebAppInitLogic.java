package atws.activity.melneno.restapiwebapp;

import atws.activity.melneno.WebAppHost;
import atws.shared.web.WebAppParams;

import melneno.RestWebAppType;

/**
 * Loader that applies the given initialization data to the loaded Web App data.
 */
public abstract class RestWebAppInitLogic extends RestWebAppLoader {

    public final WebAppParams initData;

    /** A loader with no initialization data of its own. */
    public RestWebAppInitLogic(WebAppHost host, RestWebAppType webappType) {
        this(host, webappType, null);
    }

    /**
     * @param host           owner for WebView.
     * @param webappType     web app type.
     * @param webAppInitData web app initialization data.
     */
    public RestWebAppInitLogic(WebAppHost host, RestWebAppType webappType, WebAppParams webAppInitData ) {
        super( host, webappType );
        initData = webAppInitData;
    }

    @Override
    public WebAppParams applyWebAppInitData( WebAppParams initData ) {
        if( this.initData != null ) {
            initData.copyFrom( this.initData );
        }
        // Subclasses return true from shouldEnableFlag to skip SSO authentication.
        if( shouldEnableFlag() ) {
            initData.setSkipSsoAuthentication(true);
        }
        return super.applyWebAppInitData( initData );
    }

    public boolean shouldEnableFlag() {
        return false;
    }
}
