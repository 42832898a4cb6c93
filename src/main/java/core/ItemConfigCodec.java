package core;

import atws.shared.ui.manageitems.ManageableItemConfig;

/**
 * Stores the configuration of a manageable item (its order and visibility settings) as text.
 */
public final class ItemConfigCodec {
    private ItemConfigCodec() {
    }

    public static String serialize(ManageableItemConfig config) {
        return config.encode();
    }

    /**
     * The configuration of a stored text; null for a text that does not parse.
     */
    public static ManageableItemConfig deserialize(String text) {
        return ManageableItemConfig.decode(text);
    }
}
