package atws.activity.login;

/**
 * The full-access login screen.
 */
public class FullAccessLoginActivity extends BaseFullAccessLoginActivity {
}
