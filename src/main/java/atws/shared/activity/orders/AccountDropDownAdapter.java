/*
 * Drop-down adapter for account lists that lets the base spinner adapter build each row and then
 * decorates it with account details.
 */
package atws.shared.activity.orders;

import account.Account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.ui.component.AccountDropDownDecorator;

import java.util.List;

public class AccountDropDownAdapter extends SpinnerParamItem.SpinnerAdapter {

    private final AccountDropDownDecorator dropDownHelper;

    public AccountDropDownAdapter(AccountParamItem item, Context context, int resId, int textViewId, List list, Activity activity) {
        // The inner SpinnerAdapter superclass is created as bound to the given AccountParamItem
        // through a qualified super call.
        item.super(context, resId, textViewId, list);
        dropDownHelper = new AccountDropDownDecorator(activity);
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup root) {
        View dropDownView = super.getDropDownView(position, view, root);
        // The item at each position is cast to Account, so the list must hold only Account
        // objects.
        dropDownHelper.bind(dropDownView, (Account) getItem(position));
        return dropDownView;
    }
}
