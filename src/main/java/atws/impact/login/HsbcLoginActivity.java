package atws.impact.login;

/**
 * The login screen of the HSBC variant of the Impact app.
 */
public class HsbcLoginActivity extends ImpactLoginActivity {
}
