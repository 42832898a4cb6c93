package labels;

import atws.app.R;
import resources.StringResources;

/**
 * Labels of the Impact screens.
 */
public final class ImpactStrings {
    private ImpactStrings() {
    }

    /**
     * The label of the symbol column and header.
     */
    public static String getSymbolLabel() {
        return StringResources.getString(R.string.SYMBOL);
    }
}
