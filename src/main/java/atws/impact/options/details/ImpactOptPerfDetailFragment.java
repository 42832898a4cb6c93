package atws.impact.options.details;

import atws.activity.base.BaseFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.sectype.SecurityType;

import control.Record;

/**
 * The option performance details part of the Impact order and contract screens. Shortest form: it
 * keeps the option and the order quantity it is shown for; its own content is not part of this
 * build.
 */
public class ImpactOptPerfDetailFragment extends BaseFragment<BaseSubscription> {

    /**
     * The option performance details apply to options and futures options only.
     */
    public static boolean allowForSecType(SecurityType secType) {
        return secType == SecurityType.OPTIONS || secType == SecurityType.FUTURES_OPTIONS;
    }

    private Record m_record;
    private int m_quantity;

    /**
     * The option the details are for and the order quantity (negative for a sell).
     */
    public void setData(Record record, int quantity) {
        m_record = record;
        m_quantity = quantity;
    }

    /**
     * The order quantity changed (negative for a sell).
     */
    public void onSizeChanged(int quantity) {
        m_quantity = quantity;
    }

    public Record record() {
        return m_record;
    }

    public int quantity() {
        return m_quantity;
    }

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return BaseSubscription.EMPTY;
    }
}
