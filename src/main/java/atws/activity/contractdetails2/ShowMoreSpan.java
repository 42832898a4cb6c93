/*
 * A clickable span whose tap records an event-tracking entry and does nothing else.
 */
package atws.activity.contractdetails2;

import android.text.style.ClickableSpan;
import android.view.View;

import atws.shared.util.EventTracker;

class ShowMoreSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        EventTracker.track("asx_variable_tick", "0");
    }
}
