package marketdata;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import app.contract.select.ContractSelectedParcelable;
import atws.app.R;
import atws.shared.sectype.ContractDescription2;
import atws.shared.util.BaseUIUtil;

import control.AppController;
import control.Record;
import control.RecordListener;

import l8.StringUtils;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

/**
 * A dialog with the market data of the contract in the extras ("atws.contractdetails.data"): its
 * title, and a panel with the quote line (mid view) and, shown or hidden by toggleDetails, the
 * NBBO quote line. The contract's record feeds it while the dialog shows; the market data shows
 * once the record has a bid or an ask. Subclasses give the content view (with the ids
 * market_data_title, market_data_panel, market_data_mid, market_data_details) and the title.
 */
public abstract class MarketDataDialog extends Dialog {
    private final ContractDescription2 m_contractDetails;
    private final Record m_record;
    private final View m_contentRoot;
    private final View m_panel;
    private final TextView m_midView;
    private final TextView m_detailsView;

    private final RecordListener m_recordListener = new RecordListener() {
        @Override
        public BondFlagsList flags() {
            return new BondFlagsList(RequestConstants.BID, RequestConstants.ASK);
        }

        @Override
        public void onRecordChanged(Record record) {
            m_contentRoot.post(() -> showRecord(record));
        }
    };

    protected MarketDataDialog(Activity activity, Bundle extras) {
        super(activity);
        ContractSelectedParcelable contract = ContractSelectedParcelable.fromBundle(extras);
        m_contractDetails = contract.getContractDetails();
        m_record = AppController.getInstance().getRecord(contract.getContractId().key);
        m_contentRoot = createContentView();
        setContentView(m_contentRoot);
        m_panel = m_contentRoot.findViewById(R.id.market_data_panel);
        m_midView = m_contentRoot.findViewById(R.id.market_data_mid);
        m_detailsView = m_contentRoot.findViewById(R.id.market_data_details);
        bindTitle(m_contentRoot.findViewById(R.id.market_data_title));
    }

    /** The dialog's content view. */
    public abstract View createContentView();

    /** Sets the dialog's title. */
    public abstract void bindTitle(TextView titleView);

    /** Shows the record's quote in the mid view. */
    public abstract void updateMarketData(Record record);

    /** The NBBO quote line, bid first; empty without NBBO quotes. */
    public CharSequence formatBidAsk(boolean useNBBO, String bid, String ask) {
        return useNBBO ? StringUtils.nullToEmpty(bid) + " x " + StringUtils.nullToEmpty(ask) : "";
    }

    /** The NBBO quote line, ask first; empty without NBBO quotes. */
    public CharSequence formatAskBid(boolean useNBBO, String bid, String ask) {
        return useNBBO ? StringUtils.nullToEmpty(ask) + " x " + StringUtils.nullToEmpty(bid) : "";
    }

    /** Shows or hides the market data (the panel); animate is a hint that this form ignores. */
    public void setMarketDataVisible(boolean visible, boolean animate) {
        BaseUIUtil.setVisible(m_panel, visible);
    }

    /** Shows the NBBO quote line if hidden, hides it if shown. */
    public void toggleDetails() {
        BaseUIUtil.setVisible(m_detailsView, m_detailsView.getVisibility() != View.VISIBLE);
    }

    public View getContentRoot() {
        return m_contentRoot;
    }

    public View getPanel() {
        return m_panel;
    }

    public TextView getMidView() {
        return m_midView;
    }

    public ContractDescription2 getContractDetails() {
        return m_contractDetails;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (m_record.addListener(m_recordListener, true)) {
            AppController.getInstance().updateRecordSubscriptions(Collections.singletonList(m_record));
        }
        showRecord(m_record);
    }

    @Override
    protected void onStop() {
        if (m_record.removeListener(m_recordListener, true)) {
            AppController.getInstance().updateRecordSubscriptions(Collections.singletonList(m_record));
        }
        super.onStop();
    }

    private void showRecord(Record record) {
        boolean hasQuote = StringUtils.isNotEmpty(record.bid()) || StringUtils.isNotEmpty(record.ask());
        setMarketDataVisible(hasQuote, false);
        updateMarketData(record);
        String bidNbbo = record.getBidNbbo();
        String askNbbo = record.getAskNbbo();
        m_detailsView.setText(formatBidAsk(StringUtils.isNotEmpty(bidNbbo) || StringUtils.isNotEmpty(askNbbo), bidNbbo, askNbbo));
    }
}
