package consent;

/**
 * The user's consent answers handed along with a login.
 */
public class ConsentInfo {
}
