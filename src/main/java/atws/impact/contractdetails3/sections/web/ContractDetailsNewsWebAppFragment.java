/*
 * News section that is shown only for records whose security type can be resolved. It requests
 * NEWS market-data flags and copies the record's contract id into NewsSubscription once, so the
 * news URL can fill its conid placeholder.
 */
package atws.impact.contractdetails3.sections.web;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.WebAppParams;

import account.Account;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import control.Record;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import l8.StringUtils;

public class ContractDetailsNewsWebAppFragment extends ContractDetailsWebappFragment<NewsSubscription> {

    @Override
    public NewsSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, WebAppParams initData) {
        // A null initData is replaced with fresh params because the NewsSubscription constructor
        // calls setRelUrl on it.
        return new NewsSubscription(key, initData == null ? new WebAppParams() : initData);
    }

    private static final BondFlagsList MKT_FLAGS = new BondFlagsList(RequestConstants.NEWS);

    /**
     * Hidden until a record arrives and for unknown types. Rollable types and BAG are shown only
     * with a non-empty conidEx, and every other type is shown.
     */
    @Override
    public boolean canBeVisible() {
        Record rec = record();
        if (rec == null) {
            return false;
        }
        SecurityType type = SecurityType.fromCode(rec.secType());
        if (type == SecurityType.UNKNOWN) {
            return false;
        } else if (type.isRollable() || type == SecurityType.BAG) {
            String conIdex = rec.conidEx();
            return StringUtils.isNotEmpty(conIdex);
        } else {
            return true;
        }
    }

    @Override
    public String loggerName() {
        return "ContractDetailsNewsWebAppFragment";
    }

    @Override
    public BondFlagsList mktDataFlags() {
        return MKT_FLAGS;
    }

    @Override
    public void onAccountChanged(Account newAccount) {
        NewsSubscription subs = getSubscription();
        if (subs != null) {
            subs.resubscribe();
        } else {
            logger().err(".onAccountChanged webapp will not reloaded. Subscription was not found");
        }
    }

    /**
     * The record is stored through super first, then the conid is set only while the subscription
     * has none, so later records never overwrite it. rec is dereferenced, so it must not be null.
     */
    @Override
    public void updateUiFromRecord(Record rec) {
        super.updateUiFromRecord(rec);
        NewsSubscription subs = getOrCreateSubscription();

        String conIdEx = rec.conidEx();
        if (subs.getConId() == null && StringUtils.isNotEmpty(conIdEx)) {
            subs.setConId(new ContractId(conIdEx).getConId());
        }
    }

}
