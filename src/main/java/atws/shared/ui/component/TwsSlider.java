package atws.shared.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Slide to submit: releasing the thumb at the end submits (onSlideSubmit), anywhere else it slides
 * back. A click (e.g. from accessibility services) submits too (onClickSubmit).
 */
public class TwsSlider extends AppCompatSeekBar {

    /** Hears the submit of the slider. */
    public interface SubmitListener {
        void onSlideSubmit(View v);

        void onClickSubmit(View v);
    }

    /** How far (in percent of the track) the thumb must go to submit. */
    public static final int SUBMIT_THRESHOLD = 95;

    private SubmitListener m_listener;

    public TwsSlider(Context context) {
        this(context, null);
    }

    public TwsSlider(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public TwsSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMax(100);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                boolean submit = seekBar.getProgress() * 100 >= SUBMIT_THRESHOLD * seekBar.getMax();
                seekBar.setProgress(0);
                if (submit && isEnabled() && m_listener != null) {
                    m_listener.onSlideSubmit(TwsSlider.this);
                }
            }
        });
    }

    /** While the submit runs: the thumb stays at the end and the slider takes no input. */
    public void showProgress() {
        setProgress(getMax());
        setEnabled(false);
    }

    /** Back to the start, ready for the next submit. */
    public void reset() {
        setProgress(0);
        setEnabled(true);
    }

    /** The screen goes away: the listener is dropped. */
    public void destroy() {
        m_listener = null;
        super.setOnSeekBarChangeListener(null);
    }

    public void setOnSubmitListener(SubmitListener listener) {
        m_listener = listener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (isEnabled() && m_listener != null) {
            m_listener.onClickSubmit(this);
            return true;
        }
        return handled;
    }
}
