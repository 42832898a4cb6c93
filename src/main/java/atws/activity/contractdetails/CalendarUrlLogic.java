package atws.activity.contractdetails;

import atws.activity.melneno.WebAppHost;
import atws.shared.web.WebAppParams;

/**
 * The URL logic of the calendar section of the contract details screen: the contract's events for
 * the account, so the page follows the account (an account switch reloads it).
 */
public class CalendarUrlLogic extends ContractDetailsUrlLogic {

    public CalendarUrlLogic(WebAppParams initData, WebAppHost host) {
        super(initData, host);
    }

    @Override
    public boolean isAccountIndependent() {
        return false;
    }
}
