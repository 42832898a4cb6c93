/*
 * Loading state that requests the contact-us form and then either shows it as HTML or shows an
 * error dialog with the failure text. It is attached to an ActivityHolder. Cancelling marks it
 * done and removes it from the holder, and both response paths check that flag, so a response
 * arriving after a cancel is ignored. The static show methods create and start a state in one
 * call.
 */
package atws.shared.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import atws.shared.util.BaseUIUtil;

import contactus.ContactUsRequest;

import res.StringIds;

import utils.ResponseCallback;

import resources.StringResources;

public class ContactUsErrorState extends ActivityHolder.LoadingState {
    public ContactUsRequest request;
    /**
     * Set only by the cancel handler. Once true, a pending response has no effect.
     */
    public boolean done;
    public ActivityHolder holder;

    public ContactUsErrorState(ActivityHolder holder) {
        this(holder, null);
    }

    public ContactUsErrorState(ActivityHolder holder, String errorText) {
        // The outer-instance-qualified super call is required because LoadingState is an inner
        // class of ActivityHolder.
        holder.super(true);
        this.holder = holder;
        // errorText is null when the one-argument constructor is used.
        request = new ContactUsRequest(errorText);
        setOnCancel(new Runnable() {
            public void run() {
                ContactUsErrorState.setDone(ContactUsErrorState.this, true);
                ContactUsErrorState.getHolder(ContactUsErrorState.this).removeState(ContactUsErrorState.this);
            }
        });
    }

    /**
     * Reads the message that the fail callback put under "contact.us.error" in the dialog bundle.
     */
    public static Dialog createErrorDialog(Activity activity, Bundle bundle) {
        return BaseUIUtil.createMessageDialog(activity, bundle
                .getString("contact.us.error"), null);
    }

    public static void show(ActivityHolder activityHolder, String errorText) {
        new ContactUsErrorState(activityHolder, errorText).start();
    }

    public static void show(ActivityHolder activityHolder) {
        new ContactUsErrorState(activityHolder).start();
    }

    @Override
    public void load() {
        ResponseCallback callback = new ResponseCallback() {

            @Override
            public void done(Object result) {
                onSuccess((String) result);
            }

            @Override
            public void fail(final String errorText) {
                // The state is removed before the dialog is shown. With no bound activity it is
                // still removed, but no dialog appears.
                if (!ContactUsErrorState.isDone(ContactUsErrorState.this)) {
                    ContactUsErrorState.getHolder(ContactUsErrorState.this).removeState(ContactUsErrorState.this);
                    Activity activity = ContactUsErrorState.getHolder(ContactUsErrorState.this).activity();
                    if (activity != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("contact.us.error", errorText);
                        // id of the contact-us error dialog
                        activity.showDialog(135, bundle);
                    }
                }
            }

            public void onSuccess(String form) {
                // On success the form string is rendered as HTML under the contact-us title, after
                // removing the loading state.
                if (!ContactUsErrorState.isDone(ContactUsErrorState.this)) {
                    ContactUsErrorState.getHolder(ContactUsErrorState.this).removeState(ContactUsErrorState.this);
                    ContactUsErrorState.getHolder(ContactUsErrorState.this).htmlPresenter().showHtml(form, "contact_us.html", StringResources.getString(StringIds.CONTACT_US_TITLE));
                }
            }
        };
        // Completion is reported only through the callback, which handles both the success and
        // failure paths.
        ContactUsLoader.requestForm(request, callback);
    }

    public static boolean isDone(ContactUsErrorState contactUsErrorState) {
        return contactUsErrorState.done;
    }

    public static ActivityHolder getHolder(ContactUsErrorState contactUsErrorState) {
        return contactUsErrorState.holder;
    }

    public static void setDone(ContactUsErrorState contactUsErrorState, boolean done) {
        contactUsErrorState.done = done;
    }
}
