/*
 * Holds a name, a title and a custom flag for a displayable entry, and builds its display text.
 */
package atws.shared.persistent;

import l8.StringUtils;

public abstract class DisplayItem {

    public String name;
    public String title;
    public boolean custom;
    public String subtitle;

    public DisplayItem(String name, String title, boolean custom) {
        this.name = name;
        this.title = title;
        this.custom = custom;
        // A non-custom item takes its name as subtitle; a custom one keeps a null subtitle until
        // setSubtitle is called.
        if (!custom) {
            subtitle = name;
        }
    }

    public String getName() {
        return name;
    }

    public boolean isCustom() {
        return custom;
    }

    public String getDisplayText() {
        // Title Price with subtitle Bid gives "Price: Bid" for a custom item; a non-custom item
        // shows only its title.
        return custom && StringUtils.isNotEmpty(subtitle) ? (title + ": " + subtitle) : title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
