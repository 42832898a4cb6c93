/*
 * Static helpers that Activity and fragment code calls for shared UI chores: spreading an account
 * change to fragments, adding action and switch items to page configuration lists, showing
 * messages, refreshing a ViewPager2 page, and building the exit and text-entry dialogs. The
 * text-entry dialog routes its button, Enter-key, IME and dismiss events through the public static
 * handlers below, and all of them end in applyEditedText or onDialogDismissed. Several helpers
 * read process-wide state from AppController, PersistentSettings2 and AutoLogoutMgr rather than
 * from their arguments.
 */
package app.ui;

import account.Account;
import account.AccountInfo;
import account.AccountSelectionListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import atws.shared.dialogs.ActivityDialogs;

import atws.activity.base.BaseActivity;
import atws.activity.base.CollapseManager;
import atws.activity.closeallpositions.CloseAllPositionsActivity;
import atws.activity.converter.CloseCurrenciesActivity;
import atws.activity.converter.ConverterActivity;
import atws.activity.image.StartupActivity;
import atws.activity.navmenu.NavMenuManager;
import atws.app.R;
import atws.app.TwsApp;
import atws.shared.activity.configmenu.PageConfigContext;
import atws.shared.app.AutoLogoutMgr;
import atws.shared.persistent.PersistentSettings2;
import atws.shared.ui.component.PrivacyDisplayMode;
import atws.shared.ui.component.PrivacyModeTextView;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.PageNameValidator;
import atws.shared.util.PrivacyModeUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import control.AppType;
import control.AppController;
import control.ControlState;

import dialogs.ActionDialog;

import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import l8.StringUtils;

import resources.StringResources;

import utils.Logger2;

/**
 * Shared UI helper utilities for Activity-derived classes.
 */
public abstract class ActivityUiHelper extends BaseUIUtil {
    /**
     * Propagates the newly selected account to all fragments implementing
     * {@link AccountSelectionListener}.
     */
    public static void notifyAccountSelected(FragmentManager fragmentManager,
                                             Account account) {
        // Only fragments registered directly with the given manager are visited, so child
        // fragments are reached only if a parent forwards the call; fragments that do not
        // implement the listener are skipped.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof AccountSelectionListener) {
                ((AccountSelectionListener) fragment).accountSelected(account);
            }
        }
    }

    /** Returns the maximum of display height and width. */
    public static int getMaxScreenDimension() {
        // Uses the application's metrics, not an activity's, so the result does not depend on
        // which window asks.
        DisplayMetrics displayMetrics = getDisplayMetrics();
        // Taking the larger side gives the same value in either orientation, e.g. 1080x2340 and
        // 2340x1080 both give 2340.
        return Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
    }

    /** Highlights the substring matched by the {@code matcher} in the provided view. */
    public static void setHighlightedText(TextView tv, String targetValue, Pattern matcher, Object... spansObj) {
        int start = -1;
        int end = -1;
        // Matching runs on a lower-cased copy, so the pattern must be written in lower case to
        // match mixed-case input; the indices found are then applied to the original text.
        final Matcher m = matcher.matcher(targetValue.toLowerCase());
        // Only the first match is highlighted; later matches stay plain.
        if (m.find()) {
            start = m.start();
            end = m.end();
        }
        // Example: "Apple" with pattern "pp" gives start 1 and end 3, and every span covers "pp";
        // with no match start stays -1 and the plain string is set.
        if (start > -1) {
            Spannable text = new SpannableString(targetValue);
            for (Object span : spansObj) {
                // Each span object is attached once to the same range, so several styles (e.g.
                // color and bold) can be stacked on the match.
                text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(text);
        } else {
            tv.setText(targetValue);
        }
    }

    /** Adds the "close all positions" item to the provided page configuration list. */
    public static void addCloseAllPositionsItem(BaseActivity ctx, List<PageConfigContext> result, boolean hasIcon) {
        // The item is added only when the auth state allows closing all positions; otherwise the
        // list is left unchanged.
        if (AppController.getInstance().getAuthStateInstance().allowsCloseAllPositions()) {
            Account selectedAccount = AppController.getInstance().getSelectedAccount();
            AccountInfo info = selectedAccount != null ? selectedAccount.getAccountInfo() : null;
            // The flag is false when no account is selected or it has no info, so a missing
            // account never throws here.
            boolean isMain = info != null && info.isMain();
            // The action lambda captures ctx and starts the close-positions screen only when the
            // item is chosen, not when the list is built.
            PageConfigContext item = new PageConfigContext(
                    StringResources.getString(R.string.CLOSE_POSITIONS),
                    PageConfigContext.PageConfigType.ACTION,
                    () -> startCloseAllPositions(ctx),
                    null,
                    isMain,
                    "CloseAllPositions"
            );
            // Callers that draw icons pass true; the same item is otherwise text-only.
            if (hasIcon) {
                item.setIcon(R.drawable.ic_cd4_close_position);
            }
            result.add(item);
        }
    }

    /** Adds the "close cash positions" item when allowed. */
    public static void addCloseCashPositionsItem(BaseActivity ctx, List<PageConfigContext> result, String account) {
        // Shares the cash-conversion permission with addConvertCurrencyItem, so both items appear
        // or neither does.
        if (AppController.getInstance().getAuthStateInstance().allowsCashConversion()) {
            result.add(new PageConfigContext(
                    StringResources.getString(R.string.CLOSE_CASH_POSITIONS),
                    PageConfigContext.PageConfigType.ACTION,
                    () -> startCloseCurrencies(ctx, account),
                    null,
                    "CloseCashPositions"
            ));
        }
    }

    /** Adds the "convert currency" item when allowed. */
    public static void addConvertCurrencyItem(BaseActivity ctx, List<PageConfigContext> result) {
        if (AppController.getInstance().getAuthStateInstance().allowsCashConversion()) {
            result.add(new PageConfigContext(
                    StringResources.getString(R.string.CONVERT_CURRENCY),
                    PageConfigContext.PageConfigType.ACTION,
                    () -> startConverter(ctx),
                    null,
                    "Convert currency"
            ));
        }
    }

    /** Adds the privacy mode toggle when the feature flag is enabled. */
    public static void addPrivacyModeItem(BaseActivity ctx, List<PageConfigContext> result) {
        // Returns without adding anything when the feature check fails, so the list has no privacy
        // entry at all rather than a disabled one.
        if (!ControlState.featureFlags.isEnabled(true)) {
            return;
        }

        // Runs when the switch is toggled and flips the persisted flag first, so every read below
        // already sees the new value.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                PersistentSettings2 reg = PersistentSettings2.registry;
                reg.setPrivacyMode(!reg.isPrivacyMode());

                // Pushes the new state into the activity, then rebuilds its privacy setup, then
                // broadcasts so other PrivacyModeTextView instances redraw.
                ctx.privacyMode(PersistentSettings2.registry.isPrivacyMode());
                ctx.privacyModeFromConfig(PersistentSettings2.registry.isPrivacyMode());
                ctx.setupPrivacyMode();
                PrivacyModeTextView.sendBroadcast(ctx);
            }
        };

        // Opens a tooltip dialog explaining the setting; it does not change the mode.
        Runnable info = new Runnable() {
            @Override
            public void run() {
                createInfoDialog(ctx, R.string.PRIVACY_MODE_SETTING_TOOLTIP_, null).show();
            }
        };

        // The switch's initial state is read from the registry when the list is built, so a list
        // built earlier shows the value from that time.
        PageConfigContext privacyContext =
                new PageConfigContext(
                        StringResources.getString(R.string.PRIVACY_MODE),
                        PageConfigContext.PageConfigType.SWITCH,
                        runnable,
                        PersistentSettings2.registry.isPrivacyMode(),
                        true,
                        "PrivacyMode",
                        info,
                        R.drawable.design_password_eye
                );

        result.add(privacyContext);
    }

    /**
     * Displays a short lived snackbar on the provided view.
     * If the view is missing or detached - toast is used as a fallback.
     *
     * @param view - view to be used as context in snackbar, may be <tt>null</tt>.
     * @param msg  - message.
     */
    public static void showMessage(ViewGroup view, String msg) {
        // A view that is not attached to a window is treated like a missing one, which sends the
        // message down the toast path instead.
        if (view != null && !view.isAttachedToWindow()) {
            view = null;
        }

        if (view != null) {
            Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
        } else {
            // Without a usable view the toast needs the current activity; when none exists the
            // message is dropped silently.
            Activity activity = ActivityDialogs.getCurrentActivity();
            if (activity != null) {
                // The fallback toast uses the long duration while the snackbar uses the short one.
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Stores the legacy menu flag (ATWS only) and updates the menu state. */
    public static void setLegacyMenuVisible(boolean visible) {
        // Other app types ignore the call entirely, so the setting, auth state and menu stay
        // untouched.
        if (AppType.currentApp() == AppType.ATWS) {
            // The value is persisted first, then mirrored into the auth state, then the navigation
            // menu is rebuilt so it reads the updated state.
            PersistentSettings2.registry.putBoolean("SHOW_LEGACY_MENU", visible);
            AppController.getInstance().getAuthStateInstance().setShowLegacyMenu(visible);
            NavMenuManager.instance.refresh();
        }
    }

    /**
     * Forces ViewPager2 to select another page and then selects the desired page again,
     * so the current page gets refreshed.
     */
    public static void refreshViewPager2(ViewPager2 viewPager2, List<ViewPager2.OnPageChangeCallback> callbacks, common.LogSink logger) {
        // With no adapter there is nothing to switch between, so the method only logs an error.
        RecyclerView.Adapter adapter = viewPager2.getAdapter();
        if (adapter != null) {
            int position = -1;
            // Adapters of this type can name the page to visit first; any other adapter leaves
            // position at -1 and a neighbour is chosen below.
            if (adapter instanceof ContractClarificationLogic) {
                // position to select first, provided by the adapter
                position = ((ContractClarificationLogic) adapter).getForcedPosition();
            }
            // unregister callbacks while switching pages
            callbacks.forEach(viewPager2::unregisterOnPageChangeCallback);

            // The page the user is on; it is selected again at the end so the net visible result
            // is the same page, redrawn.
            int currentItem = viewPager2.getCurrentItem();
            // Example: with 5 items and current page 2 the detour goes to 3; on the last page 4 it
            // goes back to 3 instead.
            if (position == -1) {
                int totalSize = viewPager2.getAdapter().getItemCount();
                if (currentItem < totalSize - 1) {
                    position = currentItem + 1;
                } else {
                    position = currentItem - 1;
                }
            }
            // select another position first, without smooth scrolling
            viewPager2.setCurrentItem(position, false);
            // now select previously selected by the user
            viewPager2.setCurrentItem(currentItem, false);

            //restore callbacks.
            callbacks.forEach(viewPager2::registerOnPageChangeCallback);
        } else {
            logger.err("UIUtil.viewPager2_bug175796502 can't make trick. ViewPager2 has no adapter");
        }
    }

    /** Sets the visibility to VISIBLE or GONE depending on the flag. */
    public static void setVisibleOrGone(View view, boolean show) {
        // A null view is ignored, so callers can pass views that may be missing from a layout.
        if (view != null) {
            int visibility = show ? View.VISIBLE : View.GONE;
            // setVisibility is called only when the value actually changes, avoiding needless
            // layout requests.
            if (visibility != view.getVisibility()) {
                view.setVisibility(visibility);
            }
        }
    }

    /** Sets the visibility to VISIBLE or INVISIBLE depending on the flag. */
    public static void setVisibleOrInvisible(View view, boolean show) {
        // INVISIBLE keeps the view's space in the layout, unlike GONE in setVisibleOrGone.
        if (view != null) {
            int visibility = show ? View.VISIBLE : View.INVISIBLE;
            if (visibility != view.getVisibility()) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Checks whether the UI may be displayed considering active collapse states.
     */
    public static boolean isShowAllowed(Activity activity) {
        // The simulated collapse flag only adds a warning log here; the result comes from the
        // expression below.
        if (BaseUIUtil.simulateCollapseAll) {
            Logger2.warning("not allowed to show - s_simulateCollapseAll on " + activity);
        }

        // Showing requires both the global UI permission and that the collapse manager reports no
        // collapse for this activity.
        return isUiAllowed() && !CollapseManager.getInstance().checkCollapse(activity);
    }

    /**
     * Builds an exit confirmation with no body: the message is empty and the main content view is
     * hidden, leaving title and buttons.
     */
    public static Dialog createExitDialog(Activity activity) {
        // The same exit runnable is used as the close action and the positive button, so both
        // paths leave the app the same way.
        final Runnable onDismiss = createExitAppRunnable();
        final ActionDialog dialog = new ActionDialog(activity, 2, true, false);
        dialog.setCloseAction(onDismiss);
        dialog.setTitle(StringResources.getString(R.string.EXIT_APPLICATION) + "?");
        dialog.setMessage("");
        dialog.setPositiveButton(StringResources.getString(R.string.EXIT), onDismiss);
        // A null action on Cancel means the button only closes the dialog.
        dialog.setNegativeButton(StringResources.getString(R.string.CANCEL), null);
        dialog.getContentView().findViewById(R.id.main).setVisibility(View.GONE);
        return dialog;
    }

    public static PageNameValidator.DialogFields createEditTextDialog(int dialogLayoutId,
                                                                      Activity activity,
                                                                      int dialogId,
                                                                      String title,
                                                                      String hint,
                                                                      String doneButtonLabel,
                                                                      String positiveButtonLabel,
                                                                      PageNameValidator pageNameValidator) {
        // Inflating with the builder's context makes the content use the dialog theme rather than
        // the activity theme.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View dialogContent = LayoutInflater.from(builder.getContext())
                .inflate(dialogLayoutId, null);
        final EditText entry = dialogContent.findViewById(R.id.entry_edit);
        entry.setHint(hint);
        entry.requestFocus();
        // The same label is set for Done, Go and Search so the keyboard key reads the same
        // whichever action the keyboard shows; an empty label leaves the keyboard defaults.
        if (StringUtils.isNotEmpty(doneButtonLabel)) {
            entry.setImeActionLabel(doneButtonLabel, EditorInfo.IME_ACTION_DONE);
            entry.setImeActionLabel(doneButtonLabel, EditorInfo.IME_ACTION_GO);
            entry.setImeActionLabel(doneButtonLabel, EditorInfo.IME_ACTION_SEARCH);
        }

        // Each listener forwards to a public static handler so the rename flow can be shared by
        // other dialogs built from this layout.
        final AlertDialog dialog = builder
                .setView(dialogContent)
                .setTitle(title)
                .setPositiveButton(positiveButtonLabel,
                        (dialogInterface, i) -> onRenameConfirmed(activity, dialogId, entry, pageNameValidator, dialogInterface, i))
                .setNegativeButton(StringResources.getString(R.string.CANCEL),
                        (dialogInterface, i) -> onCancelClicked(dialogInterface, i))
                .setOnDismissListener(dialogInterface ->
                        onDialogDismissed(activity, dialogId, dialogInterface))
                .create();

        // Handles a hardware or soft Enter key that arrives as a key event rather than as an
        // editor action.
        final View.OnKeyListener okKeyListener = (view, keyCode, event) ->
                onEnterKey(activity, dialogId, entry, pageNameValidator, dialog, view, keyCode, event);

        final TextView.OnEditorActionListener doneKeyListener = (view, actionId, event) ->
                onEditorAction(activity, dialogId, entry, pageNameValidator, dialog, view, actionId, event);

        entry.setOnKeyListener(okKeyListener);
        entry.setOnEditorActionListener(doneKeyListener);
        // Opens the keyboard once the window exists; requesting it earlier has no window to attach
        // to.
        dialog.setOnShowListener(x -> onDialogShown(x));
        // Combined with the show listener, this keeps the soft keyboard up while the dialog is
        // open.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The dialog is returned unshown together with its entry field, so the caller decides when
        // to show it and can read the text.
        return new PageNameValidator.DialogFields(dialog, entry);
    }

    public static PageNameValidator.DialogFields createPageRenameDialog(Activity activity,
                                                                        int dialogId,
                                                                        String title,
                                                                        String hint,
                                                                        String doneButtonLabel,
                                                                        PageNameValidator pageNameValidator) {
        // Uses the page-rename layout, which must contain an EditText with id entry_edit, and an
        // OK positive button.
        return createEditTextDialog(R.layout.page_rename_dialog,
                activity, dialogId, title, hint, doneButtonLabel,
                StringResources.getString(R.string.OK),
                pageNameValidator);
    }

    public static void onRenameConfirmed(Activity activity, int dialogId, EditText entry,
                                         PageNameValidator pageNameValidator, DialogInterface dialogInterface, int which) {
        // The button index is not used; only the text is checked, and the dialog closes on its own
        // after the click.
        applyEditedText(activity, dialogId, entry, pageNameValidator);
    }

    /**
     * Returning without work is enough because AlertDialog closes itself when a button is clicked,
     * which then runs the dismiss handler.
     */
    public static void onCancelClicked(DialogInterface dialogInterface, int which) {
        // just close
    }

    /**
     * On dialog dismissed.
     */
    public static void onDialogDismissed(Activity activity, int dialogId, DialogInterface dialogInterface) {
        // The interface is cast to the AppCompat AlertDialog, so this handler expects dialogs
        // built by createEditTextDialog.
        Window window = dialogInterface != null ? ((AlertDialog) dialogInterface).getWindow() : null;
        if (window != null) {
            BaseUIUtil.hideSoftKeyboard(window.getDecorView());
        }
        // Removing the managed dialog makes the activity build a fresh one next time instead of
        // reusing the old text.
        activity.removeDialog(dialogId);
    }

    /**
     * OnEnter button pressed.
     */
    public static boolean onEnterKey(Activity activity, int dialogId, EditText entry,
                                     PageNameValidator pageNameValidator, AlertDialog dialog, View view, int keyCode,
                                     KeyEvent event) {
        // Reacts only to the down event of Enter on the entry field, so the matching up event does
        // not apply the text twice.
        if (view.getId() == R.id.entry_edit && event.getAction() == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEvent.KEYCODE_ENTER) {
            applyEditedText(activity, dialogId, entry, pageNameValidator);
            try {
                // Dismissing a dialog whose window has already gone can throw; the error is logged
                // and the key is still consumed.
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                Logger2.error("Dialog dismiss error: " + e.getMessage());
            }
            // Returning true consumes Enter so the EditText does not also insert a new line.
            return true;
        }
        return false;
    }

    /**
     * On editor action from editor dialog.
     */
    public static boolean onEditorAction(Activity activity, int dialogId,
                                         EditText entry,
                                         PageNameValidator translator, AlertDialog dialog, TextView renameEntryEdittext,
                                         int actionId, KeyEvent event) {
        // Only Done is acted on; Go, Search and other actions fall through untouched.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            applyEditedText(activity, dialogId, entry, translator);
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                Logger2.error("Dialog dismiss error: " + e.getMessage());
            }
        }
        // Returns false even after handling Done, so the default editor action processing still
        // runs.
        return false;
    }

    /**
     * On editor dialog shown.
     */
    public static void onDialogShown(DialogInterface dialog) {
        // The null check avoids the cast and window lookup when no dialog is passed.
        AlertDialog alertDialog = dialog != null ? (AlertDialog) dialog : null;
        if (alertDialog != null && alertDialog.getWindow() != null) {
            BaseUIUtil.showSoftKeyboard(alertDialog.getWindow().getDecorView());
        }
    }

    /**
     * Builds an intent for the given activity class and adds one string extra only when the
     * intent, key and value are all present.
     */
    public static Intent createIntentWithExtra(Context context,
                                               Class<? extends Activity> activityClass,
                                               String extraKey,
                                               String extraValue) {
        Intent intent = BaseUIUtil.createIntent(context, activityClass);
        if (intent != null && extraKey != null && extraValue != null) {
            intent.putExtra(extraKey, extraValue);
        }
        return intent;
    }

    /**
     * A wrapper around {@link Activity#finish()} method, take into account the case
     * when activity finishing is requested by {@link AutoLogoutMgr}.
     *
     * @param activity activity to be finished forced.
     */
    public static void finishActivityForced(Activity activity) {
        // A pending auto-logout is processed before finishing, so the logout flow can run from
        // this activity.
        if (AutoLogoutMgr.isLogoutRequested()) {
            AutoLogoutMgr.processLogout(activity);

            // When the app started normally and this is the startup screen, the method returns
            // without finishing, keeping that screen alive after logout.
            if (TwsApp.isCorrectStart() && activity instanceof StartupActivity) {
                return;
            }
        }

        // Logged before finishing so the log shows which branch was taken and with what flags.
        BaseUIUtil.logActivity("Finish activity forced: logout=" + AutoLogoutMgr.isLogoutRequested() +
                " corrStart=" + TwsApp.isCorrectStart(), activity);

        activity.finish();
    }

    public static DisplayMetrics getDisplayMetrics() {
        return BaseUIUtil.getDisplayMetrics(TwsApp.instance());
    }

    /**
     * Lets the AppBar always be dragged.
     */
    public static void enableAppBarDrag(AppBarLayout barLayout) {
        // The cast requires the bar to sit directly in a CoordinatorLayout; any other parent
        // throws ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) barLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        // The drag callback always returns true, so the bar can be dragged even when no scrolling
        // content is attached.
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout barLayout) {
                return true;
            }
        });
        // A new behavior replaces whatever behavior the layout params held before.
        params.setBehavior(behavior);
    }

    public static CharSequence maskTextIfPrivate(Activity activity, CharSequence text) {
        // When privacy mode is active for the activity, the text is passed through the HIDE
        // display mode; otherwise it is returned as given.
        return PrivacyModeUtil.isPrivacyModeActive(activity) ? PrivacyDisplayMode.HIDE.getFormattedText(text) : text;
    }

    /** Inflates the large logo layout for given stub. */
    public static View inflateLogoLayout(ViewStub stub) {
        // The layout must be set before inflate, since a ViewStub can be inflated only once.
        stub.setLayoutResource(R.layout.welcome_fragment_logo_full_graph);
        View logoLayout = stub.inflate();

        View image = logoLayout.findViewById(R.id.largeLogo);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) image.getLayoutParams();
        // Changes the gravity on the existing params object; the call below reassigns it so the
        // view requests a new layout.
        lp.gravity = Gravity.START;

        image.setLayoutParams(image.getLayoutParams());

        return logoLayout;
    }

    /**
     * Reads the entry text and, only when the validator accepts it, hides the keyboard; invalid
     * text leaves the keyboard up so the user can keep typing.
     */
    public static void applyEditedText(Activity activity, int dialogId, EditText entry,
                                       PageNameValidator pageNameValidator) {
        final String newName = entry.getText().toString();
        final boolean valid = pageNameValidator.isValid(newName);
        if (valid) {
            // let keyboard to hide
            BaseUIUtil.hideKeyboard(activity, entry.getWindowToken());
        }
    }

    public static void startCloseAllPositions(BaseActivity activity) {
        CloseAllPositionsActivity.startActivity(activity);
    }

    public static void startCloseCurrencies(BaseActivity activity, String account) {
        CloseCurrenciesActivity.startActivity(activity, account);
    }

    public static void startConverter(BaseActivity activity) {
        // Passes null as the second argument, so the converter starts without a preset value.
        ConverterActivity.startActivity(activity, null);
    }

    public static void lockOrientation(BaseActivity activity, int sOrientation) {
        // The listener stays registered, so the orientation is reapplied on every global layout
        // pass of the toolbar's view tree.
        class OnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
            @Override
            public void onGlobalLayout() {
                activity.setRequestedOrientation(sOrientation);
            }
        }
        // Registering on the toolbar's tree delays the orientation request until the toolbar has
        // been laid out.
        activity.getTwsToolbar().getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener());
    }
}
