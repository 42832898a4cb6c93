/*
 * Creates one text line per greek in code and rewrites all of them from a record on each update.
 * FLAGS and NAMES are parallel lists, so index i pairs a field id with its label.
 */
package atws.shared.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import control.Record;

import mktdata.RequestConstants;

import java.util.Arrays;
import java.util.List;

/**
 * The greeks of an option (delta, gamma, theta, vega) from its market data record, one line each.
 */
public class ImpactOptionGreekView extends LinearLayout {
    /** The market data fields the view shows. */
    public static final List<Integer> FLAGS = Arrays.asList(RequestConstants.DELTA, RequestConstants.GAMMA,
            RequestConstants.THETA, RequestConstants.VEGA);
    /**
     * Must keep the same order and length as FLAGS. The constructor and updateFromRecord both loop
     * over NAMES.length and read FLAGS.get(i).
     */
    private static final String[] NAMES = {"Delta", "Gamma", "Theta", "Vega"};

    private final TextView[] m_lines = new TextView[NAMES.length];

    public ImpactOptionGreekView(Context context) {
        this(context, null);
    }

    public ImpactOptionGreekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < NAMES.length; i++) {
            m_lines[i] = new TextView(context);
            addView(m_lines[i]);
        }
    }

    public void updateFromRecord(Record record) {
        for (int i = 0; i < NAMES.length; i++) {
            // A null record hides nothing: each line then shows a dash, for example "Delta: -".
            String value = record == null ? null : record.field(FLAGS.get(i));
            m_lines[i].setText(NAMES[i] + ": " + (value == null || value.isEmpty() ? "-" : value));
        }
    }
}
