/*
 * Builds an account chooser inside a fragment's layout and sends the user's picks to an
 * AccountViewBinder. init must run first, because setupChooser and syncSelection rely on the
 * container, the listener and the binder that init sets up. setupChooser creates the chooser
 * holder on its first allowed call and reconfigures it on later calls. When the auth state is
 * active, a ChooserLogic calls setupChooser again on each change. onStart and onStop pass
 * lifecycle calls to the holder, and release tears down the binder and the ChooserLogic.
 */
package atws.activity.base;

import account.Account;
import account.AllocationDataHolder;
import account.ChooserLogic;

import accountview.AccountViewBinder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import atws.shared.account.ExpandableAllocationDisplayMode;
import atws.shared.app.BaseTwsPlatform;
import atws.shared.ui.component.AccountChoicerHolder;
import atws.shared.ui.component.AccountChoicerView;
import atws.shared.util.BaseUIUtil;

import control.AppController;

import java.util.Collections;
import java.util.List;

import res.ColorIds;
import res.ResourceIds2;

/**
 * Used inside fragments to manage account chooser.
 */
public class AccountChooserHelper {

    /**
     * Passed to the chooser view on every setupChooser run, so a rebuilt chooser keeps the same
     * privacy setting.
     */
    public final boolean privacyMode;
    /**
     * Created lazily by setupChooser and then reused; it stays null while the chooser is not
     * allowed, which is why onStart and onStop check it.
     */
    public AccountChoicerHolder accountChoicer;
    public LinearLayout container;
    public BaseFragment fragment;
    public AdapterView.OnItemSelectedListener orderLegListener;
    public AccountViewBinder viewHelper;
    public ChooserLogic chooserLogic;

    public AccountChooserHelper(BaseFragment fragment, boolean privacyMode) {
        this.fragment = fragment;
        this.privacyMode = privacyMode;
    }

    public void init(View v) {
        container = (LinearLayout) v.findViewById(ResourceIds2.accountChooserContainer);
        orderLegListener = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                Object item = accountChoicer.choicerView().getItemAtPosition(position);
                // Any item that is not an Account is looked up by its toString text; if that
                // lookup returns null, the binder keeps its previous account, but the watermark is
                // refreshed in either case.
                Account account = item instanceof Account ? (Account) item : AllocationDataHolder.findAccount(item.toString());
                if (account != null) {
                    viewHelper.setAccount(account);
                }
                fragment.setWatermark();
            }

            public void onNothingSelected(AdapterView parent) {
            }
        };
        // The listener shows picks in the binder, so it exists before setupChooser selects.
        viewHelper = new AccountViewBinder(v, null);
        setupChooser();

        // Live reloads exist only when the auth state is active at init time; otherwise
        // chooserLogic stays null and the chooser is built just once.
        chooserLogic = AppController.getInstance().getAuthStateInstance().isActive() ? new ChooserLogic("AccountChooserLogic") {
            @Override
            public void onChange() {
                // The rebuild is posted through BaseTwsPlatform.post instead of running inside the
                // change callback itself.
                BaseTwsPlatform.post(new Runnable() {
                    @Override
                    public void run() {
                        reloadChooser();
                    }
                });
            }

            // Runs setupChooser again, which reuses the existing holder and only reconfigures its
            // view.
            public final void reloadChooser() {
                setupChooser();
            }
        } : null;
        if (chooserLogic != null) {
            chooserLogic.start();
        }
    }

    /**
     * Both null checks let release run even when init never ran or no ChooserLogic was created;
     * the chooser holder itself is not released here.
     */
    public void release() {
        if (viewHelper != null) {
            viewHelper.destroy();
        }
        if (chooserLogic != null) {
            chooserLogic.stop();
        }
    }

    /**
     * Does nothing while the allocation holder disallows the primary chooser, and in that case
     * accountChoicer may stay null.
     */
    public void setupChooser() {
        // The same empty list is passed both to the permission check and, later, as the allowed
        // allocation ids.
        final List<String> showInQuoteDisabledList = Collections.emptyList();
        if (AppController.getInstance().getAllocationHolder().isChooserAllowed(ExpandableAllocationDisplayMode.PRIMARY_CHOOSER, showInQuoteDisabledList)) {
            if (accountChoicer == null) {
                FragmentActivity activity = this.fragment.getActivity();
                accountChoicer = AccountChoicerHolder.create(
                         activity, this.fragment.accountSelectorLayout(), false, true, BaseUIUtil.getColorFromAttr(activity, ColorIds.accountChooserColor), true
                );
                accountChoicer.attach(container);
            }

            AccountChoicerView accountChoicerView = accountChoicer.choicerView();
            accountChoicerView.showAllocations(130L);
            accountChoicerView.changeAccount(true);
            accountChoicerView.respectPrivacyMode(privacyMode);

            // Preselection happens only when more than one account passes the filter. A null or
            // non-regular selected account falls back to Account.DEFAULT; for example, with no
            // selected account, DEFAULT is shown.
            if (AllocationDataHolder.filterAccounts(130L, null).size() > 1) {
                Account selected = AppController.getInstance().getSelectedAccount();
                boolean isRegularAccount = selected != null && selected.isRegular();
                accountChoicerView.selectedAccount(isRegularAccount ? selected : Account.DEFAULT);
            }
            accountChoicerView.allocationDisplayMode(ExpandableAllocationDisplayMode.PRIMARY_CHOOSER_FOR_ORDER_PLACE_CONTEXT);
            accountChoicerView.allowedAllocIds(showInQuoteDisabledList);

            // The listener is attached again on every setup, and syncSelection then aligns the
            // view with the app's selected account.
            accountChoicerView.setOnItemSelectedListener(orderLegListener);
            syncSelection();
        }
    }

    public void onStart() {
        if (accountChoicer != null) {
            accountChoicer.resume();
        }
    }

    public void onStop() {
        if (accountChoicer != null) {
            accountChoicer.stop();
        }
    }

    /**
     * Requires accountChoicer to be non-null, so call it only after setupChooser has created it.
     * With a null selected account, only the adapter refresh and updateAdapterSelection take
     * place.
     */
    public final void syncSelection() {
        AccountChoicerView accountChoicerView= accountChoicer.choicerView();
        Account account = AppController.getInstance().getSelectedAccount();

        // The adapter is refreshed first, so that getCount and getItemAtPosition below see current
        // items.
        accountChoicerView.updateAdapter();

        if (account != null) {
            // The listener is detached while the selection is reset to position 0, so the reset is
            // not reported as a pick; it is attached again before the real match is selected.
            accountChoicerView.setOnItemSelectedListener(null);
            accountChoicerView.setSelected(false);
            accountChoicerView.setSelection(0, false);
            accountChoicerView.setOnItemSelectedListener(orderLegListener);

            int count = accountChoicerView.getCount();
            // The first item equal to the selected account wins; if none matches, the selection
            // stays at position 0.
            for (int idx = 0; idx < count; idx++) {
               if (accountChoicerView.getItemAtPosition(idx).equals(account)) {
                   accountChoicerView.setSelection(idx);
                   break;
               }
            }
        }
        accountChoicerView.updateAdapterSelection();
    }
}
