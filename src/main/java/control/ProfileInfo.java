package control;

/**
 * The user's profile as shown in settings. The controller keeps none yet.
 */
public class ProfileInfo {
}
