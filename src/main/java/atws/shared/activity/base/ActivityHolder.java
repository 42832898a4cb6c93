package atws.shared.activity.base;

import android.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import app.bridge.TwsPlatform;

import java.util.ArrayList;
import java.util.List;

import atws.activity.base.BaseFragment2;
import atws.activity.base.BoundFragment;
import atws.activity.base.IBaseFragment;
import atws.shared.app.AppStartupParamsMgr;
import atws.shared.ui.tooltip.Tooltip;
import atws.shared.dialogs.NavigationHolder;

import common.ErrorReason;

import popups.AppPopup;

import utils.MessageInfo;

/**
 * A subscription that drives the UI of the screen it is attached to through states. A state is
 * started (put on top of the holder's state list, its work done), shown on the attached activity
 * when there is one (now, or when an activity attaches later) and finished (hidden and dropped).
 * This way a dialog or progress indicator that a background reply asks for survives the
 * re-creation of its screen.
 */
public class ActivityHolder extends BaseSubscription {

    /**
     * The message of the shared message dialog (ActivityDialogs builds dialog MESSAGE_DIALOG_ID
     * from it).
     */
    public static final int MESSAGE_DIALOG_ID = 76;
    private static volatile MessageInfo s_messageInfo;

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private final List<LoadingTaskState> m_states = new ArrayList<>();
    private LoadingTaskState m_shownState;
    private Activity m_activity;
    private BaseFragment2 m_fragment;
    private boolean m_paused;
    private final Runnable m_updateRunnable = this::updateNow;

    public ActivityHolder(SubscriptionKey key) {
        super(key);
    }

    public ActivityHolder(SubscriptionKey key, boolean register) {
        super(key, register);
    }

    /**
     * An unregistered holder of the given activity's screen (keyed by the activity's class).
     */
    public ActivityHolder(Activity activity) {
        this(new SubscriptionKey(activity.getClass().getName()), false);
        m_activity = activity;
    }

    /**
     * Starts the subscription; startSubscription runs the first time.
     */
    @Override
    public void subscribe() {
        if (!subscribed()) {
            super.subscribe();
            startSubscription();
        }
    }

    /**
     * Stops the subscription; stopSubscription runs when it was running.
     */
    @Override
    public void unsubscribe() {
        if (subscribed()) {
            super.unsubscribe();
            stopSubscription();
        }
    }

    /** Hook: the subscription started; nothing by default. */
    public void startSubscription() {
    }

    /** Hook: the subscription stopped; nothing by default. */
    public void stopSubscription() {
    }

    /** Hook: an activity was attached (bound) to this holder; nothing by default. */
    public void onBindActivity(Activity activity) {
    }

    /** Hook: the bound activity may load its data (after onBindActivity); nothing by default. */
    public void onActivityLoad(Activity activity) {
    }

    /** Hook: the attached activity went away; nothing by default. */
    public void onUnbindActivity(Activity activity) {
    }

    /** Hook: the screen's fragment was bound; nothing by default. */
    public void onBindFragment(BaseFragment2 fragment) {
    }

    /** Hook: the screen's fragment was unbound; nothing by default. */
    public void onUnbindFragment(BaseFragment2 fragment) {
    }

    // ---------------------------------------------------------------- activity and fragment

    /**
     * The activity this subscription's screen is shown in, or null.
     */
    public Activity activity() {
        return m_activity;
    }

    public BaseFragment2 fragment() {
        return m_fragment;
    }

    /**
     * The screen's activity appeared (resumed): the pending state is shown on it.
     */
    public void onActivityAttached(Activity activity) {
        if (m_activity != activity) {
            m_activity = activity;
            m_shownState = null;
            onBindActivity(activity);
            onActivityLoad(activity);
        }
        update();
    }

    /**
     * The screen's activity goes away: what a state shows on it is dropped (not the state).
     */
    public void onActivityDetached(Activity activity) {
        if (m_activity == activity && activity != null) {
            LoadingTaskState shown = m_shownState;
            m_shownState = null;
            if (shown != null) {
                shown.detach();
            }
            m_activity = null;
            onUnbindActivity(activity);
        }
    }

    /**
     * The fragment showing this subscription's data resumed (binds it) or paused (unbinds it).
     */
    public void bindFragment(BaseFragment2 fragment) {
        m_fragment = fragment;
        onBindFragment(fragment);
        Activity activity = fragment.getFragment().getActivity();
        if (activity != null) {
            onActivityAttached(activity);
        }
        if (fragment instanceof IBaseFragment) {
            onFragmentBound((IBaseFragment) fragment);
        }
    }

    public void unbindFragment(BaseFragment2 fragment) {
        if (m_fragment == fragment) {
            if (fragment instanceof IBaseFragment) {
                onFragmentUnbound((IBaseFragment) fragment);
            }
            onActivityDetached(fragment.getFragment().getActivity());
            m_fragment = null;
            onUnbindFragment(fragment);
        }
    }

    /**
     * The subscription lets go of the fragment that showed it: unbound when it is the bound one.
     */
    public void release(BaseFragment2 fragment) {
        if (fragment != null && m_fragment == fragment) {
            unbindFragment(fragment);
        }
    }

    /**
     * The fragment was created for this subscription (also after its re-creation).
     */
    public void attachFragment(BaseFragment2 fragment) {
        m_fragment = fragment;
        onFragmentAttached(fragment);
    }

    /**
     * The fragment created for this subscription goes away (destroyed); it is forgotten when it
     * is the current one.
     */
    public void detachFragment(BaseFragment2 fragment) {
        if (m_fragment == fragment) {
            m_fragment = null;
        }
        onFragmentDetached(fragment);
        onDestroyFragment(fragment);
    }

    /** Hook; nothing by default. */
    public void onFragmentBound(IBaseFragment fragment) {
    }

    /**
     * Hook: the state shown on the screen changed (null: none is shown now); nothing by default.
     */
    public void onSubscriptionChanged(LoadingTaskState state) {
    }

    /**
     * Hook: the screen of this subscription started (is visible again); nothing by default.
     */
    public void onStart() {
    }

    /**
     * Hook: the screen of this subscription stopped (is no longer visible); nothing by default.
     */
    public void onStop() {
    }

    /** Hook; nothing by default. */
    public void onFragmentUnbound(IBaseFragment fragment) {
    }

    /**
     * Hook: a fragment was created for this subscription; by default handed to the IBaseFragment
     * form when it is one.
     */
    public void onFragmentAttached(BaseFragment2 fragment) {
        if (fragment instanceof IBaseFragment) {
            onFragmentAttached((IBaseFragment) fragment);
        }
    }

    /** Hook: a fragment (an IBaseFragment) was created for this subscription; nothing by default. */
    public void onFragmentAttached(IBaseFragment fragment) {
    }

    /** Hook: the subscription's fragment was destroyed; nothing by default. */
    public void onFragmentDetached(BaseFragment2 fragment) {
    }

    /** Hook: the fragment was re-created from saved state; nothing by default. */
    public void onFragmentRestored(IBaseFragment fragment) {
    }

    /**
     * While paused no state is shown; resuming shows the pending one.
     */
    public void setPaused(boolean paused) {
        m_paused = paused;
        if (!paused) {
            update();
        }
    }

    public boolean isPaused() {
        return m_paused;
    }

    // ---------------------------------------------------------------- threads

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the task on the UI thread: now when called there, else posted.
     */
    public void runOnUi(Runnable task) {
        if (isUiThread()) {
            task.run();
        } else {
            UI_HANDLER.post(task);
        }
    }

    public void runInUiThread(Runnable task) {
        runOnUi(task);
    }

    // ---------------------------------------------------------------- states

    /**
     * The state on top: the one shown when an activity is attached; null when none is pending.
     */
    @SuppressWarnings("unchecked")
    public <S extends LoadingTaskState> S topState() {
        synchronized (m_states) {
            return m_states.isEmpty() ? null : (S) m_states.get(m_states.size() - 1);
        }
    }

    /**
     * Same as topState: the state in progress.
     */
    public <S extends LoadingTaskState> S currentState() {
        return topState();
    }

    public <S extends LoadingTaskState> S getPendingState() {
        return topState();
    }

    /**
     * Makes the state the only pending one (null: none), then shows it.
     */
    public void setState(LoadingTaskState state) {
        List<LoadingTaskState> dropped;
        synchronized (m_states) {
            dropped = new ArrayList<>(m_states);
            m_states.clear();
            if (state != null) {
                m_states.add(state);
            }
        }
        for (LoadingTaskState s : dropped) {
            if (s != state) {
                s.m_active = false;
            }
        }
        if (state != null) {
            state.m_active = true;
        }
        update();
    }

    /**
     * Puts the state on top of the pending ones (moves it there if it is pending already).
     */
    public void pushState(LoadingTaskState state) {
        synchronized (m_states) {
            m_states.remove(state);
            m_states.add(state);
        }
        state.m_active = true;
    }

    /**
     * Drops the state from the pending ones; what it shows is hidden.
     */
    public void removeState(LoadingTaskState state) {
        if (state == null) {
            return;
        }
        boolean removed;
        synchronized (m_states) {
            removed = m_states.remove(state);
        }
        state.m_active = false;
        if (removed && m_shownState == state) {
            m_shownState = null;
            runOnUi(state::hide);
        }
    }

    /**
     * Drops the given state (null: the top one) and shows the next one.
     */
    public void popState(LoadingTaskState state) {
        LoadingTaskState toRemove = state != null ? state : topState();
        removeState(toRemove);
        update();
    }

    public boolean hasState(LoadingTaskState state) {
        synchronized (m_states) {
            return m_states.contains(state);
        }
    }

    /**
     * Drops every pending state.
     */
    public void resetState() {
        setState(null);
    }

    /**
     * Shows the top state on the attached activity (on the UI thread).
     */
    public void update() {
        runOnUi(m_updateRunnable);
    }

    /**
     * The subscription's state changed: the screen shows it again.
     */
    public void notifyStateChanged() {
        update();
    }

    private void updateNow() {
        Activity activity = m_activity;
        if (activity == null || m_paused || activity.isFinishing()) {
            return;
        }
        // A state that is done after being shown is dropped and the next one shown.
        for (int guard = 0; guard < 32; guard++) {
            LoadingTaskState top = topState();
            if (top == m_shownState && (top == null || !top.isForced())) {
                return;
            }
            LoadingTaskState previous = m_shownState;
            if (previous != null && previous != top) {
                previous.hide();
            }
            m_shownState = top;
            onSubscriptionChanged(top);
            if (top == null) {
                return;
            }
            top.prepare();
            top.show();
            if (!top.isDone()) {
                return;
            }
            synchronized (m_states) {
                m_states.remove(top);
            }
            top.m_active = false;
            m_shownState = null;
            top.onComplete();
        }
    }

    // ---------------------------------------------------------------- messages

    public static MessageInfo getMessageInfo() {
        return s_messageInfo;
    }

    /**
     * Shows the text in the shared message dialog of the attached activity.
     */
    public void showMessage(final String text) {
        s_messageInfo = new MessageInfo(null, text);
        runOnUi(() -> {
            Activity activity = activity();
            if (activity != null && !activity.isFinishing()) {
                activity.removeDialog(MESSAGE_DIALOG_ID);
                activity.showDialog(MESSAGE_DIALOG_ID);
            }
        });
    }

    /**
     * Shows HTML pages in a web view dialog over the attached activity.
     */
    public HtmlPresenter htmlPresenter() {
        return (html, fileName, title) -> runOnUi(() -> {
            Activity activity = activity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            WebView view = new WebView(activity);
            view.loadDataWithBaseURL("file:///android_asset/" + fileName, html, "text/html", "UTF-8", null);
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setView(view)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        });
    }

    /**
     * A subscription's items as they were at a time.
     */
    public static class SnapshotResult {
        private final List m_items;
        private final long m_timeMillis;

        public SnapshotResult(List items, long timeMillis) {
            m_items = items;
            m_timeMillis = timeMillis;
        }

        public List items() {
            return m_items;
        }

        public long timeMillis() {
            return m_timeMillis;
        }
    }

    // ================================================================ state classes

    /**
     * The base of all states: a task of this holder that is started, shown on the attached
     * activity and then finished.
     */
    public abstract class LoadingTaskState implements Runnable {
        private volatile boolean m_active;

        public String name() {
            return getClass().getSimpleName();
        }

        public ActivityHolder holder() {
            return ActivityHolder.this;
        }

        public Activity activity() {
            return ActivityHolder.this.activity();
        }

        public boolean isActive() {
            return m_active;
        }

        /**
         * Makes this the state on top, without showing it yet.
         */
        public void activate() {
            pushState(this);
        }

        /**
         * Starts the state: on top, its work done, shown when an activity is there.
         */
        public void start() {
            activate();
            onStarted();
            doAction();
            update();
        }

        /**
         * Drops the state; the one below it is shown.
         */
        public void finish() {
            popState(this);
        }

        public void dismiss() {
            finish();
        }

        /**
         * Stops the state early; true if it was pending.
         */
        public boolean cancel() {
            boolean wasActive = hasState(this);
            if (wasActive) {
                finish();
                onCancel();
            }
            return wasActive;
        }

        public void update() {
            ActivityHolder.this.update();
        }

        /** The state's work when it starts; nothing by default. */
        public void doAction() {
        }

        /** Runs when the state starts, before doAction; nothing by default. */
        public void onStarted() {
        }

        /** Runs after a cancel; nothing by default. */
        public void onCancel() {
        }

        /** Runs when the state is done after being shown; nothing by default. */
        public void onComplete() {
        }

        /** Runs before show, to set up what show needs; nothing by default. */
        public void prepare() {
        }

        /**
         * Shows the state on activity(), which is set when this runs.
         */
        public abstract void show();

        /**
         * Hides what show showed.
         */
        public abstract void hide();

        /**
         * The activity went away: what show put on it is gone. By default it is hidden.
         */
        public void detach() {
            hide();
        }

        /**
         * Whether the state is shown again on each update (not only when it becomes the top).
         */
        public boolean isForced() {
            return false;
        }

        /**
         * Whether the state is done once shown (then it is dropped).
         */
        public boolean isDone() {
            return false;
        }

        @Override
        public void run() {
            start();
        }

        @Override
        public String toString() {
            return name() + (isActive() ? "[active]" : "");
        }
    }

    /**
     * A state of the login and other flows; shows nothing unless a subclass does.
     */
    public class State extends LoadingTaskState {
        @Override
        public void show() {
        }

        @Override
        public void hide() {
        }
    }

    /**
     * A state that acts on the activity once (e.g. opens another screen) and is then done. Its
     * work (action) runs when it starts; showImpl runs with the activity, when there is one.
     */
    public class ActivityState extends State {

        /** The state's work when it starts; nothing by default. */
        public void action() {
        }

        @Override
        public void doAction() {
            action();
        }

        @Override
        public void show() {
            Activity activity = activity();
            if (activity != null) {
                showImpl(activity);
            }
        }

        /** What the state does with the activity; nothing by default. */
        public void showImpl(Activity activity) {
        }

        @Override
        public boolean isDone() {
            return true;
        }
    }

    /**
     * A state shown as a dialog on the activity.
     */
    public class DialogState extends State {
        private Dialog m_dialog;
        private boolean m_showing;
        private boolean m_restoring;

        /**
         * Builds the dialog; null shows nothing.
         */
        public Dialog createDialog() {
            return null;
        }

        public Dialog dialog() {
            return m_dialog;
        }

        /**
         * Whether the dialog is being re-built for a re-created activity.
         */
        public boolean isRestoring() {
            return m_restoring;
        }

        public boolean isShowing() {
            return m_showing;
        }

        /**
         * Marks whether the current dialog still stands; false makes the next show build it again.
         */
        public void setShowing(boolean showing) {
            m_showing = showing;
            if (!showing) {
                dismissDialog();
            }
        }

        /**
         * Whether the state waits to be shown.
         */
        public boolean isPending() {
            return hasState(this);
        }

        /**
         * The dialog id this state's dialog goes by; -1 for none.
         */
        public int getDialogType() {
            return -1;
        }

        /**
         * Clears the state's data; its dialog is closed.
         */
        public void reset() {
            setShowing(false);
        }

        @Override
        public void show() {
            if (m_showing && m_dialog != null && m_dialog.isShowing()) {
                return;
            }
            runOnUi(() -> {
                if (activity() == null) {
                    return;
                }
                dismissDialog();
                m_dialog = createDialog();
                if (m_dialog != null) {
                    m_dialog.show();
                    m_showing = true;
                }
                m_restoring = false;
            });
        }

        @Override
        public void hide() {
            m_showing = false;
            runOnUi(this::dismissDialog);
        }

        @Override
        public void detach() {
            // The activity is going away; its dialog is re-built for the next one.
            dismissDialog();
            m_restoring = m_showing;
        }

        private void dismissDialog() {
            Dialog dialog = m_dialog;
            m_dialog = null;
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (RuntimeException e) {
                    logger().err(".dismissDialog: " + e);
                }
            }
        }
    }

    /**
     * A dialog state that shows a message with up to three buttons (string ids; Integer.MAX_VALUE
     * for none).
     */
    public class ConfirmState extends DialogState {
        private final int m_positiveId;
        private final int m_negativeId;
        private final int m_neutralId;
        private String m_message;

        public ConfirmState(int positiveId, int negativeId, int neutralId) {
            m_positiveId = positiveId;
            m_negativeId = negativeId;
            m_neutralId = neutralId;
        }

        public String message() {
            return m_message;
        }

        /**
         * Starts the state with the text to confirm.
         */
        public void showMessage(String message) {
            m_message = message;
            setShowing(false);
            if (m_shownState == this) {
                m_shownState = null;
            }
            start();
        }

        @Override
        public Dialog createDialog() {
            Activity activity = activity();
            if (activity == null) {
                return null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(m_message).setCancelable(false);
            if (m_positiveId != Integer.MAX_VALUE) {
                builder.setPositiveButton(m_positiveId, (d, w) -> {
                    finish();
                    onPositive();
                });
            }
            if (m_negativeId != Integer.MAX_VALUE) {
                builder.setNegativeButton(m_negativeId, (d, w) -> {
                    finish();
                    onNegative();
                });
            }
            if (m_neutralId != Integer.MAX_VALUE) {
                builder.setNeutralButton(m_neutralId, (d, w) -> {
                    finish();
                    onNeutral();
                });
            }
            return builder.create();
        }

        /** The positive button was pressed; nothing by default. */
        public void onPositive() {
        }

        /** The negative button was pressed; nothing by default. */
        public void onNegative() {
        }

        /** The neutral button was pressed; nothing by default. */
        public void onNeutral() {
        }
    }

    /**
     * A dialog state that shows an error message; the next action runs when it is closed.
     */
    public class ErrorState extends DialogState {
        private String m_errorMessage;
        private ErrorReason m_errorReason;
        private Runnable m_then;

        public String errorMessage() {
            return m_errorMessage;
        }

        public ErrorReason errorReason() {
            return m_errorReason;
        }

        /**
         * The reason of the error that is shown next.
         */
        public void setError(ErrorReason reason) {
            m_errorReason = reason;
        }

        public void showError(String message) {
            showErrorThen(message, null);
        }

        public void showErrorThen(String message, Runnable then) {
            m_errorMessage = message;
            m_then = then;
            setShowing(false);
            if (m_shownState == this) {
                m_shownState = null;
            }
            start();
        }

        /**
         * Shows the error: in the startup mode's own way if it has one, else as a tooltip if the
         * screen makes one, else as a dialog.
         */
        @Override
        public void show() {
            if (showInStartupMode(AppStartupParamsMgr.startupMode())) {
                finish();
                return;
            }
            Tooltip tooltip = createTooltip();
            if (tooltip != null) {
                showTooltip(tooltip);
                onClosed();
                return;
            }
            super.show();
        }

        /**
         * The screen's own way to show the error in the given startup mode; false when it has none.
         */
        public boolean showInStartupMode(AppStartupParamsMgr.StartupMode startupMode) {
            return false;
        }

        /**
         * A tooltip that shows the error on the screen, or null to show it as a dialog.
         */
        public Tooltip createTooltip() {
            return null;
        }

        /** Shows the tooltip made by createTooltip; nothing by default. */
        public void showTooltip(Tooltip tooltip) {
        }

        @Override
        public Dialog createDialog() {
            Activity activity = activity();
            return activity != null ? createDialog(activity) : null;
        }

        /**
         * The error dialog for the activity: the message with an OK button.
         */
        public Dialog createDialog(Activity activity) {
            return new AlertDialog.Builder(activity)
                    .setMessage(m_errorMessage)
                    .setPositiveButton(R.string.ok, (d, w) -> onClosed())
                    .setOnCancelListener(d -> onClosed())
                    .create();
        }

        /**
         * The error was seen: the state ends and the next action runs.
         */
        public void onClosed() {
            finish();
            Runnable then = m_then;
            m_then = null;
            if (then != null) {
                then.run();
            }
        }
    }

    /**
     * Shows a message in a dialog; the given action runs when it is closed.
     */
    public class MessageDialogState extends DialogState {
        private String m_text;
        private Runnable m_onClose;

        public void setMessage(String text) {
            showMessage(text, null);
        }

        public void showMessage(String text, Runnable onClose) {
            m_text = text;
            m_onClose = onClose;
            setShowing(false);
            if (m_shownState == this) {
                m_shownState = null;
            }
            start();
        }

        public String text() {
            return m_text;
        }

        @Override
        public Dialog createDialog() {
            Activity activity = activity();
            return activity != null ? createMessageDialog(activity, m_text, this::onClosed) : null;
        }

        public Dialog createMessageDialog(Activity activity, String text, Runnable onClose) {
            return new AlertDialog.Builder(activity)
                    .setMessage(text)
                    .setPositiveButton(R.string.ok, (d, w) -> onClose.run())
                    .setOnCancelListener(d -> onClose.run())
                    .create();
        }

        public void onClosed() {
            finish();
            Runnable onClose = m_onClose;
            m_onClose = null;
            if (onClose != null) {
                onClose.run();
            }
        }
    }

    /**
     * A state shown as a bottom sheet or other non-dialog UI by its subclass.
     */
    public class SheetState extends State {
        private final boolean m_forced;

        public SheetState(boolean forced) {
            m_forced = forced;
        }

        /** The state's work when it starts; nothing by default. */
        public void action() {
        }

        @Override
        public void doAction() {
            action();
        }

        @Override
        public boolean isForced() {
            return m_forced;
        }
    }

    /**
     * A progress indicator shown while a request runs. A cancellable one shows a cancel button;
     * the given runnable runs when it is cancelled.
     */
    public class ProgressTask extends LoadingTaskState {
        private final boolean m_cancellable;
        private final Runnable m_onCancel;
        private final List<Runnable> m_pendingTasks = new ArrayList<>();
        private ProgressDialog m_progress;

        public ProgressTask(boolean cancellable, Runnable onCancel) {
            m_cancellable = cancellable;
            m_onCancel = onCancel;
        }

        public boolean isCancellable() {
            return m_cancellable;
        }

        /**
         * A task to run when the loading ends (see onComplete).
         */
        public void addPendingTask(Runnable task) {
            synchronized (m_pendingTasks) {
                m_pendingTasks.add(task);
            }
        }

        @Override
        public void show() {
            Activity activity = activity();
            if (activity == null || m_progress != null) {
                return;
            }
            ProgressDialog progress = new ProgressDialog(activity);
            progress.setIndeterminate(true);
            progress.setCancelable(m_cancellable);
            if (m_cancellable) {
                progress.setOnCancelListener(d -> cancel());
            }
            m_progress = progress;
            progress.show();
        }

        @Override
        public void hide() {
            ProgressDialog progress = m_progress;
            m_progress = null;
            if (progress != null && progress.isShowing()) {
                try {
                    progress.dismiss();
                } catch (RuntimeException e) {
                    logger().err(".ProgressTask.hide: " + e);
                }
            }
        }

        @Override
        public void onCancel() {
            if (m_onCancel != null) {
                m_onCancel.run();
            }
        }

        /**
         * Ends the loading; its completion (onComplete) runs once, when it was pending: a later
         * dismiss of the ended state (as PresetCapRunnable does) completes nothing again.
         */
        @Override
        public void finish() {
            boolean pending = hasState(this);
            super.finish();
            if (pending) {
                onComplete();
            }
        }

        /**
         * Runs the tasks queued while loading.
         */
        @Override
        public void onComplete() {
            List<Runnable> tasks;
            synchronized (m_pendingTasks) {
                tasks = new ArrayList<>(m_pendingTasks);
                m_pendingTasks.clear();
            }
            for (Runnable task : tasks) {
                task.run();
            }
        }
    }

    /**
     * The busy (loading) look of the screen; notifyChanged shows the screen's current state again
     * after the busy work started, ended or was cancelled.
     */
    public class BusyState {
        public void notifyChanged() {
            notifyStateChanged();
        }
    }

    /**
     * A progress indicator of the screen's subscription.
     */
    public class LoadingState extends ProgressTask {
        private Runnable m_cancelAction;

        public LoadingState(boolean cancellable) {
            this(cancellable, null);
        }

        public LoadingState(boolean cancellable, Runnable onCancel) {
            super(cancellable, onCancel);
        }

        /**
         * What runs when the loading is cancelled (besides the constructor's action).
         */
        public void setOnCancel(Runnable onCancel) {
            m_cancelAction = onCancel;
        }

        @Override
        public void onCancel() {
            super.onCancel();
            Runnable action = m_cancelAction;
            if (action != null) {
                action.run();
            }
        }

        /** The loading's work, when it starts; nothing by default. */
        public void load() {
        }

        @Override
        public void doAction() {
            load();
        }
    }

    /**
     * A cancellable progress indicator. Callers build it by the class name
     * (new ActivityHolder.DefaultLoadingState(), also from Kotlin and outside any holder), so it is
     * a nested class: it belongs to the given holder, or to a holder of its own shown on the
     * current activity.
     */
    public static class DefaultLoadingState extends LoadingState {
        public DefaultLoadingState() {
            this(currentActivityHolder());
        }

        public DefaultLoadingState(ActivityHolder holder) {
            holder.super(true);
        }
    }

    /**
     * An unregistered holder bound to the current activity, for states built outside a holder.
     */
    private static ActivityHolder currentActivityHolder() {
        ActivityHolder holder = new ActivityHolder(SubscriptionKey.NONE, false);
        Activity current = NavigationHolder.isInitialized() ? NavigationHolder.getCurrentActivity() : null;
        if (current != null) {
            holder.onActivityAttached(current);
        }
        return holder;
    }

    /**
     * The progress of a request to the server; cancellable.
     */
    public class RequestLoadingState extends LoadingState {
        private boolean m_cancelled;

        public RequestLoadingState() {
            super(true);
        }

        @Override
        public void start() {
            m_cancelled = false;
            super.start();
        }

        @Override
        public void onCancel() {
            m_cancelled = true;
            super.onCancel();
        }

        public boolean isCancelled() {
            return m_cancelled;
        }
    }

    /**
     * A step of an order's flow (rules, preview, submit). It shows a progress indicator unless a
     * subclass shows something else.
     */
    public class OrderStepAction extends LoadingState {
        public OrderStepAction() {
            this(false);
        }

        public OrderStepAction(boolean cancellable) {
            super(cancellable);
        }

        /** The step's work, when it starts; nothing by default. */
        public void execute() {
        }

        @Override
        public void doAction() {
            execute();
        }

        /** Releases what the step holds; nothing by default. */
        public void cleanup() {
        }

        /**
         * The step is done: it ends and releases what it holds.
         */
        public void complete() {
            finish();
            cleanup();
        }
    }

    /**
     * A step that acts on the activity once (showImpl) and is then done; it shows no progress.
     */
    public class ActivityTaskState extends OrderStepAction {
        @Override
        public void show() {
            Activity activity = activity();
            if (activity != null) {
                showImpl(activity);
            }
        }

        @Override
        public void hide() {
        }

        /** What the step does with the activity; nothing by default. */
        public void showImpl(Activity activity) {
        }

        @Override
        public boolean isDone() {
            return activity() != null;
        }

        /** Run now: what the step does with the activity, if the holder has one. */
        @Override
        public void execute() {
            Activity activity = activity();
            if (activity != null) {
                onActivity(activity);
                finish();
            }
        }

        /** What an executed step does with the activity; by default what it shows (showImpl). */
        public void onActivity(Activity activity) {
            showImpl(activity);
        }
    }

    /**
     * An order step that does its work (perform) when it starts and is shown as progress.
     */
    public class DialogStep extends OrderStepAction {
        public DialogStep() {
            this(false);
        }

        public DialogStep(boolean cancellable) {
            super(cancellable);
        }

        /** The step's work; nothing by default. */
        public void perform() {
        }

        @Override
        public void doAction() {
            perform();
        }

        /** Runs when the step's dialog was closed; nothing by default. */
        public void onDismiss() {
        }

        /** Runs when the step ended; nothing by default. */
        public void onFinished() {
        }

        @Override
        public void finish() {
            super.finish();
            onFinished();
        }
    }

    /**
     * An order step that shows an alert dialog (createDialog).
     */
    public class AlertStep extends DialogStep {
        private Dialog m_dialog;

        public Dialog createDialog() {
            return null;
        }

        @Override
        public void show() {
            Activity activity = activity();
            if (activity == null || m_dialog != null) {
                return;
            }
            m_dialog = createDialog();
            if (m_dialog != null) {
                m_dialog.setOnDismissListener(d -> {
                    m_dialog = null;
                    finish();
                    onDismiss();
                });
                m_dialog.show();
            }
        }

        @Override
        public void hide() {
            Dialog dialog = m_dialog;
            m_dialog = null;
            if (dialog != null && dialog.isShowing()) {
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        }
    }

    /**
     * The step that fetches a cost report: progress until onComplete.
     */
    public class CostReportStep extends OrderStepAction {
        public CostReportStep() {
            super(false);
        }
    }

    /**
     * Shows a popup (built by createPopup) with up to three buttons (string ids, Integer.MAX_VALUE
     * for none): left confirms, right cancels, the third is neutral.
     */
    public abstract class DialogHandler {
        private final int m_leftButtonId;
        private final int m_rightButtonId;
        private final int m_neutralButtonId;
        private AppPopup m_popup;

        public DialogHandler(int leftButtonId, int rightButtonId, int neutralButtonId) {
            m_leftButtonId = leftButtonId;
            m_rightButtonId = rightButtonId;
            m_neutralButtonId = neutralButtonId;
        }

        protected abstract AppPopup createPopup(Activity activity, String msg, int leftButtonId, int rightButtonId, int neutralButtonId,
                                                        Runnable leftRunnable, Runnable rightRunnable, Runnable neutralRunnable);

        /** The left button was pressed; nothing by default. */
        protected void onConfirm() {
        }

        /** The right button was pressed; nothing by default. */
        protected void onCancel() {
        }

        /** The third button was pressed; nothing by default. */
        protected void onNeutral() {
        }

        /**
         * Shows the popup with the message on the attached activity.
         */
        public void show(final String msg) {
            runOnUi(() -> {
                Activity activity = activity();
                if (activity == null) {
                    return;
                }
                dismiss();
                m_popup = createPopup(activity, msg, m_leftButtonId, m_rightButtonId, m_neutralButtonId,
                        this::onConfirm, this::onCancel, this::onNeutral);
                if (m_popup != null) {
                    m_popup.show();
                }
            });
        }

        public void dismiss() {
            AppPopup popup = m_popup;
            m_popup = null;
            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    /** The screen's fragment, as fragment(); subclasses narrow its type. */
    public BaseFragment2 getFragment() {
        return fragment();
    }

    /** Shows the errors of this holder's screen as a toast; nothing while no screen shows. */
    public class ErrorHandler {
        public void showError(String message) {
            Activity activity = activity();
            if (activity != null) {
                activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
            }
        }
    }

    /** Asks for this holder's data again while it is subscribed. */
    public class RefreshHandler {
        public void refresh() {
            if (subscribed()) {
                onStop();
                onStart();
            }
        }
    }

    /** The bound fragment when it binds its own views (a BoundFragment); else null. */
    public BoundFragment getBoundFragment() {
        BaseFragment2 fragment = fragment();
        return fragment instanceof BoundFragment ? (BoundFragment) fragment : null;
    }

    /** Queues the task on the UI thread, after the tasks queued before it. */
    public void postTask(Runnable task) {
        UI_HANDLER.post(task);
    }

    /** Whether the subscription runs (subscribed). */
    public boolean isSubscribed() {
        return subscribed();
    }

    /** The fragment bound to this subscription, or null. */
    public BaseFragment2 boundFragment() {
        return fragment();
    }

    /** Hook: the fragment of this subscription was destroyed; nothing by default. */
    public void onDestroyFragment(BaseFragment2 fragment) {
    }

    /** Asks again (e.g. for another account): unsubscribes and subscribes once more. */
    public void refresh() {
        unsubscribe();
        subscribe();
    }

    /** Whether the subscription runs (subclasses add their own conditions). */
    public boolean isSubscriptionActive() {
        return isSubscribed();
    }

    /** Stops and starts the subscription again (e.g. for a new account): it asks for its data again. */
    public void resubscribe() {
        refresh();
    }

    /** The fragment goes for good: the subscription lets go of it. */
    public void cleanup(IBaseFragment fragment) {
        release(fragment);
    }
    /** Whether the screen's entries changed since the last preview or submit. */
    public static class ChangeTracker {
        private boolean m_changed;

        public void markChanged() {
            m_changed = true;
        }

        public boolean changed() {
            return m_changed;
        }

        public void reset() {
            m_changed = false;
        }
    }

    /** Shows a short message (a toast) on the UI thread. */
    public static class MessageDisplay {
        public void show(String text, int duration) {
            UI_HANDLER.post(() -> Toast.makeText(TwsPlatform.getAppContext(), text, duration).show());
        }
    }
}
