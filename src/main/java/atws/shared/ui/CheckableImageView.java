package atws.shared.ui;

import android.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * An image that is on or off, like the privacy mode toggles of a screen's top panel: its drawable
 * shows the checked state (state_checked).
 */
public class CheckableImageView extends ImageView implements Checkable {
    private static final int[] CHECKED_STATE = {R.attr.state_checked};
    private boolean m_checked;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        if (m_checked != checked) {
            m_checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return m_checked;
    }

    @Override
    public void toggle() {
        setChecked(!m_checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (m_checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
