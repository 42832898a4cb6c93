/*
 * Shows the app's stored counters as a list in which each row displays one counter's JSON data and
 * has buttons to reset it, increase it or mark it processed. The adapter parses the counters JSON
 * from user persistent storage into name/data items. Each row holder sends its button clicks
 * through the adapter's listener. The listener maps the row back to a counter type by name, asks
 * CounterMgr to change that counter, then rebuilds the whole list from storage and redraws it. The
 * list is never edited in place.
 */
package atws.activity.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import atws.activity.base.BaseFragment;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.CounterMgr;
import atws.shared.persistent.UserPersistentStorage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import l8.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CountersTestFragment extends BaseFragment<BaseSubscription> {
  @Override
  public BaseSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... args) {
    // The page shows only locally stored data, so it uses the shared empty subscription.
    return BaseSubscription.EMPTY;
  }

  public int layout() {
    return R.layout.counters_test;
  }

  @Override
  public void onCreateGuarded(@Nullable Bundle savedInstanceState) {

  }

  @Override
  public View onCreateViewGuarded(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated with attachToRoot false because the fragment framework attaches the returned view
    // itself.
    View view = inflater.inflate(layout(), container, false);
    RecyclerView countersList = view.findViewById(R.id.counters);
    countersList.setLayoutManager(new LinearLayoutManager(getContext()));
    // The adapter reads storage once when it is built, and reads it again only after a row action.
    countersList.setAdapter(new CountersAdapter());

    return view;
  }

  @NonNull
  @Override
  public String toString() {
    // DebugActivity's pager uses this string as the tab label.
    return "App Counters";
  }

  public static class CountersAdapter extends RecyclerView.Adapter<CountersAdapter.CounterViewHolder> {
    /**
     * Runs during construction. The list is replaced as a whole after every action, never mutated,
     * so row positions always refer to the latest snapshot.
     */
    public List<CounterItem> items = loadCounters();

    public final CounterActionListener listener = new CounterActionListener() {
      @Override
      public void onReset(int adapterPosition) {
        // A click may arrive after the row is gone or for a name with no matching type. In that
        // case nothing changes and the list is not reloaded.
        CounterMgr.CounterType counterType = findCounterType(adapterPosition);
        if (counterType == null) {
          return;
        }

        CounterMgr.resetCounter(counterType);
        // The list is reloaded and fully redrawn rather than updating one row, because a fresh
        // parse may change which key sits at each position.
        items = loadCounters();
        notifyDataSetChanged();
      }

      @Override
      public void onIncrease(int adapterPosition) {
        CounterMgr.CounterType counterType = findCounterType(adapterPosition);
        if (counterType == null) {
          return;
        }

        CounterMgr.increaseCounter(counterType);
        items = loadCounters();
        notifyDataSetChanged();
      }

      @Override
      public void onProcessToggled(int adapterPosition, boolean processed) {
        CounterMgr.CounterType counterType = findCounterType(adapterPosition);
        if (counterType == null) {
          return;
        }

        // The processed flag is the row checkbox's state at the moment the process button was
        // clicked.
        CounterMgr.processCounter(counterType, processed);
        items = loadCounters();
        notifyDataSetChanged();
      }

      // Maps a row back to its counter type by matching the row's name to each type's counter
      // name. Returns null when the row has no position or no type has that name, and callers then
      // ignore the click.
      @Nullable
      public CounterMgr.CounterType findCounterType(int adapterPosition) {
        // getAdapterPosition reports NO_POSITION while the holder is detached or a layout change
        // is pending.
        if (adapterPosition == RecyclerView.NO_POSITION) {
          return null;
        }
        CounterItem item = items.get(adapterPosition);
        // The first enum constant whose counter name equals the storage key wins.
        for (CounterMgr.CounterType counterType : CounterMgr.CounterType.values()) {
          if (StringUtils.areEqual(counterType.getCounterName(), item.getName())) {
            return counterType;
          }
        }
        return null;
      }
    };

    @NonNull
    @Override
    public CounterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.counters_test_row, parent, false);
      // Every holder shares the adapter's single listener instance.
      return new CounterViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull CounterViewHolder holder, int position) {
      holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    public final List<CounterItem> loadCounters() {
      List<CounterItem> result = new ArrayList<>();
      try {
        // Expects a JSON object whose keys are counter names and whose values are JSON objects.
        JSONObject jsonObject = new JSONObject(UserPersistentStorage.getInstance().getCounters());
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          // getJSONObject throws if a value is not an object. That ends the loop, and items parsed
          // before it are kept.
          result.add(new CounterItem(key, jsonObject.getJSONObject(key)));
        }
      } catch (JSONException e) {
        // Parse failures are only logged. Malformed top-level JSON yields an empty list, so the
        // screen shows no rows instead of crashing.
        e.printStackTrace();
      }
      return result;
    }

    public class CounterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public TextView m_dataText;
      public CheckBox m_processCheck;
      public Button m_resetButton;
      public Button m_increaseButton;
      public Button m_processButton;
      /**
       * Held weakly, but the adapter keeps the listener in a final field, so the listener lives as
       * long as the adapter does.
       */
      public WeakReference<CounterActionListener> m_listenerRef;

      public CounterViewHolder(@NonNull View itemView, CounterActionListener listener) {
        super(itemView);

        m_listenerRef = new WeakReference<>(listener);

        m_dataText = itemView.findViewById(R.id.data);
        m_processCheck = itemView.findViewById(R.id.process_check);
        m_increaseButton = itemView.findViewById(R.id.increase);
        m_resetButton = itemView.findViewById(R.id.reset);
        m_processButton = itemView.findViewById(R.id.process);

        // The checkbox gets no click listener. Its state is read only when the process button is
        // pressed.
        m_resetButton.setOnClickListener(this);
        m_increaseButton.setOnClickListener(this);
        m_processButton.setOnClickListener(this);
      }

      public void bind(CounterItem item) {
        // Shows the compact single-line form of the counter's JSON.
        m_dataText.setText(item.getData().toString());
      }

      @Override
      public void onClick(View v) {
        CounterActionListener listener = m_listenerRef.get();
        if (listener == null) {
          return;
        }

        // Buttons are told apart by view id. This depends on the increase, reset and process ids
        // being distinct in the row layout.
        if (v.getId() == m_increaseButton.getId()) {
          listener.onIncrease(getAdapterPosition());
        } else if (v.getId() == m_resetButton.getId()) {
          listener.onReset(getAdapterPosition());
        } else if (v.getId() == m_processButton.getId()) {
          listener.onProcessToggled(getAdapterPosition(), m_processCheck.isChecked());
        }
      }
    }
  }

  /**
   * Pairs a storage key with its JSON value. The name is what findCounterType matches against
   * counter type names.
   */
  public static class CounterItem {
    public final String m_name;
    public final JSONObject m_data;

    public CounterItem(String name, JSONObject data) {
      m_name = name;
      m_data = data;
    }

    public JSONObject getData() {
      return m_data;
    }

    public String getName() {
      return m_name;
    }
  }

  /**
   * Row-to-adapter callbacks. Positions come from getAdapterPosition and can be NO_POSITION.
   */
  public interface CounterActionListener {
    void onReset(int adapterPosition);

    void onIncrease(int adapterPosition);

    void onProcessToggled(int adapterPosition, boolean processed);
  }
}
