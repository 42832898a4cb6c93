package atws.shared.ui.component;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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
        setMovementMethod(new CallbackMovementMethod());
    }

    private final class CallbackMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return super.onTouchEvent(widget, buffer, event);
            }
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return super.onTouchEvent(widget, buffer, event);
            }
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length == 0) {
                return super.onTouchEvent(widget, buffer, event);
            }
            if (m_linkClickCallback != null) {
                m_linkClickCallback.run();
            }
            if (m_openLink) {
                links[0].onClick(widget);
            }
            return true;
        }
    }
}
