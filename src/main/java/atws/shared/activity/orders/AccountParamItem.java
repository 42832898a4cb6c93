/*
 * Order-entry parameter for choosing an account, shown through an AccountChoicerView held by an
 * AccountChoicerHolder. A value from an Order or an AccountSelection is resolved to an Account in
 * one of three ways: it is used directly, matched by code in the item list, or looked up as an
 * allocation by name. The resolved value is then set on the base item and on the choicer view
 * together. Editing activates or deactivates the picker, and create configures and attaches the
 * picker before building the item.
 */
package atws.shared.activity.orders;

import account.Account;
import account.AllocationDataHolder;
import account.AllocationDetailsHolder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import atws.shared.ui.component.AccountChoicerHolder;
import atws.shared.ui.component.AccountChoicerView;

import java.util.ArrayList;
import java.util.List;

import orders.Order;

import res.LayoutIds;
import res.ResourceIds2;

import selection.AccountSelection;

public class AccountParamItem extends SpinnerParamItem {
    public final AccountChoicerHolder accountPicker;

    public AccountParamItem(Activity activity, ArrayList arrayList, View itemView, int spinnerLayoutRes, int spinnerHeadlineRes, OrderEntryHelper.OrderParamChangeListener listener, AccountChoicerHolder picker) {
        super(activity, arrayList, itemView, spinnerLayoutRes, spinnerHeadlineRes, listener);
        accountPicker = picker;
    }

    @Override
    public void applyFromObject(Object source) {
        // Any other source type, or a null value, leaves the current selection unchanged.
        Object accountValue = null;
        if (source instanceof Order) {
            accountValue = ((Order) source).account();
        } else if (source instanceof AccountSelection) {
            accountValue = ((AccountSelection) source).getValue();
        }
        if (accountValue instanceof Account) {
            selectAccount((Account) accountValue);
        } else if (accountValue != null) {
            // A non-Account value is treated by its string form. An item whose code matches that
            // string is preferred, and only otherwise is an allocation looked up by name.
            String name = accountValue.toString();
            Account act = findAccountByName(name);
            if (act != null) {
                selectAccount(act);
            } else {
                selectAccount(AllocationDataHolder.findAllocation(name, AllocationDetailsHolder.SearchBy.NAME));
            }
        }
    }

    @Override
    public SpinnerAdapter createAdapter(Activity activity, List accountsList) {
        AccountDropDownAdapter adapter = new AccountDropDownAdapter(AccountParamItem.this, activity, LayoutIds.account_spinner_item, ResourceIds2.spinner_text, accountsList, activity);
        adapter.setDropDownViewResource(LayoutIds.account_dropdown_item);
        return adapter;
    }

    @Override
    public String toDisplayString(Object item) {
        return getAccountLabel((Account) item);
    }

    @Override
    public Account findAccountByName(String name) {
        // A linear search that returns the first item whose code equals the name exactly, or null
        // when none matches. Every item is cast to Account.
        for (Account acc : (List<Account>) getItems()) {
            if (acc.getCode().equals(name)) {
                return acc;
            }
        }
        return null;
    }

    public String getAccountLabel(Account account) {
        return account.getCode();
    }

    /**
     * Sets the base value first and then the view's selection, and refreshes the view's adapter so
     * the shown selection matches. The value view must be an AccountChoicerView.
     */
    public void selectAccount(Account account) {
        super.setValue(account);
        ((AccountChoicerView) getValueView()).selectedAccount(account);
        ((AccountChoicerView) getValueView()).updateAdapter();
    }

    /**
     * The picker is active only while editing, and leaving editing deactivates its choicer view.
     */
    @Override
    public void onEditingChanged(boolean editing) {
        super.onEditingChanged(editing);
        if (editing) {
            accountPicker.activate();
        } else {
            AccountChoicerHolder.deactivate(accountPicker.choicerView());
        }
    }

    /**
     * Builds and configures the choicer view, giving it the account_spinner id, before attaching
     * it to the row. The item then finds that view by id in containerRow.
     */
    public static AccountParamItem create(Activity activity, ArrayList arrayList, ViewGroup containerRow) {
        AccountChoicerHolder picker = AccountChoicerHolder.create(activity);
        AccountChoicerView accountChoicerView = picker.choicerView();
        accountChoicerView.setId(ResourceIds2.account_spinner);
        accountChoicerView.showAllocations(20L);
        accountChoicerView.changeAccount(false);
        accountChoicerView.respectPrivacyMode(false);
        accountChoicerView.updateAdapter();
        picker.attach(containerRow);
        return new AccountParamItem(activity, arrayList, containerRow, ResourceIds2.account_spinner, ResourceIds2.account_headline, OrderEntryHelper.OrderParamChangeListener.DEFAULT, picker);
    }

    /**
     * Routes every set through selectAccount so the choicer view stays in step. A non-Account
     * value fails with a ClassCastException.
     */
    @Override
    public void setValue(Object value) {
        selectAccount((Account) value);
    }
}
