package n;

import android.graphics.Color;

/**
 * Fixed colors of the Impact screens.
 */
public final class Colors {
    public static final int PANEL_BACKGROUND = Color.rgb(0xF4, 0xF5, 0xF7);

    private Colors() {
    }
}
