package atws.shared.util;

import android.content.Context;

/**
 * A screen's theme for one look: light (0) or dark (1), and whether the window title is inverted.
 */
public class ThemeOption {
    private final int m_styleId;
    private final int m_theme;
    private final boolean m_inverted;
    private final boolean m_impact;

    public ThemeOption(int styleId, int theme, boolean inverted, boolean impact) {
        m_styleId = styleId;
        m_theme = theme;
        m_inverted = inverted;
        m_impact = impact;
    }

    /** The style of the option matching the current look (light or dark, not inverted); the first one otherwise. */
    public static int pick(Context context, ThemeOption... options) {
        int theme = ThemeUtils.isDarkTheme(context) ? 1 : 0;
        for (ThemeOption option : options) {
            if (option.m_theme == theme && !option.m_inverted && !option.m_impact) {
                return option.m_styleId;
            }
        }
        return options[0].m_styleId;
    }
}
