package atws.activity.melneno;

/**
 * The configuration page a web app shows: none (normal mode) or one of its settings pages.
 */
public enum WebappConfigureMenuState {
    NONE,
    HOME_GENERAL,
    HOME_SHORTCUTS
}
