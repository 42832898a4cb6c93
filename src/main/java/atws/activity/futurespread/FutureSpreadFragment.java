/*
 * Shows the calendar spreads of a future. createSubscription builds the subscription from the
 * arguments' FutureSpreadParams, and onViewCreatedGuarded registers this fragment as its listener.
 * Each onSpreads call then redraws the rows and the error line. onDestroyViewGuarded unbinds, so
 * results reach the fragment only while a view exists.
 */
package atws.activity.futurespread;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;

import java.util.List;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import spreads.FutureSpreadSubscriptionBase;

/**
 * The future spread screen: the calendar spreads of a future (each month against the next) with their prices, as the
 * server gives them for the params' future or symbol; the server's error instead when it has none.
 */
public class FutureSpreadFragment extends BaseFragment<FutureSpreadSubscriptionBase> implements FutureSpreadSubscriptionBase.Listener {

    @Override
    public FutureSpreadSubscriptionBase createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        // Without arguments an empty bundle is read, which gives a null conidEx and symbol and no
        // legs.
        Bundle args = getArguments();
        return new FutureSpreadSubscriptionBase(key, FutureSpreadParams.fromBundle(args != null ? args : new Bundle()));
    }

    @Override
    public String loggerName() {
        return "FutureSpreadFragment";
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.future_spread, container, false);
    }

    @Override
    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
        super.onViewCreatedGuarded(view, savedInstanceState);
        getSubscription().setListener(this);
    }

    @Override
    public void onDestroyViewGuarded() {
        // Unbinding comes before the view is torn down, so no later result writes into destroyed
        // views.
        getSubscription().unbind(this);
        super.onDestroyViewGuarded();
    }

    @Override
    public void onSpreads(List<FutureSpreadSubscriptionBase.Spread> spreads, String error) {
        View view = getView();
        // A result can still arrive when there is no view, and it is then dropped.
        if (view == null) {
            return;
        }
        LinearLayout rows = view.findViewById(R.id.future_spread_rows);
        TextView message = view.findViewById(R.id.future_spread_message);
        // Each call replaces the rows rather than adding to them, so with no spreads the list ends
        // up empty.
        rows.removeAllViews();
        for (FutureSpreadSubscriptionBase.Spread spread : spreads) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.future_spread_row, rows, false);
            row.setText(spread.label + "  " + spread.price);
            rows.addView(row);
        }
        message.setText(error);
        // A null error hides the message line, while any other text, an empty one included, shows
        // it.
        message.setVisibility(error != null ? View.VISIBLE : View.GONE);
    }
}
