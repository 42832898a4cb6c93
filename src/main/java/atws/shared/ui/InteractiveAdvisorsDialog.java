/*
 * Builds a non-cancelable alert dialog with the Interactive Advisors message, first naming its two
 * linked items as plain text and later as real links. createArguments packs the title into a
 * Bundle under a fixed key. createDialog inflates the layout, fills the texts from that Bundle and
 * attaches a ShowListener, which requests the links when the dialog is shown and rewrites the
 * message. Dismissal, by the button or by back, hands the activity's current intent to
 * AppLifecycle.
 */
package atws.shared.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import atws.shared.app.AppDialog;
import atws.shared.app.AppLifecycle;
import atws.shared.util.BaseUIUtil;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import resources.StringResources;

/**
 * Dialog showing the Interactive Advisors message with its links.
 */
public class InteractiveAdvisorsDialog extends AppDialog {
    
    public View contentView;

    public int getLayoutResId() {
        return LayoutIds.interactiveAdvisorsDialog;
    }
    
    public InteractiveAdvisorsDialog(final Activity activity) {
        super(activity);

        // The layout is inflated with no parent. getDialogView returns this view, so createDialog
        // finds its text views here.
        contentView = getLayoutInflater().inflate(getLayoutResId(), null);
        setView(contentView);
        setCancelable(false);
        setButton(DialogInterface.BUTTON_POSITIVE, StringResources.getString(StringIds.positiveButton), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                // The activity's intent is processed on dismissal, whichever path closed the
                // dialog.
                AppLifecycle.INSTANCE.processIntent(activity, activity.getIntent());
            }
        });
    }

    public static Bundle createArguments(final String interactiveAdvisorsTitle) {
        Bundle bundle = new Bundle();
        // The same key is read in createDialog and again by LinksTextUpdater when the links
        // arrive.
        bundle.putString("INTERACTIVE_ADVISORS_TITLE", interactiveAdvisorsTitle);
        return bundle;
    }

    public static Dialog createDialog(final Activity activity, final Bundle args) {
        final InteractiveAdvisorsDialog dialog = new InteractiveAdvisorsDialog(activity);
        final TextView txtWorkingDays = (TextView) dialog.getDialogView().findViewById(ViewIds.eventWorkingDays);
        // The working-days view shows the account partition name in parentheses.
        txtWorkingDays.setText("(" + StringResources.getString(StringIds.accountPartition) + ")");
        final TextView titleView = (TextView) dialog.getDialogView().findViewById(ViewIds.detailsTitle);
        // The placeholders are the title, a double line break, and the partition and marketplace
        // names as plain text. LinksTextUpdater later replaces those names with anchors.
        titleView.setText(BaseUIUtil.fromHtml(StringResources.getString(
                StringIds.interactiveAdvisorsMessage,
                args.getString("INTERACTIVE_ADVISORS_TITLE"),
                "<br/><br/>",
                StringResources.getString(StringIds.accountPartition),
                StringResources.getString(StringIds.investorsMarketplace)
        )), TextView.BufferType.SPANNABLE);
        attachShowListener(dialog, titleView, args);
        return dialog;
    }

    public static void attachShowListener(final Dialog dialog, final TextView titleView, final Bundle args) {
        // update links
        dialog.setOnShowListener(new ShowListener(titleView, args));
    }

    @Override
    public View getDialogView() {
        return contentView;
    }

    @Override
    public void onBackPressed() {
        // dismiss() closes the dialog even though it was made non-cancelable, and so triggers the
        // intent processing in the dismiss listener.
        super.onBackPressed();
        dismiss();
    }

}
