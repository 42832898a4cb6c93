/*
 * Resolves the launch parameters of a web app type before the web app is loaded. A per-type cache
 * is checked first. On a miss, the app's links are requested, the matching link is turned into
 * WebAppParams and cached. Either way a clone is passed through applyWebAppInitData, a hook
 * subclasses override, and stored before onWebAppLoaded starts the actual load. Failures are
 * reported to the host's onWebAppError on the UI thread with code 300.
 */
package atws.activity.melneno.restapiwebapp;

import android.app.Activity;

import atws.activity.melneno.WebAppHost;
import atws.app.R;
import atws.shared.web.WebAppParams;

import control.LinksCache;

import java.util.Map;

import links.AccountManagementLink;
import links.CostReportListener;

import resources.StringResources;

import utils.Logger2;

import melneno.RestWebAppCache;
import melneno.RestWebAppType;

/**
 * Loads the Web App link data, cached or requested, and provides the
 * processed initialization data before loading the Web App.
 */
public class RestWebAppLoader extends RestWebAppUrlLogic {

    public final RestWebAppType webAppType;

    public RestWebAppLoader( WebAppHost host, RestWebAppType webappType ) {
        super( host );
        webAppType = webappType;
    }

    /**
     * Errors from the links callback are moved to the UI thread before reaching the host. Without
     * an activity the error is only logged and the host never hears of it.
     */
    public void postError(int code, final String errMsg ) {
        final Activity activity = host.activity();
        if( activity != null ) {
            activity.runOnUiThread( () -> reportError( code, errMsg ) );
        } else {
            Logger2.warning( "Can't handle error processing. Activity is null. Error message: " + errMsg  );
        }
    }

    public final void reportError( int p_code, String p_errorMessage ) {
        host.onWebAppError( p_code, p_errorMessage);
    }

    /**
     * Provides Initialization data.
     *
     * @return app-specific initialization data.
     */
    public WebAppParams applyWebAppInitData( WebAppParams initData ) {
        return initData;
    }

    /**
     * This calls the parent's loadWebApp directly; calling the overridden loadWebApp here would
     * restart the parameter lookup in a loop.
     */
    public void onWebAppLoaded() {
        super.loadWebApp();
    }

    @Override
    public void loadWebApp() {
        RestWebAppCache appCache = RestWebAppCache.get( webAppType );
        // On a cache miss, loading continues asynchronously in the listener below. A missing link
        // and a request error both end in postError with code 300, and no load happens.
        if( appCache == null ) {
            LinksCache.getInstance().requestLinksForApp( webAppType, new CostReportListener() {

                @Override
                public void onError( final String errorMessage ) {
                    postError( 300, errorMessage );
                }

                @Override
                public void onLinks( Map links ) {
                    AccountManagementLink link = LinksCache.findLinkByApp( webAppType, links );
                    if ( link != null ) {
                        WebAppParams initData = WebAppParams.fromSessionInfo( link );
                        // The uncloned parameters go into the cache, while the hook works on a
                        // clone. Changes made by applyWebAppInitData therefore do not land on the
                        // cached object reused by later loads.
                        RestWebAppCache.put( webAppType, initData );
                        webAppInitData = applyWebAppInitData( initData.clone() );
                        onWebAppLoaded();
                    } else {
                        postError( 300, StringResources.getString( R.string.NO_LINK_FOR_WEBAPP_ERROR ) );
                    }
                }
            } );
        } else {
            // On a cache hit the load starts synchronously, within this call.
            webAppInitData = applyWebAppInitData( appCache.webApp().clone() );
            onWebAppLoaded();
        }
    }
}
