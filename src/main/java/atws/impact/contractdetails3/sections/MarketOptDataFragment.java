/*
 * Fills the options market data section of contract details: bid, ask, high and low, today's
 * volume, IV percentile and a band for today's range built from low, high, open and last. Each
 * non-empty record field replaces its view's text; empty ones leave the old text. The section
 * shows only for options and futures options.
 */
package atws.impact.contractdetails3.sections;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.impact.contractdetails3.components.HighLowTodayBand;

import atws.shared.sectype.SecurityType;

import control.Record;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import org.json.JSONException;

import resources.StringResources;

import l8.StringUtils;

public class MarketOptDataFragment extends BaseMarketDataFragment {

    private final static String TODAY = StringResources.getString(R.string.TODAY);

    /**
     * Fields this section reads from the record, returned by mktDataFlags.
     */
    private static final BondFlagsList MARKET_DATA_SECTION_FLAGS = new BondFlagsList(
            RequestConstants.VOLUME,
            RequestConstants.ASK,
            RequestConstants.BID,
            RequestConstants.HIGH,
            RequestConstants.OPEN,
            RequestConstants.LOW,
            RequestConstants.LAST_PRICE,
            RequestConstants.IV_PERCENTILE
    );

    private TextView m_low;
    private TextView m_high;

    private TextView m_volumeToday;
    private TextView m_ivPercentile;
    private TextView m_ask;
    private TextView m_bid;
    private HighLowTodayBand m_highLowToday;

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);

        m_low = view.findViewById(R.id.low);
        m_high = view.findViewById(R.id.high);

        m_ivPercentile = view.findViewById(R.id.iv_percentile_value);
        m_volumeToday = view.findViewById(R.id.volume_today_value);
        m_ask = view.findViewById(R.id.ask_value);
        m_bid = view.findViewById(R.id.bid_value);
        m_highLowToday = view.findViewById(R.id.highLow_today);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.contract_details_3_mkt_data_option;
    }

    @Override
    public BondFlagsList mktDataFlags() {
        return MARKET_DATA_SECTION_FLAGS;
    }

    @Override
    public void updateUiFromRecordImpl(Record record) {
        String ask = record.ask();
        if (StringUtils.isNotEmpty(ask)) {
            m_ask.setText(ask);
        }
        String bid = record.bid();
        if (StringUtils.isNotEmpty(bid)) {
            m_bid.setText(bid);
        }

        String high = record.getHigh();
        // Stays Double.MAX_VALUE when the record has no high, and that value is what reaches the
        // band.
        double highDouble = Double.MAX_VALUE;
        if (StringUtils.isNotEmpty(high)) {
            m_high.setText(high);
            highDouble = parsePrice(high);
        }

        String low = record.getLow();
        double lowDouble = Double.MAX_VALUE;
        if (StringUtils.isNotEmpty(low)) {
            m_low.setText(low);
            lowDouble = parsePrice(low);
        }

        String openStrValue = record.getOpen();
        String lastStrValue = record.getLastPrice();
        // Parsed even when empty; the labels below are only built for non-empty strings, otherwise
        // null is passed.
        double lastValue = parsePrice(lastStrValue);
        double openValue = parsePrice(openStrValue);

        // Same call shape as the stock section's today band: last and open are each passed twice,
        // once next to their label.
        m_highLowToday.setData(lowDouble, highDouble, openValue, lastValue, lastValue, StringUtils.isNotEmpty(lastStrValue) ? StringResources.getString(R.string.IMPACT_LAST_0, lastStrValue) : null,
                openValue, StringUtils.isNotEmpty(openStrValue) ? StringResources.getString(R.string.IMPACT_OPEN_0, openStrValue) : null, false, TODAY);

        // Shown as plain text here; unlike the stock section there is no volume band.
        String volumeStr = record.volume();
        if (StringUtils.isNotEmpty(volumeStr)) {
            m_volumeToday.setText(volumeStr);
        }

        String ivPercentile = record.ivPercentile();
        if (StringUtils.isNotEmpty(ivPercentile)) {
            m_ivPercentile.setText(ivPercentile);
        }
    }

    @Override
    public boolean isSectionHidden() {
        // Visible only for options and futures options; every other security type hides it.
        return !(secType() == SecurityType.OPTIONS || secType() == SecurityType.FUTURES_OPTIONS);
    }

    @Override
    public String loggerName() {
        return "MarketOptDataFragment";
    }
}
