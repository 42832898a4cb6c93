/*
 * Builds a fixed list of seven day choices for a RecyclerView of trade days: today, yesterday,
 * then the five days before that, each labelled with short weekday, short month and day number in
 * the locale from LocaleProvider. Each item carries a one-bit flag equal to 1 shifted by its
 * position, so getDayIndex can turn a flag back into the list position that positionOf reports.
 * Rows are inflated as TextViews and bound by setting the item's label.
 */
package atws.activity.trades;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import atws.app.R;
import atws.shared.activity.login.LocaleProvider;
import atws.shared.ui.BaseRecyclerAdapter;

import java.util.Calendar;

import resources.StringResources;

public class TradeDaysAdapter extends BaseRecyclerAdapter<TradeDaysAdapter.DayItem, TradeDaysAdapter.DayViewHolder> {

    public final LayoutInflater inflater;
    public final DayItem[] dayItems;

    public TradeDaysAdapter(Context context) {
        dayItems = new DayItem[7];
        dayItems[0] = new DayItem(1, StringResources.getString(R.string.TODAY));
        dayItems[1] = new DayItem(2, StringResources.getString(R.string.YESTERDAY));

        Calendar calendar = Calendar.getInstance();
        // The loop starts two days back because positions 0 and 1 already hold today and
        // yesterday; position 2 ends up two days ago and position 6 six days ago.
        calendar.add(Calendar.DATE, -2); // '-1' day is already reserved for YESTERDAY

        for (int i = 2; i < dayItems.length; i++) {
            String dayOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, LocaleProvider.getLocale());
            String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, LocaleProvider.getLocale());
            int day = calendar.get(Calendar.DATE);
            // The flag is 1 << i, so position 3 gets 8 and position 6 gets 64, matching the 1 and
            // 2 used for the first two items.
            dayItems[i] = new DayItem(1 << i, dayOfWeek + " " + monthName + " " + day);
            calendar.add(Calendar.DATE, -1);
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int positionOf(Object e) {
        return getDayIndex((DayItem) e);
    }

    @Override
    public DayItem getItem(int position) {
        return dayItems[position];
    }

    @Override
    public int getItemCount() {
        return dayItems.length;
    }

    /**
     * Returns the position whose single-bit flag matches, or -1 for null, zero or multi-bit flags.
     * Example: flag 8 has 3 trailing zeros and 8 >>> 3 is 1, giving 3; flag 6 has 1 trailing zero
     * but 6 >>> 1 is 3, giving -1.
     */
    public int getDayIndex(DayItem dayItem) {
        if (dayItem != null && dayItem.flag != 0) {
            int trailingZeros = Integer.numberOfTrailingZeros(dayItem.flag);
            if ((dayItem.flag >>> trailingZeros) == 1) {
                return trailingZeros;
            }
        }
        return -1;
    }

    public void bindDayViewHolder(DayViewHolder myViewHolder, int position) {
        // Base binding runs first, then the label goes on the holder's TextView.
        super.bindItem(myViewHolder, position);
        DayItem dayItem = getItem(position);
        myViewHolder.textView.setText(dayItem.label);
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a TextView, since it is cast directly and kept as the holder's
        // text view.
        TextView v = (TextView) inflater.inflate(R.layout.trades_day_recycler_view_item, parent, false);
        return new DayViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDayViewHolder((DayViewHolder) holder, position);
    }

    public static class DayItem {

        public final String label;
        public final int flag;

        public DayItem(int flag, String label) {
            this.flag = flag;
            this.label = label;
        }
    }

    public static class DayViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        public final TextView textView;

        public DayViewHolder(TextView view, BaseRecyclerAdapter adapter) {
            super(view, adapter);
            textView = view;
        }
    }
}
