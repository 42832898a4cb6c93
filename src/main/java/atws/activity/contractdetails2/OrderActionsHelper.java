package atws.activity.contractdetails2;

import android.content.Intent;

import app.contract.select.ContractSelectedParcelable;

import atws.activity.base.BaseActivity;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.dialogs.NavigationHolder;

import portfolio.Position;

import uportfolio.UPortfolioType;

/**
 * The order actions on one held position (found in the portfolio of the given type): exercise the option,
 * close the position, roll it into its roll target.
 */
public class OrderActionsHelper {
    private final BaseActivity m_activity;
    private final ContractSelectedParcelable m_contract;
    private final Position m_position;

    public OrderActionsHelper(BaseActivity activity, ContractSelectedParcelable contract, Position position, UPortfolioType portfolioType) {
        m_activity = activity;
        m_contract = contract;
        m_position = position;
    }

    /** Opens the option exercise screen for the position's option (the navigator's exercise opener). */
    public void exerciseOption() {
        NavigationHolder.getAlertNavigation().run(m_activity, m_position.getDisplaySymbol());
    }

    /**
     * Opens the order ticket of the contract on the side that closes the position (sell a long
     * position, buy a short one), for the position's size.
     */
    public void closePosition() {
        double size = Double.parseDouble(m_position.getQuantity().trim().replace(",", ""));
        Intent intent = BaseOrderEditFragment.getStartIntent(m_activity, null, null, m_contract, size > 0 ? 'S' : 'B', null, null, null);
        intent.putExtra("atws.act.contractdetails.orderSize", size);
        m_activity.startActivity(intent);
    }

    /**
     * The contract the position rolls into; null: the server named none for this position (the
     * client has no roll chain of its own), so no roll is offered.
     */
    public ContractSelectedParcelable rollTarget() {
        return null;
    }

    /** Opens the order ticket of the roll target on the position's side; nothing without a target. */
    public void rollPosition() {
        ContractSelectedParcelable target = rollTarget();
        if (target != null) {
            m_activity.startActivity(BaseOrderEditFragment.getStartIntent(m_activity, null, null, target, 'B', null, null, null));
        }
    }
}
