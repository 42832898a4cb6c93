package screens;

/**
 * A screen during which FYI (notification) dialogs are not shown, e.g. login and startup screens.
 */
public interface FyiExemptActivity {
}
