/*
 * Reports link taps to a screen: linkClickCallback installs a LinkMovementMethod subclass that,
 * when the finger lifts over a clickable span, runs the callback and then opens the link only if
 * asked. stripUnderLines separately rewrites the current text's URL spans so they draw without an
 * underline.
 */
package atws.shared.ui.component;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose links report their clicks: the callback runs on a link click, and the link
 * itself opens too when asked for.
 */
public class LinkTextView extends AppCompatTextView {
    private Runnable m_linkClickCallback;
    private boolean m_openLink = true;

    public LinkTextView(Context context) {
        super(context);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param callback runs when a link is clicked
     * @param openLink true: the link opens as well; false: only the callback runs
     */
    public void linkClickCallback(Runnable callback, boolean openLink) {
        m_linkClickCallback = callback;
        m_openLink = openLink;
        // Link touches reach CallbackMovementMethod only once this is set; it reads the fields at
        // touch time, so the latest callback and flag apply.
        setMovementMethod(new CallbackMovementMethod());
    }

    /** Shows the links of the current text without underline (they keep their link colour and click). */
    public void stripUnderLines() {
        CharSequence text = getText();
        if (!(text instanceof Spanned)) {
            return;
        }
        // Works on a copy of the text and sets it back, so text set later shows underlined links
        // again.
        SpannableString s = new SpannableString(text);
        for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            int flags = s.getSpanFlags(span);
            s.removeSpan(span);
            // Uses the same range and flags as the removed span, so only the drawing changes.
            s.setSpan(new NoUnderlineUrlSpan(span.getURL()), start, end, flags);
        }
        setText(s);
    }

    private static final class NoUnderlineUrlSpan extends URLSpan {
        NoUnderlineUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after URLSpan has set the link colour and underline, and removes only the
            // underline.
            ds.setUnderlineText(false);
        }
    }

    private final class CallbackMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // Presses and moves go to LinkMovementMethod unchanged; the decision is made when the
            // finger lifts.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return super.onTouchEvent(widget, buffer, event);
            }
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return super.onTouchEvent(widget, buffer, event);
            }
            // Finds the character under the touch point, then the clickable spans that cover it;
            // if there are none, the tap falls through to the default handling.
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length == 0) {
                return super.onTouchEvent(widget, buffer, event);
            }
            if (m_linkClickCallback != null) {
                m_linkClickCallback.run();
            }
            if (m_openLink) {
                // When spans overlap, only the first one returned is clicked.
                links[0].onClick(widget);
            }
            // Consumes the event so the default handling does not click the link as well.
            return true;
        }
    }
}
