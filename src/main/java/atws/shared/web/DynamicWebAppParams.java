package atws.shared.web;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * The web app options that follow the device's current state (theme, language, text size, clock
 * format): they are read anew each time a page gets its injections, under their parameter names
 * in $app.option.
 */
public enum DynamicWebAppParams {
    DARK_MODE("darkMode"),
    LANGUAGE("language"),
    FONT_SCALE("fontScale"),
    TIME_FORMAT_24H("is24HourFormat");

    private final String m_paramName;

    DynamicWebAppParams(String paramName) {
        m_paramName = paramName;
    }

    /**
     * The name the option has in $app.option.
     */
    public String paramName() {
        return m_paramName;
    }

    /**
     * The option's current value in the context; null when there is no context.
     */
    public Object valueIn(Context context) {
        if (context == null) {
            return null;
        }
        Configuration config = context.getResources().getConfiguration();
        switch (this) {
            case DARK_MODE:
                return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            case LANGUAGE:
                Locale locale = config.getLocales().isEmpty() ? Locale.getDefault() : config.getLocales().get(0);
                return locale.toLanguageTag();
            case FONT_SCALE:
                return (double) config.fontScale;
            case TIME_FORMAT_24H:
                return DateFormat.is24HourFormat(context);
            default:
                return null;
        }
    }

    /**
     * Every option with its current value in the context (null values for a null context).
     */
    public static Map<DynamicWebAppParams, Object> asMap(Context context) {
        Map<DynamicWebAppParams, Object> map = new EnumMap<>(DynamicWebAppParams.class);
        for (DynamicWebAppParams param : values()) {
            map.put(param, param.valueIn(context));
        }
        return map;
    }
}
