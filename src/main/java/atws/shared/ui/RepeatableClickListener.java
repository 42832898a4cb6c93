package atws.shared.ui;

import android.view.View;

/**
 * A simple subclass of {@link RepeatableTouchListener}
 * that fires a click on the target view on each repeat tick.
 */
public class RepeatableClickListener extends RepeatableTouchListener {
    
    /**
     * Runs on the UI thread each repeat tick, performing one click.
     */
    @Override
    public void onRepeat(View view) {
        view.performClick();
    }
}
