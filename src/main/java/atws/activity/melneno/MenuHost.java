package atws.activity.melneno;

/**
 * The screen whose toolbar a web-driven fragment configures (title, navigation icon, tools).
 */
public interface MenuHost {
    /**
     * Re-applies the toolbar after the fragment changed what it shows.
     */
    void refreshToolbar();
}
