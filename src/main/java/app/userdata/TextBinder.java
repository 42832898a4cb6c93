/*
 * Sets a text view's text to the display text held by the persistent settings registry.
 */
package app.userdata;

import android.widget.TextView;

import atws.shared.persistent.PersistentSettings2;

public abstract class TextBinder {

    public static void bindText(TextView textView) {
        textView.setText(PersistentSettings2.registry.getDisplayText());
    }
}
