package atws.impact.login;

import atws.activity.login.BaseFullAccessLoginActivity;

/**
 * The full-access login screen of the Impact app.
 */
public class ImpactFullAccessLoginActivity extends BaseFullAccessLoginActivity {
}
