/*
 * Debug screen for exercising the web socket and the aggregated trade data service, with their log
 * output and its own notes in one TextView. Buttons request trades over three date ranges, request
 * details of the first trade returned, clear or copy the log, drop the connection, or arm an SSO
 * break. Requesting trades registers two TextViewLogger sinks, red for the web socket and blue for
 * the trade service, and onDestroyGuarded unregisters them. Each request id is recorded, saved
 * with the log text in the instance state, and cancelled when the fragment is destroyed.
 */
package atws.activity.debug;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;

import control.AppController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import common.LogSink;

import oc.ServiceRegistry;

import org.json.JSONException;

import ws.WebSocketConnection;
import ws.services.AggTradeDataService;

public class WebSocketFragment extends BaseFragment<BaseSubscription> implements LogWriter {

    @Override
    public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
        return BaseSubscription.EMPTY;
    }

    @Override
    public String toString() {
        return "Web Socket";
    }


    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {

    }

    private static final String LOG_BUNDLE_KEY = "Bundle.Key.Log";
    private static final String REQUEST_IDS_KEY = "Requests.Keys";
    private TextView m_logTextView;
    /**
     * First trade from the latest onTrades reply; the trade-details button does nothing while it
     * is null.
     */
    private AggTradeDataService.AggTrade m_firstTrade;

    /**
     * Ids to cancel on destroy; null ids and duplicates are never added.
     */
    private final ArrayList<String> m_sentRequests = new ArrayList<>();

    /**
     * Both sinks write through this fragment's appendToLog, so their lines appear only after the
     * log view exists.
     */
    private final LogSink m_textViewLoggerRed = new TextViewLogger(this, Color.RED);
    private final LogSink m_textViewLoggerBlue = new TextViewLogger(this, Color.BLUE);


    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.websocket_test, container, false);
    }

    @Override
    public void onDestroyGuarded() {
        AggTradeDataService aggTradeDataService = (AggTradeDataService) ServiceRegistry.getService("agg-trade-data");
        // Cancels ids recorded by this instance and ids restored from a saved one, then detaches
        // both sinks that requestTrades registered.
        m_sentRequests.forEach(aggTradeDataService::cancelRequest);
        aggTradeDataService.logSinks().unregister(m_textViewLoggerBlue);
        AppController.getInstance().getWebSocket().logSinks().unregister(m_textViewLoggerRed);
        super.onDestroyGuarded();
    }

    @Override
    public void onSaveInstanceGuarded(Bundle outState) {
        super.onSaveInstanceGuarded(outState);
        if (m_logTextView != null) {
            // Stored as a plain string, so the entry colors are lost when the text is restored.
            outState.putString(LOG_BUNDLE_KEY, m_logTextView.getText().toString());
        }
        // Saving the ids lets a recreated fragment still cancel requests that were sent before the
        // save.
        outState.putStringArrayList(REQUEST_IDS_KEY, m_sentRequests);
    }

    @Override
    public void onViewCreatedGuarded(final View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        final TextView logView = view.requireViewById(R.id.log);
        m_logTextView = logView;

        if (savedInstanceState != null) {
            logView.setText(savedInstanceState.getString(LOG_BUNDLE_KEY));
            // A missing key leaves the list unchanged; restored ids are added to any the list
            // already holds.
            ArrayList<String> sentRequests = savedInstanceState.getStringArrayList(REQUEST_IDS_KEY);
            if (sentRequests != null) {
                m_sentRequests.addAll(sentRequests);
            }
        }

        BaseUIUtil.withView(view, R.id.clearLog, clearLogBtn -> clearLogBtn.setOnClickListener(v -> clearLog()));
        BaseUIUtil.withView(view, R.id.copyLog, copyLogBtn -> copyLogBtn.setOnClickListener(v -> {
            BaseUIUtil.copyToClipboard(logView.getContext(), logView.getText().toString(), "Log");
            Toast.makeText(logView.getContext(), "Log copied to clipboard", Toast.LENGTH_SHORT).show();
        }));
        BaseUIUtil.withView(view, R.id.dropConnection, v -> v.setOnClickListener((y) -> {
            // Uses the line-separated form, so this note stands apart from the sink output.
            appendToLogWithLineSeparator("Dropping connection");
            AppController.getInstance().getWebSocket().dropConnection();
        }));
        BaseUIUtil.withView(view, R.id.brokeSSO, b -> b.setOnClickListener((y) -> {
            // Sets a static flag shared by all WebSocketConnection use; this fragment never resets
            // it.
            WebSocketConnection.breakSsoOnNextConnection = true;
            appendToLogWithLineSeparator("SSO will be broken on a next connection.");
        }));


        // Computed once per view creation, so the ranges stay fixed while the screen is open. The
        // adds are cumulative: fromDate is now, fromDate1 is now minus 7 days, and fromDate30 is
        // now minus 7 then 30 more, i.e. 37 days back.
        final Calendar calendarTo = Calendar.getInstance();
        final Date fromDate = calendarTo.getTime();
        calendarTo.add(Calendar.DAY_OF_YEAR, -7);
        final Date fromDate1 = calendarTo.getTime();
        calendarTo.add(Calendar.DAY_OF_YEAR, -30);
        final Date fromDate30 = calendarTo.getTime();


        // Request list of trades
        BaseUIUtil.withView(view, R.id.requestTodayTrades,
                typesRadioGroup -> typesRadioGroup.setOnClickListener(v -> requestTrades(fromDate, fromDate)));
        // Today passes the same instant as both bounds; week spans 7 days and month spans 37 days,
        // both ending at that instant.
        BaseUIUtil.withView(view, R.id.requestWeekTrades,
                typesRadioGroup -> typesRadioGroup.setOnClickListener(v -> requestTrades(fromDate1, fromDate)));
        BaseUIUtil.withView(view, R.id.requestMonthTrades,
                typesRadioGroup -> typesRadioGroup.setOnClickListener(v -> requestTrades(fromDate30, fromDate)));


        // Get Details of trade
        BaseUIUtil.withView(view, R.id.requestTradeDetails,
                typesRadioGroup -> typesRadioGroup.setOnClickListener(v -> {
                    // Copied to a local so the null check and the use see the same trade even if
                    // onTrades replaces the field in between.
                    AggTradeDataService.AggTrade firstTrade = m_firstTrade;
                    if (firstTrade != null) {
                        String tradeId = firstTrade.getTradeId();
                        if (tradeId != null) {
                            logger().log("requestTradeDetails for tradeId=" + tradeId + "...");
                            AggTradeDataService aggTradeDataService = (AggTradeDataService) ServiceRegistry.getService("agg-trade-data");
                            // Asks for every detail field; the listener only logs the reply or the
                            // error.
                            String requestId = aggTradeDataService.requestTradeDetails(tradeId, AggTradeDataService.AggTradeDetailsFields.allFields(),
                                    new AggTradeDataService.TradeDetailsListener() {
                                        @Override
                                        public void onError(String reqId, String message) {
                                            logger().log(".requestTradeDetails.onError message=" + message);
                                        }

                                        @Override
                                        public void onTradeDetails(String reqId, AggTradeDataService.AggTradeDetails aggTradeDetails) {
                                            logger().log(".requestTradeDetails.onTradeDetails aggTradeDetails=" + aggTradeDetails);
                                        }
                                    }
                            );
                            // Same rule as in requestTrades, so each id is cancelled once in
                            // onDestroyGuarded.
                            if (requestId != null && !m_sentRequests.contains(requestId)) {
                                m_sentRequests.add(requestId);
                            }
                        }
                    }
                }));
    }

    private void requestTrades(Date fromDate, Date toDate) {
        AggTradeDataService aggTradeDataService = (AggTradeDataService) ServiceRegistry.getService("agg-trade-data");
        // Registered on each request rather than on view creation, so nothing from these sources
        // is logged before the first trade request.
        aggTradeDataService.logSinks().register(m_textViewLoggerBlue);
        AppController.getInstance().getWebSocket().logSinks().register(m_textViewLoggerRed);

        List<AggTradeDataService.AggTradeDataFields> requestedFields = AggTradeDataService.AggTradeDataFields.allFields();

        // Cleared before sending, so the details button ignores a trade from an earlier range
        // until the new reply arrives.
        m_firstTrade = null;

        String requestId = aggTradeDataService.requestTrades(fromDate, toDate, requestedFields,
                m_listener
        );
        if (requestId != null && !m_sentRequests.contains(requestId)) {
            m_sentRequests.add(requestId);
        }
    }

    @Override
    public void appendToLog(String string, int color) {
        // Drops messages that arrive before onViewCreatedGuarded sets the view.
        if (m_logTextView != null) {
            LogWriter.postToView(m_logTextView, string, false, color);
        }
    }

    public void appendToLogWithLineSeparator(String string) {
        if (m_logTextView != null) {
            // Used for this fragment's own notes: black, with a blank line before each one.
            LogWriter.postToView(m_logTextView, string, true, Color.BLACK);
        }
    }

    public void clearLog() {
        if (m_logTextView != null) {
            // Called from a click listener on the UI thread, so it sets the text directly instead
            // of posting.
            m_logTextView.setText("");
        }
    }

    /**
     * One listener serves every trade request; requestId is ignored, so replies for different
     * ranges differ only in their logged content.
     */
    private final AggTradeDataService.TradesListener m_listener = new AggTradeDataService.TradesListener() {
        @Override
        public void onError(String requestId, Date fromDate1, Date toDate1,
                      String message, boolean isPending, String symbol) {
            logger().log(".requestTrades.onError message=" + message);
        }

        @Override
        public void onTrades(String requestId, Date fromDate, Date toDate,
                      List listOfTrades, boolean hasMore,
                      boolean firstRequest, boolean hasDetails, String pnlBaseCurrency, Map codeDescriptionsMap, String symbol) {
            logger().log(".requestTrades.onTrades listOfTrades(size=" + listOfTrades.size()
                    + ")=" + listOfTrades +
                    "; hasMore=" + hasMore + "; pnlBaseCurrency" + pnlBaseCurrency + "; codeDescriptionsMap" + codeDescriptionsMap);
            // Keeps only the first element, cast to AggTrade; an empty list clears the field, so
            // the details button does nothing.
            m_firstTrade = listOfTrades.isEmpty() ? null : (AggTradeDataService.AggTrade) listOfTrades.get(0);
        }
    };

}
