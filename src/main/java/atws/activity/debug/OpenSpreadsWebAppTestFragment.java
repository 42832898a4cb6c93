/*
 * Test page that launches the combo web app activity for a fixed AAPL stock contract in one of
 * three startup modes and keeps a timestamped, coloured log of what happened. Each mode button
 * builds a ComboRequest and calls startComboActivity, which waits for a result only in the two
 * selection modes. onActivityResultGuarded then logs the returned conid-exchange extra. The log
 * text is saved in the instance state bundle and restored from it.
 */
package atws.activity.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import atws.activity.base.BaseFragment;
import atws.activity.combo.webapp.WebAppComboActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.options.OptionsUtils;
import atws.shared.util.BaseUIUtil;

import atws.shared.sectype.ContractId;
import atws.shared.sectype.SecurityType;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;

/**
 * Test fragment to start WebAppComboActivity with ConidEx
 */
public class OpenSpreadsWebAppTestFragment extends BaseFragment<BaseSubscription> {

  private static final String     AAPL_SYMBOL        = "AAPL";
  private static final ContractId AAPL_CONIDEX       = new ContractId(265598, "NASDAQ");
  private static final SecurityType AAPL_SECTYPE     = SecurityType.STOCK;
  private static final String     LOG_BUNDLE_KEY     = "Bundle.Key.Log";
  /**
   * Marks launches that await a result. onActivityResultGuarded handles only this code and passes
   * every result on to super.
   */
  private static final int        s_requestCode      = 1000;
  /**
   * Used only inside the UI-thread runnable in appendToLog.
   */
  private final        SimpleDateFormat m_TimeFormatter = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);

  @Override
  public String loggerName() {
    return "OpenSpreadsWebAppTestFragment";
  }

  @Override
  public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
    return BaseSubscription.EMPTY;
  }

  @Override
  public void onCreateGuarded(@Nullable Bundle savedInstanceState) {
  }

  @Override
  public View onCreateViewGuarded(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.spreads_webapp_test_fragment, container, false);
  }

  @Override
  public void onViewCreatedGuarded(@NonNull View view, @Nullable Bundle savedInstanceState) throws JSONException {
    super.onViewCreatedGuarded(view, savedInstanceState);
    final TextView logView = view.requireViewById(R.id.log);

    // The log is restored as plain text, so the colours of earlier entries are lost after
    // recreation.
    if (savedInstanceState != null) {
      final String log = savedInstanceState.getString(LOG_BUNDLE_KEY);
      logView.setText(log);
    }

    BaseUIUtil.applyToView(view, R.id.clearLog, button -> {
      // Clearing sets empty text. Later entries still begin with a newline, so the view then
      // starts with a blank line.
      button.setOnClickListener(v -> logView.setText(""));
    });

    BaseUIUtil.applyToView(view, R.id.copyLog, button -> {
      button.setOnClickListener(v -> {
        final Context ctx = logView.getContext();
        BaseUIUtil.copyToClipboard(ctx, logView.getText().toString(), "Log");
        Toast.makeText(ctx, "Log copied to clipboard", Toast.LENGTH_SHORT).show();
      });
    });

    BaseUIUtil.applyToView(view, R.id.singleSelMode, button -> {
      button.setOnClickListener(v -> startComboActivity(
          OptionsUtils.ComboRequest.create(OptionsUtils.ComboWebAppStartupMode.SINGLE_SELECTION, AAPL_CONIDEX, AAPL_SYMBOL, AAPL_SECTYPE, SecurityType.OPTIONS, true)));
    });

    BaseUIUtil.applyToView(view, R.id.multiSelMode, button -> {
      button.setOnClickListener(v -> startComboActivity(
          OptionsUtils.ComboRequest.create(OptionsUtils.ComboWebAppStartupMode.MULTIPLE_SELECTION, AAPL_CONIDEX, AAPL_SYMBOL, AAPL_SECTYPE, SecurityType.OPTIONS, true)));
    });

    BaseUIUtil.applyToView(view, R.id.regularMode, button -> {
      button.setOnClickListener(v -> startComboActivity(
          OptionsUtils.ComboRequest.create(OptionsUtils.ComboWebAppStartupMode.REGULAR, AAPL_CONIDEX, AAPL_SYMBOL, AAPL_SECTYPE, SecurityType.OPTIONS, true)));
    });
  }

  @Override
  public void onSaveInstanceGuarded(@NonNull Bundle outState) {
    super.onSaveInstanceGuarded(outState);
    final View view = getView();
    if (view != null) {
      TextView log = view.requireViewById(R.id.log);
      // toString drops the colour spans, and only the text is saved.
      outState.putString(LOG_BUNDLE_KEY, log.getText().toString());
    }
  }

  private void appendToLog(String text, int color) {
    appendToLog(text, false, color);
  }

  private void appendToLog(String text, boolean addNewLine, int color) {
    // Posting to the UI thread lets any thread log. requireView throws if the fragment no longer
    // has a view when the runnable runs.
    BaseUIUtil.runOnUiThread(() -> {
      final TextView log = (TextView) requireView().requireViewById(R.id.log);
      // The builder copies the current text with its spans, so earlier entries keep their colours.
      SpannableStringBuilder ssb = new SpannableStringBuilder(log.getText());
      // Each entry starts on a new line, and with addNewLine it also gets a blank line before it.
      // For example, the entry appends "\n\n14:03:07.215 Activity started", and the colour covers
      // the timestamp as well.
      final SpannableString spn = new SpannableString('\n' + (addNewLine ? "\n" : "") + m_TimeFormatter.format(System.currentTimeMillis()) + ' ' + text);
      spn.setSpan(new ForegroundColorSpan(color), 0, spn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ssb.append(spn);
      log.setText(ssb);
    });
  }

  public void appendToLogWithLineSeparator(String text, int color) {
    this.appendToLog(text, true, color);
  }

  private void startComboActivity(OptionsUtils.ComboRequest comboStartupParams) {
    final FragmentActivity activity = requireActivity();
    OptionsUtils.ComboWebAppStartupMode startupMode = comboStartupParams.mode();
    appendToLogWithLineSeparator("Starting Spreads webapp in " + startupMode.name(), Color.BLACK);
    // Default shares the REGULAR branch, so any other mode starts without waiting for a result.
    switch (startupMode) {
      case REGULAR:
      default: {
        activity.startActivity(WebAppComboActivity.getStartActivityIntent(activity, comboStartupParams, false));
        appendToLogWithLineSeparator("Activity started", Color.BLACK);
        break;
      }
      case SINGLE_SELECTION:
      case MULTIPLE_SELECTION: {
        // The launch goes through the activity, so the result reaches the host activity's
        // onActivityResult first. Under DebugActivity it then arrives here through that activity's
        // forwarding to its pages.
        activity.startActivityForResult(WebAppComboActivity.getStartActivityIntent(activity, comboStartupParams, false), s_requestCode);
        appendToLogWithLineSeparator("Activity started with awaiting a result", Color.BLACK);
        break;
      }
    }
  }

  @Override
  public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
    if (requestCode == s_requestCode) {
      switch (resultCode) {
        case Activity.RESULT_OK: {
          if (data != null) {
            // This key must match the extra name the combo activity puts into its result intent.
            String conidExExtra = data.getStringExtra("atws.activity.conidExchange");
            appendToLogWithLineSeparator("Activity finished with OK code. ConidEx: " + conidExExtra, Color.GREEN);
          } else {
            appendToLogWithLineSeparator("Activity finished with OK code, but no data in intent", Color.RED);
          }
          break;
        }
        default: {
          // Any code other than RESULT_OK, including a cancelled launch, lands here.
          appendToLogWithLineSeparator("Activity finished with not OK code", Color.BLUE);
          break;
        }
      }
    }
    // super is called for every request code, including the ones handled above.
    super.onActivityResultGuarded(requestCode, resultCode, data);
  }

  @NonNull
  @Override
  public String toString() {
    // Used as the tab label by DebugActivity's pager.
    return "Spreads Webapp";
  }
}
