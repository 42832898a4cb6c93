/*
 * Debug page that starts and stops a periodic ping through its PingSubscription and shows status
 * and timing statistics. The subscription is created in onCreateGuarded, and the Start button
 * reads an interval in seconds from a text field. statsUpdated and status write into views found
 * in onCreateViewGuarded, so they can only be called once the view exists.
 */
package atws.activity.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

import ping.PingSubscription;

public class DebugPingFragment extends BaseFragment<PingSubscription> {
  private TextView m_status;
  private EditText m_pingInterval;
  private TextView m_stats;

  @Override
  public PingSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
    return new PingSubscription();
  }

  private String formatStats(PingSubscription.PingStats pingStats) {
    // All timing figures are shown in milliseconds, each on its own line.
    return "Msg processed: " + pingStats.processedCount() + 
        "\n\nAverage time: " + pingStats.averageTime() + " ms" +
        "\nFastest time: " + pingStats.fastestTime() + " ms" +
        "\nSlowest time: " + pingStats.slowestTime() + " ms " +
        "\nLast time: " + pingStats.lastTime() + " ms " + "\n"
        ;
  }

  @Override
  public void onCreateGuarded(@Nullable Bundle savedInstanceState) {
    // The subscription is created up front so the Start and Stop handlers can use getSubscription
    // directly.
    getOrCreateSubscription();
  }

  @Override
  public View onCreateViewGuarded(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View result = inflater.inflate(R.layout.debug_ping_fragment, container, false);

    Button start = result.findViewById(R.id.start);
    start.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Default used when the field cannot be parsed, for example when it is empty.
        long interval = 2000;
        try {
          double seconds = Double.parseDouble(m_pingInterval.getText().toString());
          // Seconds are converted to milliseconds and truncated. For example, "2.5" gives 2500 ms.
          interval = (long) (seconds * 1000.);
        } catch (NumberFormatException e) {}
        // Enforces a floor of one second. "0.3" gives 300 ms, which becomes 1000, and "-1" gives
        // -1000, which also becomes 1000.
        long intervalMs = Math.max(interval, 1000);
        DebugPingFragment.this.getSubscription().startPing(intervalMs);
      }
    });

    Button stop = result.findViewById(R.id.stop);
    stop.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DebugPingFragment.this.getSubscription().stopPing();
      }
    });

    m_status = result.findViewById(R.id.status);
    m_stats = result.findViewById(R.id.stats_data);
    m_pingInterval = result.findViewById(R.id.ping_interval_text);

    return result;
  }

  public void statsUpdated(PingSubscription.PingStats pingStats) {
    // Requires onCreateViewGuarded to have run, since m_stats is null until then.
    m_stats.setText(formatStats(pingStats));
  }

  public void status(String status) {
    m_status.setText(status);
  }

  @NonNull
  @Override
  public String toString() {
    return "Ping";
  }
}
