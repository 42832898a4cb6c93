package atws.activity.melneno;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import atws.activity.melneno.restapiwebapp.RestWebAppSubscription;
import atws.shared.activity.orders.oe2.Oe2KeyboardView;
import atws.shared.util.BaseUIUtil;

/**
 * The app's own input for a web app that asks for it ("user_input_on"): the numeric keyboard, whose
 * keys go to the subscription, and the options the web app offers (a key and a label each), one of
 * which the user may choose instead. "user_input_off" hides both.
 */
public class WebKeyboardLogic {

    private final RestWebAppSubscription m_subscription;
    private final LinearLayout m_panel;
    private final LinearLayout m_options;
    private final Oe2KeyboardView m_keyboard;
    private String m_skinClass;

    public WebKeyboardLogic(View root, RestWebAppSubscription subscription) {
        m_subscription = subscription;
        m_panel = new LinearLayout(root.getContext());
        m_panel.setOrientation(LinearLayout.VERTICAL);
        m_options = new LinearLayout(root.getContext());
        m_keyboard = new Oe2KeyboardView(root.getContext());
        m_keyboard.setListener(key -> m_subscription.onCustomKeyboardInput(key));
        m_panel.addView(m_options);
        m_panel.addView(m_keyboard);
        m_panel.setVisibility(View.GONE);
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(m_panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Shows (isSet) or hides the input; options are JSON objects with "key" and "value".
     */
    public void initializeUserInput(boolean isSet, String skinClass, JSONArray options) {
        m_skinClass = skinClass;
        m_options.removeAllViews();
        if (options != null) {
            for (int i = 0; i < options.length(); i++) {
                JSONObject option = options.optJSONObject(i);
                if (option == null) {
                    continue;
                }
                final String key = option.optString("key");
                Button button = new Button(m_panel.getContext());
                button.setText(option.optString("value", key));
                button.setOnClickListener(v -> m_subscription.sendSelectedOption(key));
                m_options.addView(button);
            }
        }
        BaseUIUtil.setVisible(m_options, m_options.getChildCount() > 0);
        BaseUIUtil.setVisible(m_panel, isSet);
    }

    public boolean isShown() {
        return m_panel.getVisibility() == View.VISIBLE;
    }

    public String skinClass() {
        return m_skinClass;
    }

    public Oe2KeyboardView keyboard() {
        return m_keyboard;
    }
}
