package fyi;

/**
 * The user's notification (FYI) settings as the alerts screens read them.
 */
public class FyiSetting {
}
