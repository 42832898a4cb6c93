/*
 * Decides whether a login belongs to a first-time user, records users as known, and sets up
 * per-user persistent storage. isFirstTimeUser reads the shared storage. For non-permanent demo
 * logins it checks for any shared entries. For other logins it checks the known-user list, then
 * whether a storage directory exists. requestInitialization raises a pending flag and then calls
 * initializeUserStorage, which acts only while logged in. A request made before login therefore
 * waits for a later call. Initialization also saves the session's login as a known user.
 */
package app.userdata;

import android.content.Context;

import atws.shared.activity.base.UserStoragePaths;
import atws.shared.app.BaseClient;
import atws.shared.persistent.KnownUser;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;

import com.connection.auth2.AuthConfig;

import common.ValueUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import login.LoginRequest;

import utils.Logger2;
import utils.TextUtils2;

public class UserStorageInitializer {

    public final BaseClient loginParameters;
    /**
     * Set by requestInitialization and cleared atomically by initializeUserStorage, so each
     * request initializes storage at most once even with concurrent callers.
     */
    public final AtomicBoolean initPending = new AtomicBoolean();
    public final Context context;

    public UserStorageInitializer(BaseClient loginParameters, Context context) {
        this.loginParameters = loginParameters;
        this.context = context;
    }

    public static boolean isFirstTimeUser(LoginRequest credentials) {
        // Null credentials count as a returning user.
        if (credentials == null) {
            return false;
        }

        // For a non-permanent demo login the user is new only when the shared storage has no
        // entries.
        if (LoginRequest.isDemo(credentials) && !LoginRequest.isPermanent(credentials)) {
            boolean isFirstTime = Logger2.isEmptyList(SharedPersistentStorage.getInstance().getEntries());
            if (Logger2.isDebugEnabled()) {
                Logger2.debug(String.format("UserStorageInitializer.first-time-user: old demo login - detected '%s' user.", isFirstTime ? "first time" : "known"));
            }
            return isFirstTime;
        } else {
            String user = LoginRequest.isPermanent(credentials) ? credentials.getPermanentUsername() : credentials.getUsername();
            KnownUser.Pair knownUserPair = new KnownUser.Pair(user);
            // Missing from the known-user list is not enough. An existing storage directory for
            // the sanitized name also counts as known, so users who predate the known-user list
            // are not treated as new.
            boolean isFirstTime = SharedPersistentStorage.getInstance().isKnownUserMissing(knownUserPair);
            if (isFirstTime) {
                String userStoragePath = UserStoragePaths.getUserStoragePath(
                        TextUtils2.sanitizeName(user));
                isFirstTime = !new File(userStoragePath).exists();
                Logger2.debug(
                        String.format(
                                "UserStorageInitializer.first-time-user: old checking by file - detected '%s' user %s.",
                                isFirstTime ? "first time" : "known",
                                !AuthConfig.isLoggingEnabled() ? "" : user));
            } else {
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(
                            String.format(
                                    "UserStorageInitializer.first-time-user: detected known '%s' user %s.",
                                    LoginRequest.isDemo(credentials) ? "demo" : "prod",
                                    !AuthConfig.isLoggingEnabled() ? "" : user));
                }
            }
            return isFirstTime;
        }
    }

    public static void saveUserAsKnown(LoginRequest credentials) {
        if (credentials == null) {
            Logger2.error("UserStorageInitializer.first-time-user: failed due UserCredentials is null.");
            return;
        }

        KnownUser.Pair knownUserPair;
        // Permanent logins are keyed by the permanent username alone. Other logins are keyed by
        // username, plus the demo account if it is not blank, else the live account, else no
        // account.
        if (LoginRequest.isPermanent(credentials)) {
            knownUserPair = new KnownUser.Pair(credentials.getPermanentUsername());
        } else {
            String user = credentials.getUsername();
            String demoAccount = credentials.getDemoAccount();
            String liveAccount = credentials.getLiveAccount();
            if (ValueUtils.isNotBlank(demoAccount)) {
                knownUserPair = new KnownUser.Pair(user);
                knownUserPair.setAccount(demoAccount);
            } else if (ValueUtils.isNotBlank(liveAccount)) {
                knownUserPair = new KnownUser.Pair(user);
                knownUserPair.setAccount(liveAccount);
            } else {
                knownUserPair = new KnownUser.Pair(user);
            }
        }

        if (AuthConfig.isLoggingEnabled()) {
            Logger2.log("UserStorageInitializer.saveUserAsKnown:first-time-user saving user's pair " + knownUserPair, true);
        }
        SharedPersistentStorage.getInstance().saveKnownUser(knownUserPair);
    }

    public void initializeUserStorage() {
        if (loginParameters.isLoggedIn()) {
            // getAndSet clears the flag before the name is checked. A blank name logs an error and
            // leaves nothing pending, so only a new requestInitialization retries.
            if (initPending.getAndSet(false)) {
                String user = loginParameters.resolveEncryptedClientName();
                if (ValueUtils.isNotBlank(user)) {
                    // Storage is keyed by the sanitized name from resolveEncryptedClientName,
                    // while the known-user pair comes from the session's login request.
                    UserPersistentStorage.init(TextUtils2.sanitizeName(user), context);
                    saveUserAsKnown(loginParameters.getCurrentUserSession().getLoginRequest());
                } else {
                    Logger2.error("UserStorageInitializer: failed to initialize user specific storage with loginParameters ="
                            + loginParameters.getCurrentUserSession());
                }
            }
        }
    }

    public void requestInitialization() {
        initPending.set(true);
        initializeUserStorage();
    }
}
