package atws.activity.lorvavia;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import AlvoVik.KeyCallbackError;

import atws.app.R;
import atws.lorvavia.LorvaViaErrorMessages;

import lorvavia.LorvaViaDataFactory;

/**
 * Drives the pages of an IB Key flow in its host fragment's container. An alert that it shows
 * reports back through onAlertClosed, whichever button closed it.
 */
public abstract class LorvaViaFragmentController implements LorvaViaAlertFragment.OnLorvaViaAlertFragmentListener {
    private final LorvaViaHostFragment<?, ?> m_host;
    private final int m_containerId;

    public LorvaViaFragmentController(Bundle savedState, LorvaViaHostFragment<?, ?> host, int containerId) {
        m_host = host;
        m_containerId = containerId;
    }

    public abstract void onFinished();

    public abstract void onCancelled();

    public abstract void onAlertClosed(int lorvaViaDataType);

    public abstract LorvaViaDataFactory dataFactory();

    public abstract void onEvent(int eventId);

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
        LorvaViaAlertFragment alert = new LorvaViaAlertFragment();
        alert.setArguments(LorvaViaAlertFragment.createFragmentBundle(e.ordinal(), error.getTitle(e), error.getMessage(e),
                LorvaViaAlertFragment.warningImage(), R.string.OK, 0));
        alert.setOnLorvaViaAlertFragmentListener(this);
        showFragment(alert, "alert");
    }

    @Override
    public void onShowErrors(int lorvaViaErrorCode) {
        onAlertClosed(lorvaViaErrorCode);
    }

    @Override
    public void onDismiss(int lorvaViaErrorCode) {
        onAlertClosed(lorvaViaErrorCode);
    }

    /** Back is not handled here by default: the host leaves. */
    public BackPressedResult onBackPressed() {
        return BackPressedResult.NOT_HANDLED;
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
