/*
 * Shows the underlying contract inside contract details as a panel with logo, symbol, last price
 * and a styled price-change title, and opens that contract's details on tap. Market data arrives
 * through updateFromUnderlyingRecordUi, which stores the record in the UnderlyingSubscription and
 * then redraws the UnderlyingPanel. The subscription keeps the latest record so a newly bound
 * section can be redrawn from it and a click can navigate using its conidEx and security type. The
 * panel is rebuilt on every view creation, and the shared logo flag is reset at that point.
 */
package atws.impact.contractdetails3.sections;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import atws.activity.base.IBaseFragment;
import atws.activity.contractdetails.ContractTitleStyler;
import atws.app.R;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.logos.CompanyLogoLoader;
import atws.shared.util.BaseUIUtil;

import app.bridge.ActiveSubscription;

import atws.shared.sectype.ContractDetailsNavigator;

import control.ContractRecord;
import control.Record;

import java.util.concurrent.atomic.AtomicBoolean;

import mktdata.BondFlagsList;
import mktdata.RequestConstants;

import org.json.JSONException;

public class ContractDetailsUnderlyingFragment extends BaseMarketDataFragment<ContractDetailsUnderlyingFragment.UnderlyingSubscription> {

    /**
     * Reset whenever a new panel is created, so each panel makes at most one logo request.
     */
    private final AtomicBoolean m_logoRequested = new AtomicBoolean(false);
    /**
     * Null until onViewCreatedGuarded runs; updates arriving earlier only reach the subscription.
     */
    private UnderlyingPanel m_underlyingPanel;

    /**
     * Fields requested for the underlying record, returned by underlyingMktDataFlags.
     */
    private static final BondFlagsList UNDERLYING_FLAGS = new BondFlagsList(
            RequestConstants.SYMBOL,
            RequestConstants.CONTRACT_DESCRIPTION,
            RequestConstants.LAST_PRICE,
            RequestConstants.CHANGE,
            RequestConstants.CHANGE_PERCENT,
            RequestConstants.CONID_EXCHANGE
    );

    @Override
    public UnderlyingSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return new UnderlyingSubscription(key);
    }

    @Override
    public String loggerName() {
        return "ContractDetailsUnderlyingFragment";
    }

    @Override
    public BondFlagsList underlyingMktDataFlags() {
        return UNDERLYING_FLAGS;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subscription is created before the base view is built, so the click handler and
        // updates can find it.
        getOrCreateSubscription();
        return super.onCreateViewGuarded(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        // Reset before the new panel exists, so the fresh panel makes its own single logo request.
        m_logoRequested.set(false);
        m_underlyingPanel = new UnderlyingPanel((ViewGroup)view);
        // The whole section is clickable; with no subscription the click only logs an error.
        view.setOnClickListener(v1 -> {
            UnderlyingSubscription s = getSubscription();
            if (s != null) {
                s.openContractDetails();
            } else {
                logger().err(".onViewCreatedGuarded can't open contract details due subscription is null");
            }
        });
    }

    @Override
    public void updateUiFromRecordImpl(Record record) {
    }

    @Override
    public boolean isSectionHidden() {
        return false;
    }

    @Override
    public void updateFromUnderlyingRecordUi(Record record) {
        // The record is stored first so a later bind or click uses the latest data even if no
        // panel exists yet.
        UnderlyingSubscription s = getSubscription();
        if (s != null) {
            s.setRecord(record);
        }
        if (m_underlyingPanel != null) {
            m_underlyingPanel.updateFromRecord(record);
        }
    }

    /**
     * Inner class so it can share the fragment's logo flag and logger.
     */
    public class UnderlyingPanel extends ContractTitleStyler {

        public final ViewGroup container;
        public ImageView logo;
        public TextView symbol;
        public TextView lastPrice;
        public TextView priceChange;

        /**
         * Any of the looked-up views may be null if the layout lacks that id; the update methods
         * check logo and priceChange for null.
         */
        public UnderlyingPanel(ViewGroup container) {
            super(container.getContext());
            this.container = container;
            logo = container.findViewById(R.id.companyLogo);
            symbol = container.findViewById(R.id.symbol);
            lastPrice = container.findViewById(R.id.lastPrice);
            priceChange = container.findViewById(R.id.priceChange);
        }

        public final void requestLogo(Record record) {
            // the logo is requested only once per panel
            if (logo != null && record.getContractId() != null && !m_logoRequested.getAndSet(true)) {
                final ImageView finalLogo = logo;
                final UnderlyingPanel pnl = this;
                // Keys the request by the logo view's hashCode and applies the bitmap to this
                // panel when it arrives.
                CompanyLogoLoader.getInstance().requestLogoForConid(record.getContractId().getConId(),
                        CompanyLogoLoader.CompanyLogoType.MARK_SMALL,
                        finalLogo.hashCode(),
                        bitmap -> pnl.applyLogo(bitmap));
            }
        }

        /**
         * A null bitmap hides the logo instead of leaving a stale image; the layout is requested
         * either way since visibility may change.
         */
        public final void applyLogo(Bitmap bitmap) {
            if (bitmap != null && logo != null) {
                logo.setImageBitmap(BaseUIUtil.scaleToView(bitmap, logo));
            }
            BaseUIUtil.setVisible(logo, bitmap != null);
            container.requestLayout();
        }

        /**
         * The logo request is tried on every update but only the first one with a contract id goes
         * out.
         */
        public void updateFromRecord(Record record) {
            requestLogo(record);

            updateTextView(symbol, record.symbol());
            updateTextView(lastPrice, BaseUIUtil.formatPrice(record.getLastPrice(), record));

            // Without the priceChange view the title styling is skipped and an error is logged.
            if (priceChange != null) {
                bindContractTitle(priceChange, record);
            } else {
                ContractDetailsUnderlyingFragment.this.logger().err(".updateFromRecordUi can't update price change. Text field was not initialized");
            }
        }
    }

    /**
     * Keeps no market data subscription of its own; onSubscribe and onUnsubscribe are empty and it
     * only stores the latest record.
     */
    public static class UnderlyingSubscription extends ActivityHolder {

        public Record record;

        public UnderlyingSubscription(BaseSubscription.SubscriptionKey key) {
            super(key);
            ActiveSubscription.register(this);
        }

        public void setRecord(Record r) {
            record = r;
        }

        /**
         * Navigation is skipped when the holder has no FragmentActivity or no record has arrived
         * yet.
         */
        public void openContractDetails() {
            Activity activity = activity();
            if (!(activity instanceof FragmentActivity)) {
                return;
            }
            ContractRecord selectedRecord = record;
            if (selectedRecord == null) {
                return;
            }
            new ContractDetailsNavigator().openContractSimple(new ActivityHolder.DefaultLoadingState(), (FragmentActivity)activity, selectedRecord.conidEx(), selectedRecord.secType());
        }

        @Override
        public void onFragmentBound(IBaseFragment fragment) {
            super.onFragmentBound(fragment);
            // Read into a local so the null check and the call use the same record.
            Record r = record;
            if (r != null && fragment instanceof ContractDetailsSection) {
                ((ContractDetailsSection)fragment).updateFromUnderlyingRecordUi(r);
            }
        }

        @Override
        public void onSubscribe() {

        }

        @Override
        public void onUnsubscribe() {

        }
    }
}
