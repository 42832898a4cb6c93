package atws.global.homepage;

import atws.activity.homepage.HomepageFragment;

/**
 * The gthomepage root screen that the navigator's class registry names: the home page, as the
 * plain home shows it.
 */
public class GTHomepageFragment extends HomepageFragment {
}
