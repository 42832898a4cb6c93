/*
 * Fills the stock market data section of contract details: high and low, market cap, volatility,
 * EPS, P/E, dividend yield and three bands for today's range, the 52-week range and volume.
 * updateUiFromRecordImpl reads text fields from the record, writes each non-empty one to its view,
 * and parses prices for the bands, using Double.MAX_VALUE where a high or low is absent. The
 * volume band is drawn only when both volume and average volume parse. Dividend rows show only for
 * stocks with both yield and amount, and the section is hidden for funds.
 */
package atws.impact.contractdetails3.sections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import atws.app.R;
import atws.impact.contractdetails3.components.HighLowTodayBand;
import atws.impact.dividends.DividendsActivity;
import atws.shared.util.BaseUIUtil;

import atws.shared.sectype.SecurityType;

import control.ControlState;
import control.Record;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import org.json.JSONException;

import resources.StringResources;

import app.contract.select.ContractSelectedParcelable;

import l8.StringUtils;

import utils.NumberUtils;

public class MarketDataFragment extends BaseMarketDataFragment {

    /**
     * Period titles read once when the class loads, passed as the last argument to the range
     * bands.
     */
    private final static String TODAY = StringResources.getString(R.string.TODAY);
    private final static String WEEKS_52 = StringResources.getString(R.string.IMPACT_WEEKS_52);

    /**
     * Every field this section reads from the record, returned by mktDataFlags.
     */
    private static final BondFlagsList MARKET_DATA_SECTION_FLAGS = new BondFlagsList(
            RequestConstants.HIGH,
            RequestConstants.LOW,
            RequestConstants.OPEN,
            RequestConstants.LAST_PRICE,
            RequestConstants.MARKET_CAP,
            RequestConstants.HIGH_52_WEEKS,
            RequestConstants.LOW_52_WEEKS,
            RequestConstants.VOLUME,
            RequestConstants.AVG_VOLUME,
            RequestConstants.HIST_VOLATILITY,
            RequestConstants.IMPLIED_VOLATILITY,
            RequestConstants.EPS,
            RequestConstants.PE_RATIO,
            RequestConstants.DIVIDEND_YIELD,
            RequestConstants.DIVIDEND_AMOUNT,
            RequestConstants.PRICE_52_WEEKS_AGO
    );

    private TextView m_low;
    private TextView m_high;
    private TextView m_marketCapValue;
    private TextView m_max;

    private TextView m_histVolat;
    private TextView m_low52;
    private TextView m_high52;
    private TextView m_eps;
    private TextView m_iv;
    private TextView m_pe;
    private Group m_dividendGroup;
    private Group m_dividendHistoryGroup;
    private TextView m_divYield;
    private HighLowTodayBand m_highLowToday;
    private HighLowTodayBand m_highLow52weeks;
    private HighLowTodayBand m_volume;
    private View m_dividendHistoryButton;

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        // Views are looked up after the base view setup; an id missing from the layout leaves that
        // field null, and updateUiFromRecordImpl does not check these for null.
        super.onViewCreatedGuarded(view, savedInstanceState);
        m_low = view.findViewById(R.id.low);
        m_high = view.findViewById(R.id.high);
        m_low52 = view.findViewById(R.id.low2);
        m_high52 = view.findViewById(R.id.high2);
        m_max = view.findViewById(R.id.max);
        m_marketCapValue = view.findViewById(R.id.marketCap_value);
        m_histVolat = view.findViewById(R.id.histVolat);
        m_eps = view.findViewById(R.id.eps);
        m_iv = view.findViewById(R.id.iv);
        m_pe = view.findViewById(R.id.pe);
        m_dividendGroup = view.findViewById(R.id.dividend_group);
        m_divYield = view.findViewById(R.id.div_yield);
        m_dividendHistoryGroup = view.findViewById(R.id.dividend_history_group);
        m_dividendHistoryButton = view.findViewById(R.id.dividend_history);
        m_dividendHistoryButton.setOnClickListener(v1 -> {
            // Both extras come from the fragment arguments and are forwarded to the dividends
            // screen under the same keys; requireArguments throws if the fragment was created
            // without arguments.
            String conidExchange = requireArguments().getString("atws.activity.conidExchange");
            ContractSelectedParcelable requestData = requireArguments().getParcelable("atws.contractdetails.data");
            Intent intent = new Intent(view.getContext(), DividendsActivity.class)
                    .putExtra("atws.activity.conidExchange", conidExchange)
                    .putExtra("atws.contractdetails.data", requestData);
            Activity activity = getActivity();
            // The click can arrive after the fragment is detached, when getActivity is null; then
            // nothing starts.
            if (activity != null) {
                activity.startActivity(intent);
            }
        });

        m_highLowToday = view.findViewById(R.id.highLow_today);
        m_highLow52weeks = view.findViewById(R.id.highLow_52weeks);
        m_volume = view.findViewById(R.id.volume);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.contract_details_3_mkt_data;
    }

    @Override
    public BondFlagsList mktDataFlags() {
        return MARKET_DATA_SECTION_FLAGS;
    }

    @Override
    public void updateUiFromRecordImpl(Record record) {
        // Empty fields keep the view's previous text rather than clearing it.
        String marketCap = record.marketCap();
        if (StringUtils.isNotEmpty(marketCap)) {
            m_marketCapValue.setText(marketCap);
        }

        String histVolat = record.histVolatility();
        if (StringUtils.isNotEmpty(histVolat)) {
            m_histVolat.setText(histVolat);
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

        String openValueStr = record.getOpen();
        String lastValueStr = record.getLastPrice();
        // Last and open are parsed even when empty; the labels below are only built for non-empty
        // strings, otherwise null is passed.
        double lastValue = parsePrice(lastValueStr);
        double openValue = parsePrice(openValueStr);

        // Last price is passed twice, and open twice, as values next to their labels.
        m_highLowToday.setData(lowDouble, highDouble, openValue, lastValue, lastValue, StringUtils.isNotEmpty(lastValueStr) ? StringResources.getString(R.string.IMPACT_LAST_0, lastValueStr) : null,
                openValue, StringUtils.isNotEmpty(openValueStr) ? StringResources.getString(R.string.IMPACT_OPEN_0, openValueStr) : null, false, TODAY);

        // The 52-week band uses the price 52 weeks ago where the today band uses the open, and
        // passes no labels.
        double lastValue52Double = parsePrice(record.price52WeeksAgo());

        double high52Double = Double.MAX_VALUE;
        String high52 = record.high52Weeks();
        if (StringUtils.isNotEmpty(high52)) {
            m_high52.setText(high52);
            high52Double = parsePrice(high52);
        }
        double low52Double = Double.MAX_VALUE;
        String low52 = record.low52Weeks();
        if (StringUtils.isNotEmpty(low52)) {
            m_low52.setText(low52);
            low52Double = parsePrice(low52);
        }
        m_highLow52weeks.setData(low52Double, high52Double, lastValue52Double, lastValue, lastValue, null, Double.MAX_VALUE, null, false, WEEKS_52);

        String volumeStr = record.volume();
        Double volume = null;
        // Stay null unless both volume and average volume parse, which skips the whole volume band
        // update below.
        Double drawMaxValue = null;
        // Holds "Volume: X" text only when volume is present; it becomes the band's final label.
        String drawMaxStr = "";
        if (StringUtils.isNotEmpty(volumeStr)) {
            drawMaxStr = StringResources.getString(R.string.IMPACT_VOLUME_0, volumeStr);
            volume = NumberUtils.parseDouble(volumeStr);
        }

        // the volume band spans at least twice the average volume
        String avgVolume = record.getAvgVolume();
        if (StringUtils.isNotEmpty(avgVolume)) {
            Double avgVolumeDbl = NumberUtils.parseDouble(avgVolume);
            if (avgVolumeDbl != null) {
                // Example: average volume 400 gives drawMaxValue 800.
                drawMaxValue = avgVolumeDbl * 2;
            }
        }

        // When either value is missing the max label and volume band keep their previous state.
        if ((volume != null && drawMaxValue != null)) {
            // Example: volume 500 under 800 keeps the band at 0 to 800 and shows the formatted
            // 800; volume 1000 instead widens the band to 1000 and shows the original volume text.
            if (volume < drawMaxValue) {
                volumeStr = NumberUtils.formatNumber(drawMaxValue);
            } else {
                drawMaxValue = volume;
            }
            m_max.setText(volumeStr);

            // The band runs from 0 to drawMaxValue with volume as the marker and no open marker.
            m_volume.setData(0, drawMaxValue, 0, volume, Double.MAX_VALUE, null, Double.MAX_VALUE, null, true, drawMaxStr);
        }

        String eps = record.eps();
        if (StringUtils.isNotEmpty(eps)) {
            ((TextView)m_eps).setText(eps);
        }

        String iv = record.impliedVolatility();
        if (StringUtils.isNotEmpty(iv)) {
            ((TextView)m_iv).setText(iv);
        }

        String pe = record.peRatio();
        if (StringUtils.isNotEmpty(pe)) {
            ((TextView)m_pe).setText(pe);
        }

        String dividendYield = record.getDividendYield();
        String dividendAmount = record.getDividendAmount();
        // Dividends show only for stocks with both values present, as "amount / yield".
        if (SecurityType.isStock(secType()) && StringUtils.isNotEmpty(dividendYield) && StringUtils.isNotEmpty(dividendAmount)) {
            m_divYield.setText(dividendAmount + " / " + dividendYield);
            m_dividendGroup.setVisibility(View.VISIBLE);

            // The history button group additionally depends on the dividend-history permission.
            BaseUIUtil.setVisible(m_dividendHistoryGroup, ControlState.isDividendHistoryAllowed());
        } else {
            // Both groups are hidden together so no history button is left without the dividend
            // row.
            m_dividendHistoryGroup.setVisibility(View.GONE);
            m_dividendGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isSectionHidden() {
        return secType() == SecurityType.FUND;
    }

    @Override
    public String loggerName() {
        return "MarketDataFragment";
    }
}
