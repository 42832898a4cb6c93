/*
 * Shows the PIN and fingerprint authentication dialogs as fragments under fixed tags, and builds
 * the HTML info text used by a timeout dialog. The constructor looks up a fingerprint fragment the
 * fragment manager already holds and binds it to this controller's callback. Each show method does
 * nothing while a fragment with its tag exists or the manager's state is saved. Every fragment it
 * shows gets an argument bundle carrying the callback's call uid. The message fills its
 * placeholders from StAccessController and TstAccessController settings.
 */
package auth.session;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import atws.shared.auth.token.FingerprintAuthDialogFragment;
import atws.shared.auth.token.PinAuthDialogFragment;
import atws.shared.util.BaseUIUtil;

import auth.AuthCallback;
import auth.AuthDialogManager;

import logging.PrefixedLog;

import resources.StringResources;

import res.StringIds;

public class AuthDialogController extends AuthDialogManager {
    public static final PrefixedLog log = new PrefixedLog("FAM TST: ", 2000L);

    public AuthDialogController(final FragmentManager fragmentManager, AuthCallback callback) {
        super(fragmentManager, callback);
        // Uses the same tag as showFingerprintDialog, so a fingerprint fragment already in the
        // manager reports to this controller's callback and carries its uid.
        FingerprintAuthDialogFragment fingerprintFragment = (FingerprintAuthDialogFragment) fragmentManager.findFragmentByTag("fingerprint_auth_fragment");
        if (fingerprintFragment != null) {
            fingerprintFragment.setFingerprintAuthCallback(callback);
            attachCallUid(fingerprintFragment);
        }
    }

    /**
     * Picks one of four templates, fingerprint or PIN, each with a detailed variant that takes an
     * extra break argument; the HTML pieces fill the markup slots, and the result is then
     * formatted with timeout minutes, lifetime days and attempt limit in that order, e.g. a
     * lifetime of 172800000 ms becomes 2.
     */
    public static String buildDialogMessage() {
        String template;
        if (AuthDialogManager.isFingerprintMode()) {
            template = AuthDialogManager.showFingerprintDetails() ? StringResources.formatHtml(StringIds.fingerprintInfoDetailed, "<html><body><h3>", "</h3><p>", "<br/><br/>", "</p></body></html>") : StringResources.formatHtml(StringIds.fingerprintInfo, "<html><body><h3>", "</h3><p>", "</p></body></html>");
        } else if (AuthDialogManager.showPinDetails()) {
            template = StringResources.formatHtml(StringIds.pinInfoDetailed, "<html><body><h3>", "</h3><p>", "<br/><br/>", "</p></body></html>");
        } else {
            template = StringResources.formatHtml(StringIds.pinInfo, "<html><body><h3>", "</h3><p>", "</p></body></html>");
        }
        // lifetime is converted from milliseconds to days
        return String.format(template, Integer.valueOf(StAccessController.timeoutMinutes), Long.valueOf(TstAccessController.lifetimeMillis / 86400000L), Integer.valueOf(TstAccessController.attemptLimit));
    }

    public static Dialog createTimeoutDialog(final Activity activity) {
        // The message is rebuilt on every call, so it shows the current timeout and lifetime
        // values.
        Dialog dialog = BaseUIUtil.createInfoDialog(activity, buildDialogMessage(), null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Removing the managed dialog on dismiss makes the activity create it again, with
                // a fresh message, the next time that id is shown.
                activity.removeDialog(129);
            }
        });
        return dialog;
    }

    public static void initialize(Application application) {
        AuthDialogManager.init(log, application);
    }

    @Override
    public String getTitle() {
        return StringResources.getString(StringIds.authTitle);
    }

    @Override
    public void showPinDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        // Showing after the state is saved would commit a transaction that throws; the tag check
        // keeps a second PIN dialog from stacking on the first.
        if (fragmentManager.isStateSaved() || ((PinAuthDialogFragment) fragmentManager.findFragmentByTag("pin_auth_fragment")) != null) {
            return;
        }
        PinAuthDialogFragment pinFragment = new PinAuthDialogFragment();
        attachCallUid(pinFragment);
        pinFragment.show(fragmentManager, "pin_auth_fragment");
    }

    @Override
    public void showFingerprintDialog() {
        FragmentManager fragmentManager = getFragmentManager();
        if (((FingerprintAuthDialogFragment) fragmentManager.findFragmentByTag("fingerprint_auth_fragment")) != null || fragmentManager.isStateSaved()) {
            return;
        }
        FingerprintAuthDialogFragment fingerprintFragment = createFingerprintFragment();
        // The callback and uid are attached before show, while the fragment is not yet added.
        fingerprintFragment.setFingerprintAuthCallback(getCallback());
        attachCallUid(fingerprintFragment);
        fingerprintFragment.show(fragmentManager, "fingerprint_auth_fragment");
    }

    /**
     * Overridable factory; showFingerprintDialog sets the callback and uid on whatever fragment it
     * returns.
     */
    public FingerprintAuthDialogFragment createFingerprintFragment() {
        return new FingerprintAuthDialogFragment();
    }

    /**
     * Replaces any arguments the fragment already had with a bundle holding only the callback's
     * call uid under the key atws.uid.
     */
    public final void attachCallUid(DialogFragment dialogFragment) {
        Bundle bundle = new Bundle();
        bundle.putLong("atws.uid", getCallback().callUid());
        dialogFragment.setArguments(bundle);
    }
}
