package alert;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of an alert as its screen filters them: the saved ones it started from.
 */
public class FilterSettings {
    private final List<AlertInfo.Condition> m_filters = new ArrayList<>();

    public List<AlertInfo.Condition> filters() {
        return m_filters;
    }
}
