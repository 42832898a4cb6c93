package u3;

import atws.app.R;
import resources.StringResources;

/**
 * Column titles shared by the tables.
 */
public final class Holder {
    private Holder() {
    }

    public static String symbolTitle() {
        return StringResources.getString(R.string.SYMBOL);
    }
}
