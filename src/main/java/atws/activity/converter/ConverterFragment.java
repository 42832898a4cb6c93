/*
 * Builds the converter page in code as one vertical column of views and wires it to
 * ConverterSubscription in both directions. User input goes to the subscription: a spinner pick
 * calls selectCurrencies, each edit of the amount field calls setFromAmount, and a slider drag
 * writes a share of the "from" balance into that field. Results come back through the listeners
 * handed out here, which refill the spinners, show the pair and rate, the converted amount and the
 * impact preview.
 */
package atws.activity.converter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import account.Account;
import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import control.AppController;
import currency.Currency;
import currency.CurrencyPair;
import impact.OrderImpact;

/**
 * The converter page: the account, the currency to convert from and the one to convert into (the account's
 * currencies), the amount to convert with a slider over the "from" balance, the pair with its rate, the converted amount
 * and the server's preview of the conversion's order.
 */
public class ConverterFragment extends BaseFragment<ConverterSubscription> {
    private TextView m_account;
    private Spinner m_from;
    private Spinner m_to;
    private EditText m_amount;
    private SeekBar m_slider;
    private TextView m_pair;
    private TextView m_result;
    private TextView m_impact;

    @Override
    public ConverterSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        return new ConverterSubscription(key);
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // The account label must exist before accountChanged runs, because that method writes into
        // m_account.
        m_account = add(root, new TextView(inflater.getContext()), R.id.converter_account);
        accountChanged(AppController.getInstance().getSelectedAccount());
        m_from = add(root, new Spinner(inflater.getContext()), R.id.converter_from);
        m_to = add(root, new Spinner(inflater.getContext()), R.id.converter_to);
        m_amount = add(root, new EditText(inflater.getContext()), R.id.converter_amount);
        m_slider = add(root, new SeekBar(inflater.getContext()), R.id.converter_slider);
        m_pair = add(root, new TextView(inflater.getContext()), R.id.converter_pair);
        m_result = add(root, new TextView(inflater.getContext()), R.id.converter_result);
        m_impact = add(root, new TextView(inflater.getContext()), R.id.converter_impact);
        AdapterView.OnItemSelectedListener pick = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both spinners are read whichever one changed, and a pair is requested only once
                // each holds an item, so a list still loading sends nothing.
                Object from = m_from.getSelectedItem();
                Object to = m_to.getSelectedItem();
                if (from != null && to != null) {
                    getSubscription().selectCurrencies((Currency) from, (Currency) to);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        m_from.setOnItemSelectedListener(pick);
        m_to.setOnItemSelectedListener(pick);
        m_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reaches the subscription, including an empty or unparsable field,
                // which parse turns into null so the converted amount and preview are cleared.
                getSubscription().setFromAmount(parse(s.toString()));
            }
        });
        m_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Object from = m_from.getSelectedItem();
                // Only user drags write the amount, so resetSlider's setProgress(0) leaves the
                // field alone. A balance of 1000 at progress 25 of max 100 gives 250.0, written
                // "250.00" for a two-digit currency, and that text then goes through the text
                // watcher like typed input.
                if (fromUser && from != null) {
                    Double balance = parse(((Currency) from).balance());
                    m_amount.setText(balance != null ? format(balance * progress / seekBar.getMax(), ((Currency) from).code()) : "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return root;
    }

    /**
     * Sets the id and appends the view below the earlier ones, so the call order in
     * onCreateViewGuarded is the on-screen order.
     */
    private static <V extends View> V add(LinearLayout root, V view, int id) {
        view.setId(id);
        root.addView(view);
        return view;
    }

    /**
     * Returns null both for empty or non-numeric text and for null text, so callers test one value
     * for "no amount".
     */
    private static Double parse(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    /** The amount in its currency's precision. */
    private static String format(double amount, String currency) {
        // Uses as many decimals as fractionDigits gives (2 for an unknown code), with Locale.US so
        // the separator is a dot that parse can read back.
        return String.format(Locale.US, "%." + BaseConverterSubscription.fractionDigits(currency) + "f", amount);
    }

    public void accountChanged(Account account) {
        m_account.setText(account != null ? account.getId() : null);
    }

    /** Back to no amount: the subscription forgets the pair and the amounts. */
    public void reset() {
        // The subscription forgets the pair and amounts first, so clearing the field below reaches
        // setFromAmount with null while no pair is selected, and nothing is converted again.
        getSubscription().onReset();
        m_amount.setText(null);
        m_result.setText(null);
    }

    public void resetSlider() {
        m_slider.setProgress(0);
    }

    public void clearImpactData() {
        m_impact.setText(null);
    }

    public void showImpactData(OrderImpact.OrderPreview preview) {
        m_impact.setText(preview.getError() != null ? preview.getError() : TextUtils.join("\n", preview.details()));
    }

    public ConverterSubscription.ChartListener chartListener() {
        // Shows the pair's text and its rate to four decimals; a null pair clears the label.
        return pair -> m_pair.setText(pair != null ? String.format(Locale.US, "%s %.4f", pair, pair.rate()) : null);
    }

    public BaseConverterSubscription.CurrencyPairListener currencyPairListenerForFrom() {
        return () -> m_from.setAdapter(adapter(getSubscription().fromCurrencies()));
    }

    public BaseConverterSubscription.CurrencyPairListener currencyPairListenerForTo() {
        return () -> m_to.setAdapter(adapter(getSubscription().toCurrencies()));
    }

    private ArrayAdapter<Currency> adapter(List<Currency> currencies) {
        return new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, currencies);
    }

    public BaseConverterSubscription.CurrencyPairDataListener currencyPairDataListener() {
        return pair -> {
            Double converted = getSubscription().toAmount();
            // The amount comes from the subscription, since the callback carries only the pair,
            // and is printed in the "to" currency's precision with its code; 250 at rate 1.1 gives
            // 275.0, shown as "275.00". The label is blank when there is no pair or no amount.
            m_result.setText(pair != null && converted != null ? format(converted, pair.to().code()) + " " + pair.to().code() : null);
        };
    }
}
