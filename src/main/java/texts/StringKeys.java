package texts;

import atws.app.R;

import resources.StringResources;

/**
 * Texts named by key, read from the app's string resources.
 */
public enum StringKeys {
    OCA_QUANTITY_CURRENCY(R.string.oca_quantity_currency);

    private final int m_resId;

    StringKeys(int resId) {
        m_resId = resId;
    }

    public String text() {
        return StringResources.getString(m_resId);
    }
}
