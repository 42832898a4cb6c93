/*
 * Decides after each connection whether the session counts as a reconnect and asks the server for
 * the welcome FYI accordingly. onConnected records the reconnect and practice-session flags,
 * computes the reconnect value from the time kept in user settings and sends an FyiRequest. The
 * reply's id and reconnect flag are handed to onFyiMessage on the UI thread, which stores the id,
 * shows the welcome screen and, for a reconnect FYI, calls tryShowFyi to read and clear the flags
 * shared under m_lock.
 */
package atws.shared.app;

import android.app.Activity;

import atws.shared.fyi.FyiDialogHelper;
import atws.shared.persistent.PersistentSettings3;
import atws.shared.persistent.UserPersistentStorage;

import cb.ResponseMessage;

import commands.BaseCommand;

import control.AppController;

import db.IdGenerator;

import events.ActivityEvent;

import messaging.Message;

import atws.shared.dialogs.NavigationHolder;

import screens.FyiExemptActivity;

import utils.AppSettings2;
import utils.Logger2;

public class FyiSessionTracker {

    /**
     * Message of type "u" whose header field is set to "F"; create calls initFields before adding
     * the reconnect field as a single byte, 1 when reconnecting and 0 otherwise.
     */
    public static class FyiRequest extends Message {
        public FyiRequest() {
            super("u");
        }

        @Override
        public void appendParams(StringBuffer message) {
            IdGenerator.MESSAGE_HEADER.append(message, "F");
        }

        public static FyiRequest create(boolean reconnect) {
            FyiRequest request = new FyiRequest();
            request.initFields();
            if (reconnect) {
                byte[] arr = new byte[]{1};
                request.addField(IdGenerator.RECONNECT_FLAG.createBytes(arr));
            } else {
                byte[] arr = new byte[]{0};
                request.addField(IdGenerator.RECONNECT_FLAG.createBytes(arr));
            }
            return request;
        }
    }

    /**
     * Id of the last FYI named by the server, or -1 when there has been none since the last reset.
     */
    public int m_inNutshellFyiId = -1;
    public boolean m_reconnect;
    public boolean m_regularPracticeSession;
    /**
     * Set when a reconnect FYI arrives, and cleared once tryShowFyi either acts on it or discards
     * it.
     */
    public boolean m_reconnectFyiSentFlag;
    public final Object m_lock = new Object();

    public static void showFyi() {
        if (NavigationHolder.isInitialized() ) {
            FyiDialogHelper fyiHelper = NavigationHolder.getFyiNavigation();
            if ( fyiHelper != null )
                fyiHelper.showWelcome( NavigationHolder.getCurrentActivity() );
        }
    }

    public void reset() {
        m_inNutshellFyiId = -1;
        synchronized (m_lock) {
            m_reconnectFyiSentFlag = false;
            m_reconnect = false;
            m_regularPracticeSession = false;
        }
    }

    public int getFyiId() {
        return m_inNutshellFyiId;
    }

    /**
     * With false the flag is not set here, so this acts only on a flag left over from an earlier
     * call that had no helper, no activity or an exempt activity.
     */
    public boolean checkActivity(Activity activity) {
        return tryShowFyi(activity, false);
    }

    /**
     * A set flag is discarded, along with the reconnect and practice flags, if the session is a
     * reconnect, a regular practice session, or the activity is an FYI screen. Otherwise it is
     * consumed when a helper and a non-null, non-exempt activity are present; for example a
     * reconnect FYI on a normal screen with both flags false gets through. Only then, and only if
     * settings are not open or not shown, is dismissDialog called and true returned.
     */
    public final boolean tryShowFyi(Activity activity, boolean checkReconnectFyi) {
        boolean isLiveSession = !(activity instanceof FyiExemptActivity);
        FyiDialogHelper fyiDialogHelper = NavigationHolder.isInitialized() ? NavigationHolder.getFyiNavigation() : null;
        boolean showFyi;
        synchronized (m_lock) {
            if (checkReconnectFyi) {
                m_reconnectFyiSentFlag = true;
            }
            if (m_reconnectFyiSentFlag && (m_reconnect || m_regularPracticeSession || isFyiActivity(activity))) {
                m_reconnectFyiSentFlag = false;  // reset flag to false
                m_reconnect = false;
                m_regularPracticeSession = false;
            }


            showFyi = m_reconnectFyiSentFlag &&
                      fyiDialogHelper != null &&
                      activity != null &&
                      isLiveSession;
            if (showFyi) {
                m_reconnectFyiSentFlag = false;  // reset flag to false
            }
        }

        if (fyiDialogHelper != null && showFyi) {
            if (!AppSettings2.current.isOpen() || !AppSettings2.current.isShown ()) {
                fyiDialogHelper.dismissDialog(activity);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the UI thread, posted from the reply handler in onConnected. The reconnect path is
     * skipped when shouldShowSmsToLorvaVia() is true.
     */
    public void onFyiMessage(ActivityEvent data) {
        m_inNutshellFyiId = data.getId();
        showFyi();
        if (data.isReconnectFyi()) {
            if (!BaseClient.getInstance().shouldShowSmsToLorvaVia()) {
                tryShowFyi(NavigationHolder.getCurrentActivity(), true);
            }
        }
    }

    /**
     * Worked example: with getRetryCount() of 0 the timeout is 3600 seconds, and a stored time
     * 1,000,000 ms before now gives diff 1,000,000, which is within 3,600,000, so the result is a
     * reconnect. A timeout of zero or less always counts as a reconnect, and only a non-reconnect
     * writes the current time through setYieldTime.
     */
    public final boolean computeReconnecting() {
        boolean reconnect = false;
        AppController appController = AppController.getInstance();
        PersistentSettings3 settings = UserPersistentStorage.getInstance();

        long lastLoginTime;
        // Without user storage the last time is 0, so diff is the whole epoch time and the result
        // is a reconnect only when the timeout is zero or less.
        if (settings != null) {
            lastLoginTime = settings.getYOffset();
        } else {
            Logger2.trace("%% InNutshellFyiCounterHandler no UserPersistentStorage");
            lastLoginTime = 0;
        }
        long now = System.currentTimeMillis();
        long diff = now - lastLoginTime;
        // A non-zero retry count is used directly as the timeout in seconds.
        int fyiSessionTimeout = appController.getRetryCount() == 0  ? m_fyiSessionTimeoutDefault : appController.getRetryCount();

        // Multiplying by 1000L makes the product a long, so a large timeout cannot overflow int.
        if (fyiSessionTimeout <= 0 || diff <= fyiSessionTimeout * 1000L) {
            reconnect = true;
        }
        Logger2.debug("lastLoginTime=" + lastLoginTime + "; now=" + now + "; diff=" + diff + "; fyiSessionTimeout=" + fyiSessionTimeout + "sec;  reconnecting=" + reconnect);

        if (!reconnect) {
            if (settings != null) {
                settings.setYieldTime(now);
            }
        }
        return reconnect;
    }

    /**
     * The return value comes from computeReconnecting and can differ from the reconnecting
     * argument, which only sets m_reconnect for tryShowFyi.
     */
    public boolean onConnected(boolean reconnecting) {
        synchronized (m_lock) {
            m_reconnect = reconnecting;
            // A practice session counts as regular only when it did not follow an automatic
            // logout.
            m_regularPracticeSession = AppController.getInstance().isPracticeSession() && !AutoLogoutMgr.wasAutoLoggedOut();
        }
        boolean sessionReconnecting = computeReconnecting();
        FyiRequest request = FyiRequest.create(sessionReconnecting);
        AppController.getInstance().sendMessage(request, new BaseCommand() {
            @Override
            public void onMessage(ResponseMessage reply) {
                // The reply names the user's welcome FYI (none when nothing is unread).
                String id = reply.getString(IdGenerator.NUMERIC_VALUE.id());
                // When the reply has no id nothing is posted; a non-numeric id makes parseInt
                // throw inside this callback. The event is marked as a reconnect FYI only when the
                // reply's reconnect field equals "01".
                if (id != null) {
                    ActivityEvent event = new ActivityEvent(Integer.parseInt(id), "01".equals(reply.getString(IdGenerator.RECONNECT_FLAG.id())));
                    BaseTwsPlatform.postToUi(() -> onFyiMessage(event));
                }
            }

            @Override
            public void onFail(String reason) {
                Logger2.debug("FYI request failed: " + reason);
            }
        });
        return sessionReconnecting;
    }

    /**
     * Compares class names with the FYI list and FYI details activity classes; returns false when
     * the activity is null or navigation is not initialized.
     */
    public final boolean isFyiActivity(Activity activity) {
        if (activity != null && NavigationHolder.isInitialized()) {
            Class[] arr = {NavigationHolder.getWebNavigation().getFyiActivityClass(), NavigationHolder.getWebNavigation().getFyiDetailsActivityClass()};
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].getName().equals(activity.getClass().getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Session timeout in seconds, used when the retry count is 0.
     */
    private final static int m_fyiSessionTimeoutDefault = 60 * 60; // 1 hour
}
