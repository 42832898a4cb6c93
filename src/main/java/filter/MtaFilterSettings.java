package filter;

import alert.AlertInfo;
import alert.FilterSettings;

import java.util.List;

/**
 * The MTA alert's filter settings: the price conditions it was last saved with.
 */
public class MtaFilterSettings extends FilterSettings {

    /** Takes the saved conditions; clear drops the ones held before. */
    public void update(List<AlertInfo.Condition> savedFilters, boolean clear) {
        if (clear) {
            filters().clear();
        }
        if (savedFilters != null) {
            filters().addAll(savedFilters);
        }
    }
}
