/*
 * Draws an option chain and hands all data work to an OptionChainSubscriptionLogic made in
 * onCreateGuarded, which calls back through the OptionChainView methods. Picking an expiry calls
 * q, which makes a fresh OptionChainRowSource with onRowsChanged as its change callback, gives it
 * to the strike state and asks for strikes. The first non-empty rows of each source trigger one
 * leg-details request. Side taps go to updateSelection, and every change of the selected legs
 * reshows the premium line. The logic is subscribed on resume and unsubscribed on pause.
 */
package atws.activity.combo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.ActivityHolder;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.combo.OptionChainRow;
import atws.shared.activity.combo.OptionChainSubscriptionLogic;
import atws.shared.sectype.OptionRight;
import atws.shared.sectype.SecurityType;

import app.contract.select.ContractSelectedParcelable;
import chainview.OptionChainRowSource;
import chainview.OptionChainView;
import chart.ChartDataSource;
import control.AppController;
import control.Record;
import options.chain.OptionChainLegData;
import utils.StringList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * The option chain screen: the expiries of the underlying, the calls and puts of the selected expiry with their
 * prices, and the strategy builder's selection with its estimated premium. OptionChainSubscriptionLogic drives it.
 * A tap on a side buys that leg, a long tap sells it; a second tap takes it off.
 */
public class OptionChainActivity extends BaseActivity<BaseSubscription> implements OptionChainView {

    /**
     * Keys of the extras written by getStartActivityIntent. In this class, onCreateGuarded reads
     * CONID_EXTRA and PARAM2_EXTRA, and showUnderlying reads SYMBOL_EXTRA.
     */
    public static final String CONID_EXTRA = "atws.option_chain.conid";
    public static final String SYMBOL_EXTRA = "atws.option_chain.symbol";
    public static final String PARAM1_EXTRA = "atws.option_chain.param1";
    public static final String PARAM2_EXTRA = "atws.option_chain.param2";
    public static final String RETURN_ON_EXIT_EXTRA = "atws.option_chain.return_on_exit";

    private OptionChainSubscriptionLogic m_logic;
    /**
     * Row source of the expiry last passed to q; it is null until the first q call, and each later
     * call replaces it.
     */
    private OptionChainRowSource m_rows;
    /**
     * The row source whose legs were last requested. onRowsChanged compares against it by
     * identity, so each source asks for legs only once; q clears it.
     */
    private OptionChainRowSource m_legsRequested;
    private TextView m_status;
    private Spinner m_expiries;
    private Spinner m_exchanges;
    private TextView m_underlying;
    private TextView m_premium;
    private LinearLayout m_rowsView;

    /**
     * @param first  the underlying's security type code, or the lower strike bound
     * @param second the derivative's security type, or the upper strike bound
     */
    public static Intent getStartActivityIntent(Context context, Object conid, String symbol, Object first, Object second, boolean returnOnExit, int counter) {
        Intent intent = new Intent(context, OptionChainActivity.class);
        // String.valueOf stores a null conid as the text "null", not as a missing extra.
        intent.putExtra(CONID_EXTRA, String.valueOf(conid));
        intent.putExtra(SYMBOL_EXTRA, symbol);
        // A null parameter is stored as a null String, so getStringExtra later returns null for
        // it.
        intent.putExtra(PARAM1_EXTRA, first != null ? String.valueOf(first) : null);
        intent.putExtra(PARAM2_EXTRA, second != null ? String.valueOf(second) : null);
        intent.putExtra(RETURN_ON_EXIT_EXTRA, returnOnExit);
        intent.putExtra("atws.intent.counter", counter);
        return intent;
    }

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.oc12_option_chain);
        m_status = findViewById(R.id.oc12_status);
        m_expiries = findViewById(R.id.oc12_expiries);
        m_exchanges = findViewById(R.id.oc12_exchanges);
        m_underlying = findViewById(R.id.oc12_underlying);
        m_premium = findViewById(R.id.oc12_premium);
        m_rowsView = findViewById(R.id.oc12_rows);
        String conid = getIntent().getStringExtra(CONID_EXTRA);
        SecurityType derivative = SecurityType.fromCode(getIntent().getStringExtra(PARAM2_EXTRA));
        // When the parsed second parameter is UNKNOWN, the chain is asked for the options code
        // instead of the derivative's.
        String secType = derivative != SecurityType.UNKNOWN ? derivative.getCode() : SecurityType.OPTIONS.getCode();
        // The anonymous subclass sends leg updates to the underlying line and turns a contract
        // dispatch into this activity's result.
        m_logic = new OptionChainSubscriptionLogic(new ActivityHolder(this), this, conid, null, secType, AppController.getInstance().getRecord(conid)) {
            @Override
            public void onLegsUpdated(String reason) {
                // runOnUiThread keeps the TextView update on the main thread.
                runOnUiThread(OptionChainActivity.this::showUnderlying);
            }

            @Override
            public void dispatchContracts(ContractSelectedParcelable[] contracts) {
                // With no contracts nothing happens and the screen stays open; otherwise only the
                // first contract is returned, under atws.contractdetails.data, before the screen
                // closes.
                if (contracts.length > 0) {
                    setResult(RESULT_OK, new Intent().putExtra("atws.contractdetails.data", contracts[0]));
                    finish();
                }
            }
        };
        // Both contracts get fresh ChartDataSource objects before onResumeGuarded first
        // subscribes.
        m_logic.setPrimaryContract(new ChartDataSource());
        m_logic.setSecondaryContract(new ChartDataSource());
        m_logic.getSelectedLegsList().setChangeListener(this::showPremium);
        // A combo of legs is completed by the server first (its conid), one leg is ordered as it is.
        findViewById(R.id.oc12_order).setOnClickListener(v -> {
            // For example, two legs go to completeComboOrder, while one leg, or none, goes to
            // order.
            if (m_logic.getSelectedLegsList().getLegs().size() > 1) {
                m_logic.completeComboOrder();
            } else {
                m_logic.order();
            }
        });
        findViewById(R.id.oc12_details).setOnClickListener(v -> m_logic.viewQuoteDetails());
        // The user picks the expiry whose rows show and the exchange whose chain is asked for.
        m_expiries.setOnItemSelectedListener(picked(expiry -> {
            // A pick equal to the current source's l() value is skipped, so reselecting it doesn't
            // restart the strike request; with no rows yet, any pick starts one.
            if (m_rows == null || !expiry.equals(m_rows.l())) {
                q(expiry);
            }
        }));
        // Exchange picks go straight to the logic's filter without a comparison to the current
        // value.
        m_exchanges.setOnItemSelectedListener(picked(m_logic::setExchangeFilter));
    }

    private static AdapterView.OnItemSelectedListener picked(Consumer<String> action) {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes a String adapter, which choices builds.
                action.accept((String) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    /** Shows the choices in the spinner with the given one selected. */
    private void choices(Spinner spinner, List<String> items, String selected) {
        // The items are copied into a new ArrayList, so the adapter holds its own list.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<>(items)));
        // A selected value that is absent or null gives indexOf -1, so position 0 is chosen; false
        // turns off the selection animation.
        spinner.setSelection(Math.max(0, items.indexOf(selected)), false);
    }

    @Override
    public void onResumeGuarded() {
        // The subscription starts before onResume; pausing undoes only the subscription, and
        // onDestroyGuarded releases the logic.
        m_logic.subscribe();
        m_logic.onResume(this);
    }

    @Override
    public void onPauseGuarded() {
        m_logic.unsubscribe();
    }

    @Override
    public void onDestroyGuarded() {
        m_logic.onDestroy(this);
    }

    public OptionChainSubscriptionLogic logic() {
        return m_logic;
    }

    private void showPremium() {
        double premium = m_logic.getSelectedLegsList().getEstimatedPremium();
        // Double.MAX_VALUE counts as no estimate, so it blanks the line, as an empty selection
        // does. Otherwise the premium shows with two decimals in US format; for example, 1.5
        // becomes "1.50" inside oc12_premium.
        m_premium.setText(m_logic.getSelectedLegsList().isEmpty() || premium == Double.MAX_VALUE ? ""
                : getString(R.string.oc12_premium, String.format(Locale.US, "%.2f", premium)));
    }

    private void showUnderlying() {
        OptionChainLegData stock = m_logic.getOptionChainRow().leg(true);
        Record record = AppController.getInstance().getRecord(m_logic.getChainKey());
        // The symbol extra wins when present; otherwise the chain key's record gives the symbol.
        // With neither, the null extra is used.
        String symbol = getIntent().getStringExtra(SYMBOL_EXTRA) != null || record == null ? getIntent().getStringExtra(SYMBOL_EXTRA) : record.symbol();
        // The line stays blank unless quotes are active; a null bid or ask shows as "-".
        m_underlying.setText(m_logic.isQuotesActive() ? symbol + "  " + price(stock.getBid()) + " x " + price(stock.getAsk()) : "");
    }

    /** Shows the rows; the first time rows of an expiry arrive, their legs are requested. */
    private void onRowsChanged() {
        OptionChainRowSource rows = m_rows;
        // There is nothing to draw before the first q call.
        if (rows == null) {
            return;
        }
        // Each change rebuilds every row view from scratch.
        m_rowsView.removeAllViews();
        for (Object o : rows.u()) {
            OptionChainRow row = (OptionChainRow) o;
            LinearLayout line = new LinearLayout(this);
            line.setTag(row.I0());
            // Each line holds the call side, the row's I0() text and the put side, weighted 2:1:2
            // across zero-width cells, giving 40%, 20% and 40% of the width.
            line.addView(side(row, true, rows.l()), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            TextView strike = new TextView(this);
            strike.setText(row.I0());
            line.addView(strike, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            line.addView(side(row, false, rows.l()), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            m_rowsView.addView(line);
        }
        // Legs are requested once per row source, the first time it has rows. Identity decides
        // this, so a new source from q asks again.
        if (!rows.u().isEmpty() && m_legsRequested != rows) {
            m_legsRequested = rows;
            m_logic.requestLegDetails(rows, rows.strikes());
        }
    }

    private View side(OptionChainRow row, boolean isCall, String expiry) {
        OptionChainLegData leg = row.leg(isCall);
        TextView text = new TextView(this);
        // A failed row shows "-", a leg with no conidex shows blank, and otherwise the text is bid
        // x ask with "-" for a missing price.
        text.setText(row.isFailed() ? "-" : leg.getLegConidex() == null ? "" : price(leg.getBid()) + " x " + price(leg.getAsk()));
        OptionRight right = isCall ? OptionRight.CALL : OptionRight.PUT;
        // The last argument is false for a tap and true for a long tap. The expiry is the source's
        // l() value captured when the line was built.
        text.setOnClickListener(v -> m_logic.updateSelection(leg, right, expiry, false));
        // The long-click listener returns updateSelection's result as its consumed flag.
        text.setOnLongClickListener(v -> m_logic.updateSelection(leg, right, expiry, true));
        return text;
    }

    private static String price(String value) {
        return value != null ? value : "-";
    }

    @Override
    public void a() {
        onRowsChanged();
    }

    @Override
    public void b(StringList exchangeChoices) {
        // The logic's comboExchange is preselected, or the first choice when it isn't among them.
        choices(m_exchanges, exchangeChoices, m_logic.comboExchange);
    }

    @Override
    public void c() {
        m_status.setText(m_logic.getFailureMessage());
        // Only CLOSE_SCREEN closes the screen; any other action leaves the failure text in the
        // status line.
        if (m_logic.getFailAction() == OptionChainSubscriptionLogic.OnFailAction.CLOSE_SCREEN) {
            finish();
        }
    }

    @Override
    public void e() {
    }

    @Override
    public void f() {
        m_status.setText(m_logic.getSelectedLegsList().getStrategyName());
    }

    @Override
    public void g() {
        // Clears the drawn rows and shows the loading text, but keeps m_rows and m_legsRequested
        // as they are.
        m_status.setText(R.string.oc12_loading);
        m_rowsView.removeAllViews();
    }

    @Override
    public void h(StringList expiries, StringList rights, StringList strikes, StringList exchanges) {
        // Keeps the spinner on the current source's l() value; before any rows exist, null selects
        // the first expiry.
        choices(m_expiries, expiries, m_rows != null ? m_rows.l() : null);
        m_status.setText(m_logic.getSelectedLegsList().getStrategyName());
    }

    @Override
    public Object i() {
        // i() and o() both hand out the same underlying TextView.
        return m_underlying;
    }

    @Override
    public void j() {
    }

    @Override
    public OptionChainRowSource m() {
        // Takes the source from the logic's strike state rather than from m_rows.
        return m_logic.getStrikeState().d();
    }

    @Override
    public Object o() {
        return m_underlying;
    }

    @Override
    public void p() {
    }

    @Override
    public void q(String expiry) {
        // A new source is made on every call, with onRowsChanged as its change callback; the old
        // source is dropped.
        m_rows = new OptionChainRowSource(expiry, this::onRowsChanged);
        // The unchecked cast relies on choices having set a String ArrayAdapter. Before h fills
        // the spinner, the adapter is null and no selection is made.
        ArrayAdapter<String> shown = (ArrayAdapter<String>) m_expiries.getAdapter();
        if (shown != null) {
            // An expiry missing from the spinner gives position -1, so the first item is selected.
            m_expiries.setSelection(Math.max(0, shown.getPosition(expiry)), false);
        }
        // Cleared so the new source requests its legs on its first non-empty rows.
        m_legsRequested = null;
        m_logic.getStrikeState().setRows(m_rows);
        m_logic.requestStrikes(m_rows);
    }

    @Override
    public void r() {
        // Posted with runOnUiThread, like the leg updates.
        runOnUiThread(this::showUnderlying);
    }

    @Override
    public void s() {
        showPremium();
    }

    @Override
    public void w(boolean builderOpen) {
    }
}
