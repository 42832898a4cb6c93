package atws.impact.dividends;

import android.os.Bundle;
import android.widget.TextView;

import atws.activity.base.BaseActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

import control.AppController;
import control.Record;

/**
 * The dividends of a contract, opened from the market data section of the Impact contract details
 * ("atws.activity.conidExchange"). Shortest form: the contract's dividend amount, yield and date as
 * its record has them.
 */
public class DividendsActivity extends BaseActivity<BaseSubscription> {

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.dividends);
        Record record = AppController.getInstance().getRecord(getIntent().getStringExtra("atws.activity.conidExchange"));
        ((TextView) findViewById(R.id.div_amount)).setText(record.getDividendAmount());
        ((TextView) findViewById(R.id.div_yield)).setText(record.getDividendYield());
        ((TextView) findViewById(R.id.div_date)).setText(record.getDividendDate());
    }
}
