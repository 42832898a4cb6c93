package atws.shared.activity.orders.oe2;

import android.content.Context;
import android.widget.Button;
import android.widget.GridLayout;

/**
 * The app's own numeric keyboard: digits, the decimal point and delete. Each key is a
 * KeyboardInput that edits the typed text; the listener gets the pressed key.
 */
public class Oe2KeyboardView extends GridLayout {

    /**
     * A key: applied to the typed text it gives the text after the key press.
     */
    public enum KeyboardInput {
        KEY_1("1"), KEY_2("2"), KEY_3("3"),
        KEY_4("4"), KEY_5("5"), KEY_6("6"),
        KEY_7("7"), KEY_8("8"), KEY_9("9"),
        DOT("."), KEY_0("0"), DELETE("\u232B");

        private final String m_label;

        KeyboardInput(String label) {
            m_label = label;
        }

        public String label() {
            return m_label;
        }

        /**
         * The text after this key: a digit is appended, the point once, delete drops the last character.
         */
        public String apply(String text) {
            String current = text != null ? text : "";
            if (this == DELETE) {
                return current.isEmpty() ? "" : current.substring(0, current.length() - 1);
            }
            if (this == DOT && current.contains(".")) {
                return current;
            }
            return current + m_label;
        }
    }

    /**
     * Gets the pressed keys.
     */
    public interface Listener {
        void onKey(KeyboardInput key);
    }

    private Listener m_listener;

    public Oe2KeyboardView(Context context) {
        super(context);
        setColumnCount(3);
        for (final KeyboardInput key : KeyboardInput.values()) {
            Button button = new Button(context);
            button.setText(key.label());
            button.setTag(key);
            button.setOnClickListener(v -> {
                Listener listener = m_listener;
                if (listener != null) {
                    listener.onKey(key);
                }
            });
            addView(button);
        }
    }

    public void setListener(Listener listener) {
        m_listener = listener;
    }
}
