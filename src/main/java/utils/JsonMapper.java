package utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.google.gson.Gson;

/**
 * Builds views from their layout resources for the lists that bind them.
 */
public final class JsonMapper {
    private JsonMapper() {
    }

    /** The layout's view, made for (not added to) the parent. */
    public static View inflate(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /** The object of the given class that the JSON text describes (fields by name). */
    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
