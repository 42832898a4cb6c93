/*
 * Defines a sink that takes a message and a color, plus static helpers that append timestamped,
 * colored entries to a TextView. postToView moves the work onto the UI thread, where appendToView
 * reads the current text, adds the entry and sets it back.
 */
package atws.activity.debug;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import atws.shared.util.BaseUIUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public interface LogWriter {
    /**
     * Shared by every writer; renders wall-clock time as hours, minutes, seconds and milliseconds,
     * e.g. 14:03:07.042.
     */
    SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);

    void appendToLog(String string, int color);

    static void postToView(final TextView logTextView, String string,
                           final boolean newline, final int color) {
        BaseUIUtil.runOnUiThread(() -> appendToView(logTextView, newline, string, color));
    }

    static void appendToView(TextView logTextView, boolean newline, String message, int color) {
        SpannableStringBuilder spanString = new SpannableStringBuilder(logTextView.getText());
        // Every entry starts on a new line; newline=true adds a second break and leaves a blank
        // line, e.g. "\n\n14:03:07.042 Dropping connection".
        message = "\n" + (!newline ? "" : "\n") +
                TIME_FORMAT.format(System.currentTimeMillis()) + " " + message;
        SpannableString italicSpanString = new SpannableString(message);
        ForegroundColorSpan coloredText = new ForegroundColorSpan(color);
        // The span colors the whole entry, timestamp and breaks included; older entries keep their
        // colors because the builder was seeded from the existing spanned text.
        italicSpanString.setSpan(coloredText, 0, italicSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.append(italicSpanString);
        logTextView.setText(spanString);
    }
}
