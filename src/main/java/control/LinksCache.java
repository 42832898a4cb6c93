/*
 * Holds one shared cache of account management links, keyed by link type, and answers requests
 * from it before asking the server. When the needed keys are present, requestLinks and
 * requestMissingLinks hand the whole cached map to the listener. Otherwise they send a link
 * request through AppController, with the listener wrapped in a LinksCallbackAdapter.
 * requestLinksOnLogin asks for the app's login link types and, on reply, passes the SSO, storable,
 * log upload and telemetry URLs to their owners. The static finders return the first link stored
 * under a key.
 */
package control;

import atws.shared.persistent.ClientMode;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.util.BaseUIUtil;

import bb.ConstantsHolder;
import bb.LinkRequestFactory;
import bb.LinksCallbackAdapter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import common.LogSink;
import l8.StringUtils;

import links.AccountManagementLink;
import links.CostReportListener;
import links.LinksDescriptor;

import ssoserver.SsoAction;

import utils.LinkUtils;
import utils.Logger;
import utils.Logger2;

import melneno.RestWebAppType;

/**
 * Caches the latest links, keyed by link type.
 */
public class LinksCache {

    public static final Object lock = new Object();

    public static final LogSink logger = new Logger( "LinksCache" );

    public static LinksCache m_instance;

    /**
     * Values are lists of links. The finders treat a missing key and an empty list alike, as no
     * link.
     */
    public final Map m_links = new ConcurrentHashMap(); // Map<String /* ConstantsHolder.key() */, List<AccountManagementLink>>

    public static LogSink getLogger() {
        return logger;
    }

    public static LinksCache getInstance() {
        // Double-checked creation. The unsynchronized read returns an existing instance quickly,
        // and the second check inside the lock stops a waiting thread from creating another
        // instance.
        if( m_instance != null ) {
            return m_instance;
        }
        synchronized( lock ) {
            if( m_instance == null ) {
                m_instance = new LinksCache();
            }
        }

        return m_instance;
    }

    public static void requestLinksOnLogin( boolean ibuy, boolean vose ) {
        final Set<ConstantsHolder> linksTypes = AppType.currentApp().linksToRequestOnLogin( ibuy, vose );
        // When the app has no link types for login, nothing is requested and no listener is
        // called.
        if( !linksTypes.isEmpty() ) {
            getInstance().requestMissingLinks( linksTypes, new CostReportListener() {
                @SuppressWarnings( "unchecked" )
                @Override
                public void onLinks( Map rawLinksMap ) {
                    String rawLinksMapText = rawLinksMap.toString();
                    if( StringUtils.isNotEmpty( rawLinksMapText ) ) {
                        // URLs are masked before the map text reaches the log.
                        rawLinksMapText = LinkUtils.maskForLog( rawLinksMapText );
                    }
                    getLogger().log( ".requestSsoLinksOnLogin.ILinksProcessor.onLinks: " + rawLinksMapText );

                    SsoAction.setLinks( (List)rawLinksMap.get( ConstantsHolder.SSO.key() ) );

                    // For each type marked for storage, the first link's URL is stored. Types
                    // absent from the reply are skipped silently, while a present list whose first
                    // URL is empty is logged as an error.
                    ConstantsHolder.all().stream().filter( (t) -> t.shouldStore() ).forEach( (t) -> {
                        String rawLinkInfoKey = t.key();
                        List<AccountManagementLink> links = (List<AccountManagementLink>)rawLinksMap.get( rawLinkInfoKey );
                        if( links != null && !links.isEmpty() ) {
                            String url = links.get( 0 ).getUrl();
                            if( !StringUtils.isEmpty( url ) ) {
                                LinkUtils.storeLink( t, url );
                            } else {
                                getLogger().err( String.format( ".requestSsoLinksOnLogin.ILinksProcessor.onLinks failed. No links for key :%s", rawLinkInfoKey ) );
                            }
                        }
                    } );

                    List<AccountManagementLink> logUpload = (List<AccountManagementLink>)rawLinksMap.get( ConstantsHolder.LOG_UPLOAD.key() );
                    SharedPersistentStorage storage = SharedPersistentStorage.getInstance();
                    if( logUpload != null && !logUpload.isEmpty() && storage != null ) {
                        // Copies the existing misc URLs, adds or replaces the log upload entry,
                        // and writes the whole map back, so the other entries are kept.
                        Map<String, String> urls = new LinkedHashMap<>( storage.miscUrls.getAll() );
                        urls.put( ClientMode.LOG_UPLOAD, logUpload.get( 0 ).getUrl() );
                        storage.setItems( urls );
                    }

                    List<AccountManagementLink> rawLinkInfo = (List<AccountManagementLink>)rawLinksMap.get( ConstantsHolder.TELEMETRY_SERVER.key() );
                    if( rawLinkInfo != null && !rawLinkInfo.isEmpty() ) {
                        final String linkUrl = rawLinkInfo.get( 0 ).getUrl();
                        if( !StringUtils.isEmpty( linkUrl ) ) {
                            LinkUtils.setTelemetryServerUrl( linkUrl );
                        } else {
                            getLogger().err( ".requestSsoLinksOnLogin.ILinksProcessor.onLinks failed. Telemetry server link not found" );
                        }
                    }
                }

                @Override public void onError( String error ) {
                    getLogger().warning( ".requestSsoLinksOnLogin.ILinksProcessor.fail: " + error );
                }
            } );
        }
    }

    public Map getLinks() {
        return m_links;
    }

    public void clear() {
        m_links.clear();
    }

    public AccountManagementLink findLink( ConstantsHolder link ) {
        return findLinkByType( link, m_links );
    }

    public AccountManagementLink findLinkByDescriptor( final LinksDescriptor d ) {
        List links = (List)m_links.get( d.linkType().key() );
        AccountManagementLink link = null;
        if( links != null ) {
            // Picks the first link whose id equals the descriptor's link id. The result is null if
            // none matches or the type has no list.
            link = (AccountManagementLink)links.stream().filter( (linkObj) -> {
                return matchesLink( d, (AccountManagementLink)linkObj );
            } ).findFirst().orElse( null );
        }
        return link;
    }

    public static boolean matchesLink( final LinksDescriptor d, AccountManagementLink link ) {
        return StringUtils.areEqual( link.getId(), d.linkId() );
    }

    public void requestLinksForApp( RestWebAppType restWebAppType, CostReportListener cb ) {
        requestLinks( ConstantsHolder.fromAppType( restWebAppType ), cb );
    }

    public void requestLinks( final ConstantsHolder lt, CostReportListener cb ) {
        List links = (List)m_links.get( lt.key() );
        // A cached list that is null or empty counts as a miss and triggers a server request. On a
        // hit, the listener is called at once on the calling thread with the whole cache map, not
        // only this type's list.
        if( !Logger2.isNullOrEmpty( links ) ) {
            if( Logger2.isDebug() ) {
                logger.debug( BaseUIUtil.formatLog( String.format( ".requestLinks: type=\"%s\" using from cache \"%s\"", lt, links ) ) );
            }
            cb.onLinks( m_links );
        } else {
            AppController.getInstance().sendMessage( LinkRequestFactory.forType( lt ), new LinksCallbackAdapter( cb ) );
        }
    }

    public void requestMissingLinks( Set linkTypes, final CostReportListener cb ) {
        boolean missing = false;
        for( Iterator iterator = linkTypes.iterator(); iterator.hasNext(); ) {
            final ConstantsHolder lt = (ConstantsHolder)iterator.next();
            // Any key absent from the cache triggers one request for all the given types. A key
            // present with an empty list counts as cached here, unlike in requestLinks. An empty
            // set calls the listener immediately.
            if( !m_links.containsKey( lt.key() ) ) {
                missing = true;
                break;
            }
        }

        if( missing ) {
            AppController.getInstance().sendMessage( LinkRequestFactory.forTypes( linkTypes ), new LinksCallbackAdapter( cb ) );
        } else {
            cb.onLinks( m_links );
        }
    }

    public static AccountManagementLink findLinkByType( ConstantsHolder type, Map linksMap ) {
        return findFirstLink( type.key(), linksMap );
    }

    public static AccountManagementLink findLinkByApp( RestWebAppType type, Map linksMap ) {
        return findFirstLink( type.codeName(), linksMap );
    }

    public static AccountManagementLink findFirstLink( String key, Map linksMap ) {
        // Returns null when the key is absent or its list is empty; otherwise returns the first
        // element.
        List links = (List)linksMap.get( key );
        AccountManagementLink link = null;
        if( links != null ) {
            try {
                if( !links.isEmpty() ) {
                    link = (AccountManagementLink)links.get( 0 );
                }
            } catch( IndexOutOfBoundsException e ) {
                // noop
            }
        }

        return link;
    }

}
