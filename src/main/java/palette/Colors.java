package palette;

import android.graphics.Color;

/**
 * Fixed colours of table rows.
 */
public final class Colors {
    /** The background of a row that does not colour its cells by position. */
    public static final int DEFAULT_BACKGROUND = Color.TRANSPARENT;

    private Colors() {
    }
}
