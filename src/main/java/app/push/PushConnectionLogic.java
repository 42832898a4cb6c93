/*
 * Connection logic for the ibpush service, kept as one lazily created shared instance. Its host
 * comes from persisted settings, and TLS is chosen from the context when the instance is first
 * created. Redirect hosts are tied to server modes and read from persisted settings by key. Most
 * hooks return fixed values: the version check returns false, no backup or forced host is used,
 * timeout and connect delay are 0, and ping and reconnect are on. Authentication follows the app's
 * login state.
 */
package app.push;

import android.content.Context;

import atws.shared.persistent.PersistentSettings2;

import com.connection.connect.BaseConnectLogic;
import com.connection.connect.ConnectLogic;
import com.connection.connect.HostConfig;
import com.connection.connect.ServerMode;
import com.ibpush.service.PushJobSchedulerService;

import control.AppController;

import client.ClientInfo;
import core.PingParams;
import l8.StringUtils;

public class PushConnectionLogic extends BaseConnectLogic {
    /**
     * Each entry ties a ServerMode to the settings key of a stored redirect host and to the
     * default push host from HostConfig. loadRedirectHost reads these keys.
     */
    public static BaseConnectLogic.RedirectHost [] redirectHosts = new BaseConnectLogic.RedirectHost[] {
            new BaseConnectLogic.RedirectHost(ServerMode.PAID, "REDIRECT_IB_PUSH_HOST_FOR_PAID", HostConfig.PUSH_PAID.getHost()),
            new BaseConnectLogic.RedirectHost(ServerMode.DEMO, "REDIRECT_IB_PUSH_HOST_FOR_DEMO", HostConfig.PUSH_DEMO.getHost())
    };
    
    public PushConnectionLogic(boolean useTLS) {
        super(PersistentSettings2.PersistentSettingsRegistry.getIbPushHost(), useTLS, ClientInfo.get());
    }

    public static PushConnectionLogic instance;
    
    /**
     * The first call creates and initializes the instance. Later calls return it unchanged, and
     * their context argument is ignored.
     */
    public static ConnectLogic getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new PushConnectionLogic(StringUtils.isSecureConnection(context));
            instance.initialize();
        }
        return instance;
    }

    @Override
    public String getServiceName() {
        return "ibpush";
    }
    
    @Override
    public String getLogPrefix() {
        // Prepends PUSH- to the base prefix, so push connection logs can be told apart.
        return "PUSH-" + super.getLogPrefix();
    }

    @Override
    public BaseConnectLogic.RedirectHost [] getRedirectHosts() {
        return redirectHosts;
    }

    /**
     * Returns false for every server version string.
     */
    @Override
    public boolean checkServerVersion(String serverVersionString) {
        return false;
    }

    @Override
    public void onConnectionInfo(String url, String description) {
    
    }

    @Override
    public void onRedirect(String redirectHost) {
    }
    
    @Override
    public boolean useBackupHost() {
        return false;
    }

    @Override
    public ServerMode adjustServerMode(ServerMode baseUrl) {
        return baseUrl;
    }

    @Override
    public String adjustHost(String host, ServerMode serverMode) {
        return host;
    }

    /**
     * The argument is used as a settings key, for example REDIRECT_IB_PUSH_HOST_FOR_DEMO from the
     * table above.
     */
    @Override
    public String loadRedirectHost(String url) {
        return PersistentSettings2.PersistentSettingsRegistry.getString(url);
    }

    @Override
    public long getTimeout() {
        return 0;
    }

    @Override
    public long getConnectDelay() {
        return 0;
    }

    @Override
    public boolean onPingParams(PingParams params) {
        // Logging goes through logPingParams with this fixed tag; isVerbosePing is always false
        // here.
        return logPingParams("TWS_IB_PUSH-PingParams", params, isVerbosePing());
    }

    @Override
    public boolean ignoreErrors() {
        return AppController.isIgnoreErrors();
    }

    @Override
    public void reportFeature(String feature, String value, long ts) {
        
    }

    @Override
    public void onPingCompleted() {
        PushJobSchedulerService.log("pingCompleted", false, "TwsPushConnectionLogic.");
    }

    @Override
    public boolean isVerbosePing() {
        return false;
    }

    @Override
    public boolean isPushConnection() {
        return true;
    }

    @Override
    public String getForcedHost() {
        return null;
    }

    @Override
    public boolean acceptsHost(String value) {
        return false;
    }

    @Override
    public void setRedirectHost(String redirectHost) {
        // The new host is always stored under the PAID redirect key, whatever the server mode. The
        // shared instance is then re-initialized before the base class records the host.
        PersistentSettings2.PersistentSettingsRegistry.putString("REDIRECT_IB_PUSH_HOST_FOR_PAID", redirectHost);
        if ( instance != null ) {
            instance.initialize();
        }
        super.setRedirectHost(redirectHost);
    }

    @Override
    public void onHostChanged(String url) {
    
    }

    @Override
    public boolean isPingEnabled() {
        return true;
    }

    @Override
    public boolean isReconnectEnabled() {
        return true;
    }

    @Override
    public boolean isAuthenticated() {
        // Requires AppController.getInstance() to be available whenever this is called.
        return AppController.getInstance().getAuthStateInstance().isLoggedIn();
    }
}
