/*
 * Wraps the fragment's onCreate and onCreateView so that an exception thrown by a subclass's
 * Guarded override is caught and logged under logPrefix instead of propagating; the wrappers are
 * final, so subclasses override the Guarded methods.
 */
package atws.shared.activity.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import utils.Logger2;

/**
 * Base of the program's dialog fragments: runs creation through the "Guarded" methods, whose errors
 * are logged with the fragment's log prefix instead of ending the app.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract String logPrefix();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            onCreateGuarded(savedInstanceState);
        } catch (Exception e) {
            Logger2.err(logPrefix() + ".onCreateGuarded failed: " + e, e);
        }
    }

    /**
     * Overrides must call super.onCreateGuarded, the only path by which DialogFragment.onCreate
     * runs.
     */
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            return onCreateViewGuarded(inflater, container, savedInstanceState);
        } catch (Exception e) {
            Logger2.err(logPrefix() + ".onCreateViewGuarded failed: " + e, e);
            // After a failure the fragment gets a null view rather than a crash.
            return null;
        }
    }

    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
