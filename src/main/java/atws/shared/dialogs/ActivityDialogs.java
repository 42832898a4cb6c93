/*
 * Keeps the activity and class currently in front in static fields, and builds the dialogs that
 * shared screens ask for by numeric id. createDialog maps each known id to a factory elsewhere in
 * the app and returns null for any other id. An activity can therefore call it from its own dialog
 * creation and fall back when it gets null. The message dialog reads its text from ActivityHolder
 * and removes itself on dismiss, so the next request builds it again with current text.
 */
package atws.shared.dialogs;

import account.AllocationDataHolder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.quotes.page.FutureRollDialog;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.configmenu.ConfigMenuSupport;
import atws.shared.activity.login.LoginDialogFactory;
import atws.shared.log.Uploader;
import atws.shared.util.BaseUIUtil;
import m7.ChartNavigator;
import res.StringIds;

import orders.AccountDialog;

import utils.MessageInfo;

public abstract class ActivityDialogs {
    /**
     * Static and unsynchronised; holds whatever setCurrentActivity last stored, and null until
     * then.
     */
    public static Activity currentActivity;
    public static Class currentClass;

    public static boolean hasConfigItems(Activity activity) {
        // False for any activity that does not implement ConfigMenuSupport, so the cast never runs
        // on another type.
        return (activity instanceof ConfigMenuSupport) && ((ConfigMenuSupport) activity).configItemsPresent();
    }

    public static void dismissDialog(Activity activity, DialogInterface dialogInterface) {
        // Ignores the dialog passed in and removes the message dialog by its id. A later
        // showDialog with that id then creates it again through onCreateDialog instead of reusing
        // the old text.
        activity.removeDialog(ActivityHolder.MESSAGE_DIALOG_ID);
    }

    public static Class getCurrentClass() {
        return currentClass;
    }

    public static void setCurrentClass(Class cls) {
        currentClass = cls;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Handles ids 9, 10, 26, 48, 60, 76, 206, 45 and 46, and returns null for any other. For
     * example, id 45 gives the login progress dialog and id 46 the progress popup.
     */
    public Dialog createDialog(int id, Bundle args, Activity activity) {
        if (id != 9) {
            if (id != 10) {
                if (id != 26) {
                    if (id != 48) {
                        if (id != 60) {
                            if (id != 76) {
                                if (id != 206) {
                                    if (id != 45) {
                                        if (id != 46) {
                                            return null;
                                        }
                                        return LoginDialogFactory.createProgressPopup(activity);
                                    }
                                    return LoginDialogFactory.createProgressDialog(activity);
                                }
                                return ChartNavigator.createAlertDialog(activity);
                            }
                            // Assumes ActivityHolder holds a message at this point; its text is
                            // read once, when the dialog is built.
                            MessageInfo messageInfo = ActivityHolder.getMessageInfo();
                            return BaseUIUtil.createDialogBuilder(activity).setTitle(StringIds.message_title).setMessage(messageInfo.getText()).setPositiveButton(StringIds.ok, null).setOnDismissListener(dialog -> dismissDialog(activity, dialog)).create();
                        }
                        return FutureRollDialog.create(activity);
                    }
                    return ChartNavigator.createInfoDialog(activity);
                }
                // Needs args that carry the account under atws.act.order.account; the account is
                // looked up in AllocationDataHolder before the dialog is made.
                return AccountDialog.create(activity, AllocationDataHolder.findAccount(args.getString("atws.act.order.account")));
            }
            return Uploader.createUploadDialog(activity);
        }
        return Uploader.createUploadStatusDialog(activity);
    }
}
