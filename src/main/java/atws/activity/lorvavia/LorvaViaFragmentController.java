package atws.activity.lorvavia;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import AlvoVik.KeyCallbackError;

import atws.app.R;
import atws.lorvavia.LorvaViaErrorMessages;

import ibkeymodel.PresenterFactory;

import lorvavia.LorvaViaDataFactory;

import utils.Logger;

/**
 * Drives the pages of an IB Key flow in its host fragment's container: the PIN prompt, a progress
 * page over the others, alerts and the flow's own pages. An alert's OK and cancel report their
 * request code through onPositiveButtonClicked/onNegativeButtonClicked, then onDialogAction; by
 * default onAlertClosed, which ends the flow. The flow's presenter (createPresenter) is kept under
 * the controller's tag by the PresenterFactory, so it outlives the host's recreation.
 */
public abstract class LorvaViaFragmentController implements LorvaViaAlertFragment.OnLorvaViaAlertFragmentListener {
    private final LorvaViaHostFragment<?, ?> m_host;
    private final int m_containerId;
    private final Bundle m_arguments;
    private Object m_presenter;
    protected final Logger logger = new Logger(getClass().getSimpleName());

    public LorvaViaFragmentController(Bundle savedState, LorvaViaHostFragment<?, ?> host, int containerId) {
        this(savedState, host, containerId, null);
    }

    /**
     * @param arguments what started the flow (the host activity's extras)
     */
    public LorvaViaFragmentController(Bundle savedState, LorvaViaHostFragment<?, ?> host, int containerId, Bundle arguments) {
        m_host = host;
        m_containerId = containerId;
        m_arguments = arguments;
    }

    public void onFinished() {
    }

    public void onCancelled() {
    }

    /** An alert was closed and its code has no own action: the flow ends. */
    public void onAlertClosed(int lorvaViaDataType) {
        finishHost();
    }

    public LorvaViaDataFactory dataFactory() {
        return null;
    }

    public void onEvent(int eventId) {
    }

    public abstract String controllerTag();

    public FragmentManager fragmentManager() {
        return m_host.getChildFragmentManager();
    }

    /** Shows the page in the container in place of the one shown. */
    public void showFragment(Fragment fragment, String tag) {
        fragmentManager().beginTransaction().replace(m_containerId, fragment, tag).commit();
    }

    /** Shows the error's title and message as an alert page. */
    public void showError(LorvaViaErrorMessages error) {
        KeyCallbackError e = (KeyCallbackError) error.error();
        showAlert(e.ordinal(), error.getTitle(e), error.getMessage(e), LorvaViaAlertFragment.warningImage(), R.string.OK, 0);
    }

    @Override
    public void onShowErrors(int lorvaViaErrorCode) {
        onPositiveButtonClicked(lorvaViaErrorCode);
    }

    @Override
    public void onDismiss(int lorvaViaErrorCode) {
        onNegativeButtonClicked(lorvaViaErrorCode);
    }

    /** Back is not handled here by default: the host leaves. */
    public BackPressedResult onBackPressed() {
        return BackPressedResult.NOT_HANDLED;
    }

    public LorvaViaHostFragment<?, ?> hostFragment() {
        return m_host;
    }

    /** What started the flow (the host activity's extras); empty when nothing was given. */
    public Bundle getArgumentsBundle() {
        return m_arguments != null ? m_arguments : new Bundle();
    }

    public void finishHost() {
        hostFragment().requireActivity().finish();
    }

    /** The flow's presenter: made by createPresenter once, then the same for this controller's tag. */
    public Object getPresenter() {
        if (m_presenter == null) {
            m_presenter = createPresenter();
        }
        return m_presenter;
    }

    public Object createPresenter() {
        return null;
    }

    public PresenterFactory presenterFactory() {
        return PresenterFactory.instance();
    }

    public String presenterKey() {
        return controllerTag();
    }

    /** The host started: the presenter's results come to this controller from now on. */
    public void onStart() {
        registerListener();
    }

    public void onStop() {
        unregisterListener();
    }

    public void registerListener() {
    }

    public void unregisterListener() {
    }

    public void onSaveInstanceState(Bundle state) {
    }

    /**
     * Shows the PIN prompt; its submit comes back as onRequestPinResult(requestCode, param, pin).
     *
     * @param cancelable whether the prompt offers cancel (onNegativeButtonClicked(requestCode))
     */
    public void requestPin(int requestCode, boolean cancelable, int param, int titleId, int buttonTextId) {
        showFragment(LorvaViaPinFragment.create(requestCode, cancelable, param, titleId, buttonTextId), "pin");
    }

    public void onRequestPinResult(int requestCode, int param, String pin) {
    }

    /** Shows the progress page over the flow's page; false (and nothing shown) when it is shown already. */
    public boolean showProgress() {
        if (!hasNoProgress()) {
            return false;
        }
        fragmentManager().beginTransaction().add(m_containerId, new ProgressFragment(), PROGRESS_TAG).commitNowAllowingStateLoss();
        return true;
    }

    public boolean hasNoProgress() {
        return fragmentManager().findFragmentByTag(PROGRESS_TAG) == null;
    }

    public void hideProgress() {
        Fragment progress = fragmentManager().findFragmentByTag(PROGRESS_TAG);
        if (progress != null) {
            fragmentManager().beginTransaction().remove(progress).commitNowAllowingStateLoss();
        }
    }

    /** Shows an alert page; its buttons report requestCode (a text id of 0 hides cancel). */
    public void showAlert(int requestCode, String title, String message, int iconId, int okTextId, int cancelTextId) {
        LorvaViaAlertFragment alert = new LorvaViaAlertFragment();
        alert.setArguments(LorvaViaAlertFragment.createFragmentBundle(requestCode, title, message, iconId, okTextId, cancelTextId));
        alert.setOnLorvaViaAlertFragmentListener(this);
        showFragment(alert, "alert");
    }

    public void onPositiveButtonClicked(int requestCode) {
        onDialogAction(requestCode);
    }

    public void onNegativeButtonClicked(int requestCode) {
        onDialogAction(requestCode);
    }

    public void onDialogAction(int code) {
        onAlertClosed(code);
    }

    private static final String PROGRESS_TAG = "progress";

    /** The progress page: a spinner over the page below, which it hides. */
    public static class ProgressFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout page = new FrameLayout(inflater.getContext());
            page.setBackgroundColor(0xFFFFFFFF);
            page.setClickable(true);
            page.addView(new ProgressBar(inflater.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return page;
        }
    }

    public static final class BackPressedResult {
        public static final BackPressedResult NOT_HANDLED = new BackPressedResult(false);
        public static final BackPressedResult HANDLED_AND_NOTBACK = new BackPressedResult(true);

        public final boolean m_handled;

        private BackPressedResult(boolean handled) {
            m_handled = handled;
        }
    }
}
