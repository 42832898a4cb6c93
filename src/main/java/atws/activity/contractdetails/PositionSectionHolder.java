/*
 * Turns the position row holder into a collapsible contract details section with a button grid, an
 * exit strategy button, clickable P&L fields and a crypto clarification bar. The constructor wires
 * expand and collapse clicks on the chevron and header and backs the two-column button grid with
 * AccountDataManager. When P&L computation is enabled, it also opens a P&L breakdown sheet from
 * the average price, unrealized and daily rows. bindRow stores the record, lets the superclass
 * fill the values, then toggles the holder view, italicizes stale values and shows the
 * clarification bar for crypto positions. Subclasses supply onExitStrategy.
 */
package atws.activity.contractdetails;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.contractdetails2.ClickGuardListener;
import atws.activity.contractdetails2.ContractDetailsCallbacks;
import atws.activity.contractdetails2.PnLComputationBottomSheetFragment;
import atws.app.R;
import atws.shared.ui.TwsBottomSheetDialogFragment;
import atws.shared.ui.component.Chevron;
import atws.shared.ui.component.ChevronView;

import clarification.ClarificationHelper;

import control.AppController;
import control.Record;

import crypto.ContractClarificationOrigin;

import portfolio.PortfolioPosition;
import portfolio.PortfolioPositions;
import portfolio.PortfolioUtils;

import atws.shared.sectype.SecurityType;

import l8.StringUtils;

public abstract class PositionSectionHolder extends ContractDetailsRowHolder {

    public final View sectionView;
    public final View positionHolderView;
    public final ChevronView expandChevron;
    public final ContractDetailsCallbacks host;
    /**
     * Starts expanded and changes only through expandClickListener, and only when the wrapper view
     * exists.
     */
    public boolean sectionExpanded = true;
    public final AccountDataManager buttonAdapter;
    public RecyclerView buttonRecycler;
    public final ClarificationHelper bottomBarHelper;
    public final Button exitStrategyButton;

    public final View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Looked up on each click. Without a wrapper in the layout the click changes neither
            // the state nor the chevron.
            final View positionSectionWrapper = sectionView.findViewById(R.id.position_section_wrapper);
            if (positionSectionWrapper != null) {
                if (sectionExpanded) {
                    sectionExpanded = false;
                    positionSectionWrapper.setVisibility(View.GONE);
                    expandChevron.setDirection(Chevron.Direction.DOWN);
                } else {
                    sectionExpanded = true;
                    positionSectionWrapper.setVisibility(View.VISIBLE);
                    expandChevron.setDirection(Chevron.Direction.UP);
                }
            }
        }
    };

    /**
     * With a conid, returns the matching portfolio position's display symbol, or its symbol when
     * that is empty. It returns null when the record has no positions or no match. With an empty
     * conid it returns record.position().
     */
    public static String resolveSymbolFor(Record record, String conid) {
        String res;
        if (StringUtils.isNotEmpty(conid)) {
            final PortfolioPositions pos = record.positions();
            if (pos != null) {
                final PortfolioPosition posForConid = pos.findPosition(conid);
                if (posForConid != null) {
                    res = posForConid.displaySymbol();
                    if (StringUtils.isEmpty(res)) {
                        res = posForConid.symbol();
                    }
                    return res;
                }
            }
            res = null;
        } else {
            res = record.position();
        }
        return res;
    }

    public PositionSectionHolder(View sectionView, ContractDetailsCallbacks host) {
        super(sectionView);
        this.sectionView = sectionView;
        this.host = host;
        expandChevron = sectionView.findViewById(R.id.position_expand_button);
        positionHolderView = sectionView.findViewById(R.id.position_holder);
        // Only the average price, unrealized and daily rows become clickable; the market value,
        // cost basis and realized rows never do.
        if (AppController.getInstance().getAuthStateInstance().isPnlComputationEnabled()) {
            // One shared listener serves all three rows; onPnlFieldClick tells them apart by the
            // clicked container's id, and any other id throws.
            View.OnClickListener la = this::onPnlFieldClick;
            getAvgPxRow().markClickable();
            getUnrealizedPnlRow().markClickable();
            getAvgPxRow().container().setOnClickListener(la);
            getUnrealizedPnlRow().container().setOnClickListener(la);
            if (getDailyPnlRow() != null) {
                getDailyPnlRow().markClickable();
                getDailyPnlRow().container().setOnClickListener(la);
            }
        }

        // The header is wired only when the chevron exists, so both toggle the same state.
        if (expandChevron != null) {
            expandChevron.setOnClickListener(expandClickListener);

            final View header = sectionView.findViewById(R.id.position_section_header);
            if (header != null) {
                header.setOnClickListener(expandClickListener);
            }
        }

        // The section layout must contain R.id.button_holder, since it is used here without a null
        // check.
        buttonRecycler = (RecyclerView) sectionView.findViewById(R.id.button_holder);
        buttonRecycler.setLayoutManager(new GridLayoutManager(sectionView.getContext(), 2));
        buttonAdapter = new AccountDataManager();
        buttonRecycler.setAdapter(buttonAdapter);

        // Inflated without a parent and not added to any view by this class.
        exitStrategyButton = (Button) host.getLayoutInflater().inflate(R.layout.contract_details_section_position_button, null);
        exitStrategyButton.setText(R.string.EXIT_STRATEGY);
        exitStrategyButton.setOnClickListener(new ClickGuardListener(this::onExitStrategyClick));

        // Created hidden here; only bindRow shows it and disposeHelper releases it.
        bottomBarHelper = new ClarificationHelper(sectionView, -1);
    }

    public abstract void onExitStrategy();

    private void onExitStrategyClick(View view) {
        onExitStrategy();
    }

    @Override
    public void bindRow(Record record, int assetClass, String symbol, String symbolSort, String avgPxStr, String dailyPnlStr, String unrealizedPnlStr, String costBasisFormatted, String rlStr) {
        // Must come before super.bindRow: setValueText, reached through it, reads record for the
        // zigzag state, and onPnlFieldClick reads it later.
        setRecord(record);
        super.bindRow(record, assetClass, symbol, symbolSort, avgPxStr, dailyPnlStr, unrealizedPnlStr, costBasisFormatted, rlStr);

        if (positionHolderView != null) {
            // The holder view shows only when PortfolioUtils.hasPosition accepts the quantity
            // text.
            if (!PortfolioUtils.hasPosition(symbol)) {
                positionHolderView.setVisibility(View.GONE);
            } else {
                positionHolderView.setVisibility(View.VISIBLE);
            }
        }

        // Stale records italicize the market value, unrealized and cost basis rows, plus the
        // realized and daily rows when present; the average price row is left unchanged.
        if (record.isStale()) {
            getMktValueRow().setTypeface(Typeface.ITALIC);
            getUnrealizedPnlRow().setTypeface(Typeface.ITALIC);
            getCostBasisRow().setTypeface(Typeface.ITALIC);
            if (getRealizedPnlMask() != null) {
                getRealizedPnlMask().setTypeface(Typeface.ITALIC);
            }
            if (getDailyPnlRow() != null) {
                getDailyPnlRow().setTypeface(Typeface.ITALIC);
            }
        }
        final String origin = record.clarificationKey();
        // The bar appears only for crypto security types that also carry a non-empty clarification
        // key.
        if (StringUtils.isNotEmpty(origin) && SecurityType.isCryptoType(SecurityType.fromCode(record.secType()))) {
            bottomBarHelper.show(origin, ContractClarificationOrigin.POSITION);
        }
    }

    public AccountDataManager getButtonAdapter() {
        return buttonAdapter;
    }

    /**
     * Overridable factory for the P&L breakdown sheet; the third argument is always passed as null
     * here.
     */
    public TwsBottomSheetDialogFragment newPnlDialog(String field, String conid) {
        return PnLComputationBottomSheetFragment.newInstance(field, conid, null);
    }

    public void disposeHelper() {
        bottomBarHelper.dispose();
    }

    /**
     * Maps the average price row to A, unrealized to U and daily to D. Example: clicking the
     * unrealized row opens newPnlDialog("U", conid of the bound record). An unknown id throws
     * IllegalArgumentException, and with no bound record the click does nothing.
     */
    public final void onPnlFieldClick(View v) {
        final String field;

        int id = v.getId();
        if (id == R.id.avg_px) {
            field = "A";
        } else if (id == R.id.unrl_pnl) {
            field = "U";

        } else if (id == R.id.daily_pnl) {
            field = "D";

        } else {
            throw new IllegalArgumentException("No field id exist to this view.");
        }

        if (record != null) {
            newPnlDialog(field, record.conid()).show(host.getSupportFragmentManager(), "");
        }
    }

}
