package atws.shared.ui;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import control.Record;
import mktdata.RequestConstants;

/**
 * A panel of a contract's prices in the views of a parent: its last price, change and change percent, as the
 * subclass names the views of each.
 */
public abstract class PricePanel {
    /** The subclass finds its views in parent. */
    protected PricePanel(View parent) {
    }

    public abstract List getLastPriceViews();

    public abstract List getChangeViews();

    public abstract List getChangePercentViews();

    public abstract String getPanelName();

    public static List viewList(View... views) {
        return new ArrayList<>(Arrays.asList(views));
    }

    public void setLabelText(TextView view, CharSequence text) {
        view.setText(text);
    }

    public void setValueText(TextView view, CharSequence text) {
        view.setText(text);
    }

    public void updateFromRecord(Record record) {
        updateFromRecord(record, 0);
    }

    /** Shows the record's prices; imageResourceId is the last price's start image (0: none). */
    public void updateFromRecord(Record record, int imageResourceId) {
        updateLastPrice(record, imageResourceId);
        setValues(getChangeViews(), record.field(RequestConstants.CHANGE));
        setValues(getChangePercentViews(), record.field(RequestConstants.CHANGE_PERCENT));
    }

    /** The last price, or the close price while there is none. */
    public void updateLastPrice(Record record, int imageResourceId) {
        String last = record.getLastPrice();
        for (Object view : getLastPriceViews()) {
            ((TextView) view).setCompoundDrawablesRelativeWithIntrinsicBounds(imageResourceId, 0, 0, 0);
        }
        setValues(getLastPriceViews(), last != null ? last : record.closePrice());
    }

    private void setValues(List views, String text) {
        for (Object view : views) {
            setValueText((TextView) view, text == null ? "" : text);
        }
    }
}
