/*
 * Runs the config migration from its constructor. First it moves each user's config from a file
 * keyed by the raw user name to one keyed by the sanitized name. It then decides whether the paper
 * user's config should be overwritten from the prod user's config, using the account type, the
 * reconnect state, an applicant flag and file modification times. onDone runs on every path after
 * the connection and login-context checks pass; it does not run on those two early exits. Static
 * helpers inspect the shared_prefs directory and the saved watchlists.
 */
package atws.shared.activity.base;

import android.app.Application;
import android.content.Context;

import atws.shared.persistent.ConfigStorage;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.web.ImpactRemoteApi;

import l8.StringUtils;

import control.AppController;
import control.ControlState;
import control.UserAccountTypes;

import com.connection.auth2.AuthConfig;

import atws.shared.dialogs.NavigationHolder;

import login.LoginRequest;

import session.LoginContext;

import utils.TextUtils2;
import utils.DateFormats;
import utils.Logger2;
import utils.ResponseCallback;

import java.io.File;
import java.util.Date;
import java.util.List;

public class ConfigMigrationState {
    public static WatchlistSource watchlistSource;
    
    /**
     * Called once the migration decision is made. It is not called when the controller is
     * disconnected or there is no login context.
     */
    public final Runnable onDone;
    
    public ConfigMigrationState(Runnable onDone) {
        this.onDone = onDone;
        // onDone is assigned first because migrateProdToPaper may call it, so onDone can run
        // before this constructor returns.
        migrateProdToPaper();
    }

    public static AppController getController() {
        return AppController.getInstance();
    }

    /**
     * An empty name does nothing. If only the raw-name file exists, its entries are copied into
     * the sanitized-name storage and the raw file is deleted; a failed delete is only logged. If
     * neither file exists, or only the sanitized one, nothing happens.
     */
    public static void migrateUnencryptedConfig(String userName) {
        if(StringUtils.isEmpty(userName)) {
            return;
        }

        String unencryptedFile = getConfigPath(userName);
        File unencr = new File(unencryptedFile);

        String encryptedName = TextUtils2.sanitizeName(userName);
        File encrypted = new File(getConfigPath(encryptedName));
        // When sanitizing leaves the name unchanged, both File objects name the same path, so an
        // existing file takes this branch and nothing is copied.
        if (encrypted.exists() && unencr.exists()) {
            Logger2.err("ConfigMigrationState: both files with original name and encrypted name exists, skipping copying.");
        } else if (unencr.exists()) {
            Application app = NavigationHolder.appContext().application();
            ConfigStorage unencrCfg = new ConfigStorage(UserPersistentStorage
                    .storageKey(userName), app);
            ConfigStorage encrCfg = new ConfigStorage(UserPersistentStorage
                    .storageKey(encryptedName), app);
            encrCfg.copyFrom(unencrCfg, null);
            boolean deletedSuccessfully = unencr.delete();
            if (AuthConfig.isLoggingEnabled()) {
                Logger2.log(String.format("ConfigMigrationState: copied not crypted config data from '%s' to crypted in same folder",
                        unencryptedFile), true);
                Logger2.log(String.format("ConfigMigrationState:  %s to remove original file '%s' ",
                                deletedSuccessfully ? "succeeded" : "failed", unencryptedFile), true);
            }
        }
    }

    /**
     * Builds the path of the SharedPreferences XML file for a user:
     * <dataDir>/shared_prefs/<storageKey>.xml.
     */
    public static String getConfigPath(String userName) {
        return String.format("%s/shared_prefs/%s.xml", getDataDir(), UserPersistentStorage.storageKey(userName));
    }

    public static String getDataDir() {
        Application app = NavigationHolder.appContext().application();
        return app.getApplicationInfo().dataDir;
    }

    /**
     * Returns true if any file in shared_prefs starts with the per-user prefix. A missing or
     * unlistable directory gives null from list() and therefore false.
     */
    public static boolean hasUserSettings() {
        String sharedDirPath = String.format("%s/shared_prefs/", getDataDir());
        File dir = new File(sharedDirPath);
        String[] files = dir.list();
        if (files != null && files.length > 0) {
            for (String fileName : files) {
                // These are skipped first because "atws.app.persistance.storage.xml" itself starts
                // with the per-user prefix checked below and would otherwise count.
                if (Logger2.stringsEqual(fileName, "atws.app.persistance.storage.xml") ||
                        Logger2.stringsEqual(fileName, "atws.app_preferences.xml")) {
                    continue;
                }
                if (fileName.startsWith("atws.app.persistance.storage.")) {
                    if (Logger2.isDebugEnabled()) {
                        Logger2.debug(String.format("ConfigMigrationState.hasUserSettings=true since found at least one user specific config '%s'", fileName));
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasWatchLists() {
        List list = NavigationHolder.userStorage().getEntries();
        return list != null && !list.isEmpty();
    }

    /**
     * True only when saved watchlists exist and no per-user config file is found.
     */
    public static boolean isOnlyFreeUtilitiesUsed() {
        if (!hasWatchLists()) {
            if (Logger2.isDebugEnabled()) {
                Logger2.debug("ConfigMigrationState.isOnlyFreeUtilitiesUsed=false since not found free-user's saved watch-lists.");
            }
            return false;
        }
        return !hasUserSettings();
    }

    /**
     * The request is asynchronous, and its outcome is only logged. When migration is not allowed,
     * no request is sent.
     */
    public final void migrateImpactPreferences(Context context) {
        if(!ControlState.isPreferencesMigrationAllowed()) {
            Logger2.warning("ConfigMigrationState.impactPreferencesMigration migration is not allowed");
            return;
        }

        ImpactRemoteApi.restoreSettings(context, new ResponseCallback() {
            @Override
            public void done(Object data) {
                onSuccess((String) data);
            }

            @Override
            public void fail(String msg) {
                Logger2.err("ConfigMigrationState.impactPreferencesMigration. Migration request failed with reason: " + msg);
            }

            public void onSuccess(String msg) {
                Logger2.log("ConfigMigrationState.impactPreferencesMigration. Migration request successful. Service response: " + msg, true);
            }
        });
    }

    public final void migrateProdToPaper() {
        AppController controller = getController();

        if (!controller.isConnected()) {
            Logger2.log("mapProdToPaper-ConfigMigrationState: finishing due disconnect", true);
            return;
        }

        LoginContext loginContext = NavigationHolder.getSessionController().getLoginContext();
        if (loginContext == null) {
            Logger2.log("mapProdToPaper-ConfigMigrationState: finishing due no login parameters", true);
            return;
        }

        LoginRequest lr = loginContext.getLoginRequest();
        String prodUser = lr.prodUserName();
        String paperUser = lr.paperUserName();

        // Raw-name files are migrated before the sanitized-key storages below are opened, so those
        // storages see the copied entries.
        migrateUnencryptedConfig(prodUser);
        migrateUnencryptedConfig(paperUser);

        String eProd = TextUtils2.sanitizeName(prodUser);
        String ePaper = TextUtils2.sanitizeName(paperUser);

        boolean rtao_prodLogin = false;
        UserAccountTypes accountTypes = controller.getUserAccountTypes();
        // A login counts as prod unless the account is prod-like-paper or demo.
        if (accountTypes.isProdLikePaper() || accountTypes.isDemo()) {
            rtao_prodLogin = false;
        } else {
            rtao_prodLogin = true;
        }

        // While reconnecting, migration proceeds even for paper or demo logins.
        boolean forcedAllowCloud = AppController.getInstance().isReconnecting();

        Logger2.info("migrateApplicantPaperSettingsIfNeeded() prodLogin=" + rtao_prodLogin + "; forcedAllowCloud=" + forcedAllowCloud);

        if (!rtao_prodLogin && !forcedAllowCloud) {
            Logger2.log(String.format("mapProdToPaper-ConfigMigrationState: NO migration needed: RTAO is ON, with %s mode, 'paperUserName' %s",
                    rtao_prodLogin ? "PROD" : "PAPER or DEMO", lr.hasPaperUserName() ? "is available" : "is NOT available"), true);
            onDone.run();
            return;
        }

        Application app = NavigationHolder.appContext().application();

        ConfigStorage prodCfg = new ConfigStorage(UserPersistentStorage.storageKey(eProd), app);

        TimestampHolder tsHolder = new TimestampHolder();

        ConfigStorage paperCfg = new ConfigStorage(UserPersistentStorage.storageKey(ePaper), app);

        // Unless the controller reports not-allowed, a paper config that explicitly stores false
        // for the applicant flag ends migration. If the key is absent, the code continues.
        if (!AppController.getInstance().isNotAllowed()) {
            if (paperCfg.contains("PAPER_USER_LOGGED_IN_AS_APPLICANT") && !(paperCfg.getBoolean("PAPER_USER_LOGGED_IN_AS_APPLICANT"))){
                Logger2.log(String.format("mapProdToPaper-ConfigMigrationState: no Migration needed since was already logged in as NONE-Applicant"), true);
                onDone.run();
                return;
            }

        }

        // When the prod config's applicant flag is false, the prod timestamp is set to
        // Long.MAX_VALUE. Otherwise the stored watchlist timestamp is used, with Long.MAX_VALUE
        // when it is absent.
        if (!prodCfg.getBoolean("PAPER_USER_LOGGED_IN_AS_APPLICANT")) {
            Logger2.info(String.format("mapProdToPaper-ConfigMigrationState: no user's settings migrate needed from PAPER config due user %s wasn't logged as APPLICANT"
                    , ePaper));
            TimestampHolder.setProdTimestamp(tsHolder, Long.MAX_VALUE);
        } else {
            long prodSettingsMarkTimestamp =
                    prodCfg.getLong("WATCH_LIST_CHANGE_TIMESTAMP", Long.MAX_VALUE);
            TimestampHolder.setProdTimestamp(tsHolder, prodSettingsMarkTimestamp);
            Logger2.info(String.format("mapProdToPaper-ConfigMigrationState: needs to check user's settings migration, since under PAPER user %s was logged as APPLICANT, it's watchlist timestamp=%s",
                    ePaper, DateFormats.format(new Date(TimestampHolder.getProdTimestamp(tsHolder)))));
        }
        long papeSettingsMarkTimestamp =
                paperCfg.getLong("WATCH_LIST_CHANGE_TIMESTAMP", Long.MAX_VALUE);
        TimestampHolder.setPaperTimestamp(tsHolder, papeSettingsMarkTimestamp);

        // Whether data is copied is decided inside migrateUserSettings from file times, not from
        // the timestamps recorded here.
        migrateUserSettings(paperCfg, prodCfg, ePaper, eProd);

        // onDone runs before the preferences request is issued, so it never waits for that
        // request.
        onDone.run();

        migrateImpactPreferences(app);
    }

    /**
     * Copies prod into paper when prod is non-empty and either paper is empty or the prod file is
     * newer. File.lastModified is 0 for a missing file, so a missing paper file counts as older.
     * For example, prod 2000 and paper 1000 copies, while equal times do not.
     */
    public final void migrateUserSettings(
            ConfigStorage paperCfg, ConfigStorage prodCfg,
            String ePaper, String eProd) {
        String prodPath = getConfigPath(eProd);
        File prodConfigFile = new File(prodPath);

        String paperPath = getConfigPath(ePaper);
        File paperConfigFile = new File(paperPath);


        if (!prodCfg.isEmpty() && (paperCfg.isEmpty() ||
                prodConfigFile.lastModified() > paperConfigFile.lastModified())) {
            Logger2.log(String.format("mapProdToPaper-ConfigMigrationState: migrating user's settings from PAPER %s to PROD %s",
                    eProd, ePaper), true);
            paperCfg.copyFrom(prodCfg, UserPersistentStorage.reservedKeys);
        } else {
            Logger2.info("mapProdToPaper-ConfigMigrationState: migrating user's settings from PAPER is NOT needed");
        }
    }

    /**
     * A mutable pair of watchlist-change timestamps, read and written through static accessors
     * that take the holder explicitly.
     */
    public static class TimestampHolder {
        public long prodTimestamp;
        public long paperTimestamp;

        public static long getProdTimestamp(TimestampHolder tsHolder) {
            return tsHolder.prodTimestamp;
        }

        public static void setPaperTimestamp(TimestampHolder tsHolder, long paperTimestamp) {
            tsHolder.paperTimestamp = paperTimestamp;
        }

        public static void setProdTimestamp(TimestampHolder tsHolder, long prodTimestamp) {
            tsHolder.prodTimestamp = prodTimestamp;
        }

    }
}
