package atws.shared.activity.orders;

import account.Account;

import androidx.fragment.app.Fragment;

import atws.shared.activity.orders.oe2.Oe2OrderType;

import chart.ChartEventListener;

import control.Record;

import java.util.Collection;

/**
 * The regular order screen's side of the order entry (OrderEditFragmentProvider with what that
 * screen adds: the account code, the attached and OCA orders, its data holder's reference and reset,
 * the contract and exchange, the account selection).
 */
public abstract class BaseOrderEditProvider extends OrderEditFragmentProvider {

    public BaseOrderEditProvider(Fragment fragment) {
        super(fragment);
    }

    public abstract String getAccountCode();

    /**
     * The account the order is entered for (null while the screen has none).
     */
    public abstract Account orderAccount();

    public abstract void onAttachedOrdersChanged();

    public abstract void showFractionalSharesHelp();

    public abstract OrderEntryBase getOrderSubscription();

    public abstract boolean isInOcaSecondaryOrderEditMode();

    public abstract void refreshData();

    public abstract void resetDataHolder();

    public abstract void onOcaGroupChanged();

    public abstract void showBondDescriptionIfNeeded();

    public abstract String getOrderReference();

    public abstract void selectAccount(Account account);

    public abstract void onContractChanged(Record record, String exchange);

    public abstract Collection getExchanges();

    public abstract void showOvernightBanner();

    @Override
    public OrderView getSubscription() {
        return getOrderSubscription();
    }

    @Override
    public Account getAccount() {
        return orderAccount();
    }

    @Override
    public String getAccountLabel() {
        return getAccountCode();
    }

    @Override
    public void updateAccount(Account account) {
        checkButtons();
    }

    @Override
    public void showOvernightBannerIfNeeded() {
        showOvernightBanner();
    }

    @Override
    public ChartEventListener getUnderlyingRecordListenable() {
        return null;
    }

    /**
     * The regular screen shows the order type in its own field; no decoration follows it.
     */
    @Override
    public void refreshOrderTypeDecoration(Oe2OrderType orderType) {
    }

    @Override
    public void clearOcaValidation() {
    }

    @Override
    public void onFundsUpdated() {
        checkButtons();
    }

    @Override
    public void onOrderPreviewCleared() {
        collapseOrderPreview();
    }

    @Override
    public void onSnapshotRefreshed() {
        updateSnapshotButton();
    }
}
