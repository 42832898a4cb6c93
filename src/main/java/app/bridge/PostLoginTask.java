/*
 * Runs the work that follows a successful login, in two phases. run() sets the controller command,
 * requests Impact settings when required, migrates watchlists, refreshes time series and starts
 * the heartbeat. It then either waits for a cloud list sync (no user storage, or a first run) or
 * continues at once. The continuation, scheduleSteps, posts runMainLoginSteps, which resets
 * session state, hides progress and starts the timers, connection watch and keep-alive, and it
 * marks login finished once features load. Both phases return early when the login was cancelled.
 */
package app.bridge;

import atws.activity.melneno.restapiwebapp.lens.LensStatesManager;
import atws.app.TwsApp;
import atws.shared.app.AppInstance;
import atws.shared.ccpcloud.WatchlistToCcpStorageMgr;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.persistent.PersistentSettings3;

import account.Account;

import control.AppController;
import control.ControlState;

import futroll.FutRollManager;

import history.TimeSeriesManager;

import session.SessionState;

import app.userdata.WatchlistUtils;

import utils.FeaturesHelper;

public class PostLoginTask implements Runnable {
    public final LoginSubscription loginSubscription;

    public PostLoginTask(LoginSubscription loginSubscription) {
        this.loginSubscription = loginSubscription;
    }

    public final void finishLoginStep() {
        LoginSubscription.markLoginFinished(loginSubscription);
    }

    public final void runMainLoginSteps() {
        // Checked again because this phase runs later as a posted task, and the login can be
        // cancelled in the meantime.
        if (LoginSubscription.isLoginCancelled(loginSubscription)) {
            return;
        }

        SessionState sessionState = SessionState.getInstance();
        if (sessionState != null) {
            sessionState.resetState();
        }

        // Only live subscriptions touch the pending flag, and it is set only when it is not set
        // already.
        if (loginSubscription.subscription.isLive()) {
            PersistentSettings2 ps = LoginSubscription.globalSettings();
            if (!ps.isPending()) {
                ps.setPending(true);
            }
        }

        loginSubscription.subscription.refresh();
        loginSubscription.runOnUi(loginSubscription.progressState::hide);
        // finishLoginStep runs when FeaturesHelper reports that features are loaded, which can be
        // after the timers below have started.
        FeaturesHelper.instance().runWhenLoaded(this::finishLoginStep);

        LoginSubscription.startLoginTimers(loginSubscription);
        LoginSubscription.startConnectionWatch(loginSubscription);
        LoginSubscription.startKeepAlive(loginSubscription);
    }

    public final void scheduleSteps() {
        AppInstance.post(this::runMainLoginSteps);
    }

    @Override
    public void run() {
        if (LoginSubscription.isLoginCancelled(loginSubscription)) {
            return;
        }

        AppController appCtrl = AppController.getInstance();
        appCtrl.setCommand(FutRollManager.instance().command());

        // Request Impact settings for the selected account
        if (appCtrl.isForceSecure() && ControlState.isMobileAccess()) {
            Account selectedAccount = appCtrl.getSelectedAccount();
            if (selectedAccount != null) {
                LensStatesManager.instance().requestSettings(TwsApp.instance(), selectedAccount.getCode());
            } else {
                loginSubscription.logger().err(".onLoginImp step2Task. Can't request for Impact settings. Account is null");
            }
        }

        WatchlistUtils.migrateWatchlists();

        // Refresh time series manager
        TimeSeriesManager tsMgr = appCtrl.getTimeSeriesManager();

        if (tsMgr != null) {
            tsMgr.refresh();
        }

        // Start heartbeat.
        loginSubscription.subscription.getHeartbeat().start();

        Runnable onFinish = this::scheduleSteps;
        PersistentSettings3 settings = UserPersistentStorage.getInstance();
        // With no user storage or on a first run, the continuation waits for the sync.
        // CompletionListener runs scheduleSteps when the sync reports ready, and scheduleSyncRetry
        // is called after both sync requests have been made.
        if (settings == null || settings.isFirstRun()) {
            WatchlistToCcpStorageMgr.CcpListsSync callback = new CompletionListener(this, onFinish);
            WatchlistToCcpStorageMgr.getWatchlistFromCcpCloud2(WatchlistToCcpStorageMgr.createWatchlistSyncTask2(callback));
            WatchlistToCcpStorageMgr.updateScannersInCcpCloud(callback);
            callback.scheduleSyncRetry();
        } else {
            onFinish.run();
        }

        // The data refresh starts here, without waiting for the sync or the second phase.
        if (ControlState.isOfflineAllowed()) {
            LoginSubscription.startDataRefresh(loginSubscription);
        }
    }
}
